package com.peltera.watchface.steampunk.watchface;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import com.peltera.watchface.steampunk.utils.DateFormatter;
import com.peltera.watchface.steampunk.utils.PelteraData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Draws the analog face, the numeral ring and the hands from preloaded bitmaps, reading most
 * display state from shared preferences on every draw. It also receives the Google API client
 * connection callbacks.
 */
public class DrawWatchFace implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private float mCenterX;
    private float mCenterY;

    private Handler mHandler;
    private Runnable refreshWatchRunnable;
    private Context context;

    private PelteraData pelteraData;

    private boolean isLiveWallpaper;
    private boolean isWidget;

    private SharedPreferences.Editor prefEditor;

    private Calendar analogCalendar;
    private Calendar digitalCalendar;

    private SimpleDateFormat dayOfWeekFormat;
    private DateFormat dateFormat;

    private boolean drawClock;

    private boolean stepsRequested;

    private SparseArray<Float> rotationArray;
    private boolean isWatchfaceReady;

    private int tempInFahrenheit;
    private int tempInCelcius;

    private String currentTemp;
    private String dateString1;

    private Bitmap weatherIconBitmap;

    private Bitmap numbersBitmap;
    private Bitmap numbersRomanBitmap;

    private Bitmap numbersGlowBitmap;
    private Bitmap numbersRomanGlowBitmap;

    private Bitmap handCenterBitmap;
    private Bitmap handCenterAmbientBitmap;

    private Bitmap hourHandBitmap;

    private Bitmap minuteHandBitmap;

    private Bitmap secondHandBitmap;

    private Bitmap hourHandShadowBitmap;

    private Bitmap minuteHandShadowBitmap;

    private Bitmap secondHandShadowBitmap;

    private Bitmap hourHandAmbientBitmap;
    private Bitmap minuteHandAmbientBitmap;

    private Bitmap hourHandGlowBitmap;
    private Bitmap minuteHandGlowBitmap;
    private Bitmap secondHandGlowBitmap;

    private int backgroundRotateDegree;

    private int screenWidth;
    private Matrix handHourMatrix;
    private Matrix handMinuteMatrix;

    private Matrix handSecondMatrix;
    private Matrix handHourMatrixShadow;
    private Matrix handMinuteMatrixShadow;

    private Matrix handSecondMatrixShadow;

    private int dateLines;
    private boolean isAbrev;

    private SharedPreferences sharedPrefs;

    private float hourShadowX;
    private float hourShadowY;
    private float minuteShadowX;
    private float minuteShadowY;
    private float secondShadowX;
    private float secondShadowY;

    private Paint clockHandBitmapPaint;
    private Paint backgroundBitmapPaint;
    private Paint numbersBitmapPaint;

    private Paint colorHighlightTintBitmapPaint;
    private Paint ambientColorTintPaint;
    private Paint colorHoursTintBitmapPaint;
    private Paint colorMinutesTintBitmapPaint;
    private Paint colorSecondsTintBitmapPaint;

    /**
     * Keys 0, 1 and 2 of rotationArray hold the hour, minute and second angles in degrees. A
     * missing key yields null and fails when unboxed to float. Screen mode 0 draws only the
     * ambient hour and minute hands, both in ambient mode and when isAlwaysAmbient is set. Every
     * other case draws the full hands.
     */
    private void drawAnalog(Canvas canvas) {
        if (sharedPrefs.getBoolean("isAnalogSwitch", true)) {
            if (sharedPrefs.getBoolean("inAmbientMode", false)) {
                if (sharedPrefs.getInt("screenMode", 0) == 0) {
                    analogAmbient(canvas, rotationArray.get(0), rotationArray.get(1));
                } else {
                    analogNonAmbient(canvas, rotationArray.get(0), rotationArray.get(1), rotationArray.get(2));
                }
            } else {
                if (sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
                    if (sharedPrefs.getInt("screenMode", 0) == 0) {
                        analogAmbient(canvas, rotationArray.get(0), rotationArray.get(1));
                    } else {
                        analogNonAmbient(canvas, rotationArray.get(0), rotationArray.get(1), rotationArray.get(2));
                    }
                } else {
                    analogNonAmbient(canvas, rotationArray.get(0), rotationArray.get(1), rotationArray.get(2));
                }
            }
        }
    }

    private void analogAmbient(Canvas canvas, float hours, float minutes) {
        //Hour Hand
        handHourMatrix.reset();
        // Rotates about a pivot centred horizontally and 0.8193605 of the way down the bitmap. The
        // pivot is then translated onto the face centre. For a 21 x 200 bitmap the pivot is (10,
        // 163.87), since the integer division drops the half pixel. The rotation must come before
        // the translation, or the hand would turn about the wrong point.
        handHourMatrix.setRotate(hours, hourHandAmbientBitmap.getWidth() / 2, hourHandAmbientBitmap.getHeight() * 0.8193605F);
        handHourMatrix.postTranslate((mCenterX - hourHandAmbientBitmap.getWidth() / 2), (mCenterY - hourHandAmbientBitmap.getHeight() * 0.8193605F));
        canvas.drawBitmap(hourHandAmbientBitmap, handHourMatrix, clockHandBitmapPaint);

        //Minute Hand
        handMinuteMatrix.reset();
        handMinuteMatrix.setRotate(minutes, minuteHandAmbientBitmap.getWidth() / 2, minuteHandAmbientBitmap.getHeight() * 0.8193605F);
        handMinuteMatrix.postTranslate((mCenterX - minuteHandAmbientBitmap.getWidth() / 2), (mCenterY - minuteHandAmbientBitmap.getHeight() * 0.8193605F));
        canvas.drawBitmap(minuteHandAmbientBitmap, handMinuteMatrix, clockHandBitmapPaint);

        //Center Hand
        canvas.drawBitmap(handCenterAmbientBitmap, (mCenterX - handCenterAmbientBitmap.getWidth() / 2), (mCenterY - handCenterAmbientBitmap.getHeight() / 2), ambientColorTintPaint);
    }

    private void analogNonAmbient(Canvas canvas, float hours, float minutes, float seconds) {
        //Hour Hand Shadow
        handHourMatrixShadow.reset();
        handHourMatrix.reset();
        handHourMatrixShadow.setRotate(hours, hourHandShadowBitmap.getWidth() / 2, hourHandShadowBitmap.getHeight() * 0.8193605F);
        handHourMatrix.setRotate(hours, hourHandBitmap.getWidth() / 2, hourHandBitmap.getHeight() * 0.8193605F);
        // The shadow uses the same pivot as its hand, shifted by the per-hand shadow offset so it
        // trails the hand at a fixed distance.
        handHourMatrixShadow.postTranslate((mCenterX - hourHandShadowBitmap.getWidth() / 2 + hourShadowX), (mCenterY - hourHandShadowBitmap.getHeight() * 0.8193605F + hourShadowY));
        handHourMatrix.postTranslate((mCenterX - hourHandBitmap.getWidth() / 2), (mCenterY - hourHandBitmap.getHeight() * 0.8193605F));
        canvas.drawBitmap(hourHandShadowBitmap, handHourMatrixShadow, backgroundBitmapPaint);
        // The glow bitmap replaces the normal hand only in ambient mode with screen mode 3. This
        // method also runs in ambient mode whenever the screen mode is not 0.
        if (sharedPrefs.getInt("screenMode", 0) == 3 && sharedPrefs.getBoolean("inAmbientMode", false)) {
            //Hour Hand Glow
            canvas.drawBitmap(hourHandGlowBitmap, handHourMatrix, colorHoursTintBitmapPaint);
        } else {
            //Hour Hand
            canvas.drawBitmap(hourHandBitmap, handHourMatrix, colorHoursTintBitmapPaint);
        }

        //Minute Hand Shadow
        handMinuteMatrixShadow.reset();
        handMinuteMatrix.reset();
        handMinuteMatrixShadow.setRotate(minutes, minuteHandShadowBitmap.getWidth() / 2, minuteHandShadowBitmap.getHeight() * 0.8193605F);
        handMinuteMatrix.setRotate(minutes, minuteHandBitmap.getWidth() / 2, minuteHandBitmap.getHeight() * 0.8193605F);
        handMinuteMatrixShadow.postTranslate((mCenterX - minuteHandShadowBitmap.getWidth() / 2 + minuteShadowX), (mCenterY - minuteHandShadowBitmap.getHeight() * 0.8193605F + minuteShadowY));
        handMinuteMatrix.postTranslate((mCenterX - minuteHandBitmap.getWidth() / 2), (mCenterY - minuteHandBitmap.getHeight() * 0.8193605F));
        canvas.drawBitmap(minuteHandShadowBitmap, handMinuteMatrixShadow, backgroundBitmapPaint);
        if (sharedPrefs.getInt("screenMode", 0) == 3 && sharedPrefs.getBoolean("inAmbientMode", false)) {
            //Minute Hand Glow
            canvas.drawBitmap(minuteHandGlowBitmap, handMinuteMatrix, colorMinutesTintBitmapPaint);
        } else {
            //Minute Hand
            canvas.drawBitmap(minuteHandBitmap, handMinuteMatrix, colorMinutesTintBitmapPaint);
        }

        //Second Hand Shadow
        if (!sharedPrefs.getBoolean("inAmbientMode", false) && !isWidget) {
            handSecondMatrixShadow.reset();
            handSecondMatrix.reset();
            handSecondMatrixShadow.setRotate(seconds, secondHandShadowBitmap.getWidth() / 2, secondHandShadowBitmap.getHeight() * 0.8193605F);
            handSecondMatrix.setRotate(seconds, secondHandBitmap.getWidth() / 2, secondHandBitmap.getHeight() * 0.8193605F);
            handSecondMatrixShadow.postTranslate((mCenterX - secondHandShadowBitmap.getWidth() / 2 + secondShadowX), (mCenterY - secondHandBitmap.getHeight() * 0.8193605F + secondShadowY));
            handSecondMatrix.postTranslate((mCenterX - secondHandShadowBitmap.getWidth() / 2), (mCenterY - secondHandBitmap.getHeight() * 0.8193605F));
            canvas.drawBitmap(secondHandShadowBitmap, handSecondMatrixShadow, backgroundBitmapPaint);
            if (sharedPrefs.getInt("screenMode", 0) == 3 && sharedPrefs.getBoolean("inAmbientMode", false)) {
                //Second Hand Glow
                canvas.drawBitmap(secondHandGlowBitmap, handSecondMatrix, colorSecondsTintBitmapPaint);
            } else {
                //Second Hand
                canvas.drawBitmap(secondHandBitmap, handSecondMatrix, colorSecondsTintBitmapPaint);
            }
        }

        //Center Hand
        canvas.drawBitmap(handCenterBitmap, (mCenterX - handCenterBitmap.getWidth() / 2), (mCenterY - handCenterBitmap.getHeight() / 2), colorHighlightTintBitmapPaint);
    }

    /**
     * In ambient mode the numerals are hidden when the screen mode is 0. Otherwise they follow the
     * same switch and Roman/Arabic choice as the interactive display. Each bitmap is centred on
     * the canvas using integer halves.
     */
    private void drawNumbers(Canvas canvas) {
        if (sharedPrefs.getBoolean("inAmbientMode", false)) {
            if (sharedPrefs.getInt("screenMode", 0) != 0 && sharedPrefs.getBoolean("isNumbersSwitch", true)) {
                if (sharedPrefs.getBoolean("isRomanRadio", true)) {
                    if (sharedPrefs.getInt("screenMode", 0) == 3 && sharedPrefs.getBoolean("inAmbientMode", false)) {
                        canvas.drawBitmap(numbersRomanGlowBitmap, (canvas.getWidth() / 2) - (numbersRomanGlowBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (numbersRomanGlowBitmap.getHeight() / 2), numbersBitmapPaint);
                    } else {
                        canvas.drawBitmap(numbersRomanBitmap, (canvas.getWidth() / 2) - (numbersRomanBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (numbersRomanBitmap.getHeight() / 2), numbersBitmapPaint);
                    }
                } else {
                    if (sharedPrefs.getInt("screenMode", 0) == 3 && sharedPrefs.getBoolean("inAmbientMode", false)) {
                        canvas.drawBitmap(numbersGlowBitmap, (canvas.getWidth() / 2) - (numbersGlowBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (numbersGlowBitmap.getHeight() / 2), numbersBitmapPaint);
                    } else {
                        canvas.drawBitmap(numbersBitmap, (canvas.getWidth() / 2) - (numbersBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (numbersBitmap.getHeight() / 2), numbersBitmapPaint);
                    }
                }
            }
        } else {
            if (sharedPrefs.getBoolean("isNumbersSwitch", true)) {
                if (sharedPrefs.getBoolean("isRomanRadio", true)) {
                    if (sharedPrefs.getInt("screenMode", 0) == 3 && sharedPrefs.getBoolean("inAmbientMode", false)) {
                        canvas.drawBitmap(numbersRomanGlowBitmap, (canvas.getWidth() / 2) - (numbersRomanGlowBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (numbersRomanGlowBitmap.getHeight() / 2), numbersBitmapPaint);
                    } else {
                        canvas.drawBitmap(numbersRomanBitmap, (canvas.getWidth() / 2) - (numbersRomanBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (numbersRomanBitmap.getHeight() / 2), numbersBitmapPaint);
                    }
                } else {
                    if (sharedPrefs.getInt("screenMode", 0) == 3 && sharedPrefs.getBoolean("inAmbientMode", false)) {
                        canvas.drawBitmap(numbersGlowBitmap, (canvas.getWidth() / 2) - (numbersGlowBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (numbersGlowBitmap.getHeight() / 2), numbersBitmapPaint);
                    } else {
                        canvas.drawBitmap(numbersBitmap, (canvas.getWidth() / 2) - (numbersBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (numbersBitmap.getHeight() / 2), numbersBitmapPaint);
                    }
                }
            }
        }
    }

    /**
     * Widgets never register the receiver, so they also skip unregistering it. The formats are
     * rebuilt on every show so they use the current default locale. The ready flag is set on both
     * show and hide.
     */
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            if (!isWidget) {
                registerReceiver();
            }
            initFormats();
        } else {
            if (!isWidget) {
                unregisterReceiver();
            }
        }
        isWatchfaceReady = true;
    }

    /**
     * Both formats are bound to digitalCalendar, so their output follows that calendar's time zone
     * rather than the device default.
     */
    private void initFormats() {
        dayOfWeekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        dayOfWeekFormat.setCalendar(digitalCalendar);
        dateFormat = new SimpleDateFormat("MMM, d", Locale.getDefault());
        dateFormat.setCalendar(digitalCalendar);
    }


    @Override
    public void onConnected(Bundle bundle) {
        Log.d("DrawWatchFace", "connected GoogleAPI");
        // Clearing the flag lets steps be requested again after each new connection.
        stepsRequested = false;
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("DrawWatchFace", "suspended GoogleAPI");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("DrawWatchFace", "connectionFailed GoogleAPI");
    }

    public boolean isWatchfaceReady() {
        return isWatchfaceReady;
    }

    /**
     * The angle accumulates in the negative direction and snaps back to 0 once it reaches -360 or
     * lower. Any overshoot is dropped: -358 minus 5 gives 0, not -3.
     */
    private void setBackgroundRotateDegree(int rotateDegree) {
        backgroundRotateDegree -= rotateDegree;
        if (backgroundRotateDegree <= -360) {
            backgroundRotateDegree = 0;
        }
    }

    /**
     * Celsius is used when the preference is absent. The value is stored with a degree sign, so 21
     * becomes "21°". commit writes synchronously on the calling thread.
     */
    public void setTemp() {
        if (sharedPrefs.getBoolean("isCelciusRadio", true)) {
            currentTemp = tempInCelcius + "°";
            prefEditor.putString("temp", currentTemp).commit();
        } else {
            currentTemp = tempInFahrenheit + "°";
            prefEditor.putString("temp", currentTemp).commit();
        }
    }

    /**
     * All percent signs are removed, and one space is prepended when fewer than 3 characters
     * remain. "85%" becomes " 85", "5%" becomes " 5", and "100%" stays "100". A null argument
     * throws.
     */
    private String getBatteryPercent(String batteryLevel) {
        String batteryPercent;
        batteryPercent = batteryLevel.replace("%", "");
        if (batteryPercent.length() < 3) {
            batteryPercent = " " + batteryPercent;
        }
        return batteryPercent;
    }

    /**
     * Date format 2 is the default. Only the first line of the result is kept. A null first line
     * leaves the previous string in place.
     */
    public void setDateStrings() {
        DateFormatter dateFormatter = new DateFormatter(dateLines, sharedPrefs.getInt("dateFormat", 2), isAbrev);
        String[] dateResult = dateFormatter.getDateStringArray();
        if (dateResult[0] != null) {
            dateString1 = dateResult[0];
        }
    }

    /**
     * drawClock is false while the weather fields are being rewritten. If scaling the icon throws,
     * it stays false.
     */
    public void setWeather() {
        Log.d("DrawWatchFace", "setWeather: ");
        drawClock = false;
        // The stored temperature is in Fahrenheit and Celsius is derived from it. A missing value
        // reads as 0°F, and a missing condition as -1.
        tempInCelcius = ConverterUtil.convertFahrenheitToCelsius(pelteraData.getInt("currentTemp", 0));
        tempInFahrenheit = pelteraData.getInt("currentTemp", 0);
        setTemp();
        weatherIconBitmap = scaleImage(WeatherIcons.getWeatherIcon(pelteraData.getInt("weatherCondition", -1), context), screenWidth, false);
        drawClock = true;
    }

    /**
     * Each call schedules a single run. Screens exactly 300 pixels wide refresh every 80 ms, about
     * 12 times a second. All others refresh every 20 ms, 50 times a second.
     */
    public void updateSeconds() {
        if (mHandler != null) {
            if (screenWidth == 300) {
                mHandler.postDelayed(refreshWatchRunnable, 80);
            } else {
                mHandler.postDelayed(refreshWatchRunnable, 20);
            }
        }
    }

    public void setTimeZones() {
        // The literal "default" selects the device time zone. An unrecognised zone ID falls back
        // to GMT, following TimeZone.getTimeZone.
        if (!sharedPrefs.getString("analogTimeZoneSelectedId", "default").equals("default")) {
            analogCalendar.setTimeZone(TimeZone.getTimeZone(sharedPrefs.getString("analogTimeZoneSelectedId", "default")));
        } else {
            analogCalendar.setTimeZone(TimeZone.getDefault());
        }
        if (!sharedPrefs.getString("digitalTimeZoneSelectedId", "default").equals("default")) {
            digitalCalendar.setTimeZone(TimeZone.getTimeZone(sharedPrefs.getString("digitalTimeZoneSelectedId", "default")));
        } else {
            digitalCalendar.setTimeZone(TimeZone.getDefault());
        }
    }

    /**
     * Only pending runs are removed. A run already executing is not stopped.
     */
    public void endWatchRefresh() {
        if (mHandler != null) {
            mHandler.removeCallbacks(refreshWatchRunnable);
        }
    }

    public boolean isWidget() {
        return isWidget;
    }

    public void setWidget(boolean widget) {
        isWidget = widget;
    }

    public boolean isLiveWallpaper() {
        return isLiveWallpaper;
    }

    public void setLiveWallpaper(boolean liveWallpaper) {
        isLiveWallpaper = liveWallpaper;
    }

    /**
     * Null is ignored. A bitmap recycled here must not be drawn afterwards.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
