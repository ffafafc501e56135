package com.peltera.watchface.steampunk.watchface;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;

import com.peltera.watchface.steampunk.R;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * This class draws the steampunk face from layered bitmaps, all scaled from their drawable size by
 * one shared factor so that fractions of the screen size line up with the artwork.
 */
public class DrawWatchFace implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * These ids are the keys into the four complication position and size arrays filled in
     * scaleAllImages.
     */
    public static final int[] COMPLICATION_IDS = {
            0, 1, 2, 3, 4, 5
    };

    /**
     * These ids are the keys into rotationArray and startRotationArray.
     */
    public static final int[] ROTATION_IDS = {
            0, 1, 2
    };

    int animationLines;
    int lineCapacity;
    private Bitmap widgetBitmap;
    private Bitmap stepCounterBitmap;
    private Bitmap phonePlateBitmap;
    private Bitmap watchIconBitmap;
    private Bitmap phoneIconBitmap;
    private Bitmap phonePlateAmbientBitmap;
    private boolean drawClock;

    private int screenSize;
    private int screenWidth;
    private int screenHeight;
    private Context context;
    private float mCenterX;
    private float mCenterY;
    private float scale;
    private boolean isWidget;

    private String digital_mAmString;
    private String digital_mPmString;

    private SparseArray<Float> lineHeightArray;
    private SparseArray<Float> linePlacement1Array;
    private SparseArray<Float> linePlacement2Array;
    private SparseArray<Float> rotationArray;
    private SparseArray<Boolean> startRotationArray;
    private SparseArray<Paint> linePaintArray;

    private Bitmap background2Bitmap;
    private Bitmap backgroundBitmap;
    private Bitmap backgroundAmbientBitmap;

    private Bitmap numbersBitmap;
    private Bitmap numbersGlowBitmap;
    private Bitmap numbersRomanBitmap;
    private Bitmap numbersRomanGlowBitmap;

    private float hourShadowX;
    private Bitmap hourHandShadowBitmap;
    private float hourShadowY;
    private Bitmap minuteHandShadowBitmap;
    private float minuteShadowX;
    private float minuteShadowY;
    private float secondShadowX;
    private float secondShadowY;

    private Bitmap gear1Bitmap, gear1ShadowBitmap;
    private Bitmap gear2Bitmap, gear2ShadowBitmap;
    private Bitmap gear3Bitmap, gear3ShadowBitmap;
    private Bitmap gear4Bitmap;
    private Bitmap gear5Bitmap, gear5ShadowBitmap;
    private Bitmap gear6Bitmap, gear6ShadowBitmap;
    private Bitmap gear7Bitmap, gear7ShadowBitmap;

    private float gear1Shadow, gear2Shadow, gear3Shadow, gear5Shadow, gear6Shadow, gear7Shadow;

    private Bitmap pipe1Bitmap;
    private Bitmap pipe2Bitmap;
    private Bitmap pipe31Bitmap;
    private Bitmap pipe32Bitmap;
    private Bitmap pipe3AmbientBitmap;

    private Bitmap palletBitmap;

    private Bitmap hourHandBitmap;
    private Bitmap hourHandGlowBitmap;
    private Bitmap hourHandAmbientBitmap;
    private Bitmap minuteHandBitmap;
    private Bitmap minuteHandGlowBitmap;
    private Bitmap minuteHandAmbientBitmap;
    private Bitmap secondHandBitmap;
    private Bitmap secondHandGlowBitmap;
    private Bitmap handCenterBitmap;
    private Bitmap handCenterAmbientBitmap;

    private Bitmap datePlate1Bitmap;
    private Bitmap datePlate2Bitmap;
    private Bitmap datePlate3Bitmap;
    private Bitmap datePlateAmbientBitmap;
    private Bitmap weatherPlate1Bitmap;
    private Bitmap weatherPlate2Bitmap;
    private Bitmap weatherPlateAmbientBitmap;
    private Bitmap watchPlateBitmap;
    private Bitmap watchPlateAmbientBitmap;
    private Bitmap stepPlate1Bitmap;
    private Bitmap stepPlate2Bitmap;
    private Bitmap stepPlateAmbientBitmap;
    private Bitmap digitalPlateBitmap;
    private Bitmap digitalAmbientPlateBitmap;
    private Bitmap canvasMaskBitmap;
    private Bitmap emptyWatch;

    private Bitmap secondHandShadowBitmap;

    private Paint backgroundPaint;

    private SharedPreferences sharedPrefs;
    private String tempDate1, tempStep;

    private SparseArray<Float> compXCenterArray;
    private SparseArray<Float> compYCenterArray;
    private SparseArray<Float> compWidthArray;
    private SparseArray<Float> compHeightArray;


    private String getAmPmString(int amPm) {
        // 0 selects the AM string; any other value selects PM.
        return amPm == 0 ? digital_mAmString : digital_mPmString;
    }


    public void scaleAllImages() {
        // drawClock stays false while every bitmap, position and shadow offset is rebuilt, and
        // becomes true only after setDateGlow at the end.
        drawClock = false;
        // The face is treated as square, so every position and size below is a fraction of the
        // same screenSize.
        screenWidth = screenHeight = screenSize;
        mCenterX = screenSize / 2F;
        mCenterY = screenSize / 2F;

        // This must run before any scaleImage call below, because it sets the scale they all
        // multiply by. It reads screenWidth, so it also has to follow the assignment above. For
        // example, a 400 px screen and an 800 px wide mask give scale 0.5, so every drawable is
        // halved.
        setImageScale(context.getResources(), R.drawable.watch_bg_mask);
        setThemeOptions();
        setAmbientScreenColors();

        compXCenterArray = new SparseArray<>(COMPLICATION_IDS.length);
        compYCenterArray = new SparseArray<>(COMPLICATION_IDS.length);
        compWidthArray = new SparseArray<>(COMPLICATION_IDS.length);
        compHeightArray = new SparseArray<>(COMPLICATION_IDS.length);

        rotationArray = new SparseArray<>(ROTATION_IDS.length);
        startRotationArray = new SparseArray<>(ROTATION_IDS.length);

        // These sizes are only initial capacities; SparseArray grows as entries are added.
        lineHeightArray = new SparseArray<>(animationLines);
        linePlacement1Array = new SparseArray<>(lineCapacity);
        linePlacement2Array = new SparseArray<>(lineCapacity);
        linePaintArray = new SparseArray<>(6);

        // Every rotation starts at 0 with its start flag set.
        for (int i : ROTATION_IDS) {
            rotationArray.put(i, 0F);
        }
        for (int i : ROTATION_IDS) {
            startRotationArray.put(i, true);
        }

        // Complication centres and sizes are fractions of the screen. For example, on a 400 px
        // screen id 2 is centred at x ≈ 324.1, y ≈ 243.9. Ids 2/3 and 4/5 are left/right pairs
        // that share y, width and height, with x values nearly mirrored about the centre.
        compXCenterArray.put(0, screenWidth / 2F);
        compXCenterArray.put(1, screenWidth / 2F);
        compXCenterArray.put(2, screenWidth * 0.8103448F);
        compXCenterArray.put(3, screenWidth * 0.18853073F);
        compXCenterArray.put(4, screenWidth * 0.8092204F);
        compXCenterArray.put(5, screenWidth * 0.19190405F);

        compYCenterArray.put(0, screenHeight * 0.22301349F);
        compYCenterArray.put(1, screenHeight * 0.68253374F);
        compYCenterArray.put(2, screenHeight * 0.60982007F);
        compYCenterArray.put(3, screenHeight * 0.60982007F);
        compYCenterArray.put(4, screenHeight * 0.39467767F);
        compYCenterArray.put(5, screenHeight * 0.39467767F);

        compWidthArray.put(0, screenWidth * 0.24062969F);
        compWidthArray.put(1, screenWidth * 0.51349324F);
        compWidthArray.put(2, screenWidth * 0.1431784F);
        compWidthArray.put(3, screenWidth * 0.1431784F);
        compWidthArray.put(4, screenWidth * 0.1431784F);
        compWidthArray.put(5, screenWidth * 0.1431784F);

        compHeightArray.put(0, screenHeight * 0.10044978F);
        compHeightArray.put(1, screenHeight * 0.04872564F);
        compHeightArray.put(2, screenHeight * 0.058470763F);
        compHeightArray.put(3, screenHeight * 0.058470763F);
        compHeightArray.put(4, screenHeight * 0.058470763F);
        compHeightArray.put(5, screenHeight * 0.058470763F);


        backgroundBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_background), screenWidth, false);
        background2Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_background2), screenWidth, false);
        backgroundAmbientBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_background_ambient), screenWidth, false);

        numbersBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_numbers), screenWidth, false);
        numbersGlowBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_numbers_glow), screenWidth, false);
        numbersRomanBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_numbers_roman), screenWidth, false);
        numbersRomanGlowBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_numbers_roman_glow), screenWidth, false);

        gear1Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_gear1), screenWidth, false);
        gear2Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_gear2), screenWidth, false);
        gear3Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_gear3), screenWidth, false);
        gear4Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_gear4), screenWidth, false);
        gear5Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_gear5), screenWidth, false);
        gear6Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_gear6), screenWidth, false);
        gear7Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_gear7), screenWidth, false);

        gear1ShadowBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_gear1_shadow), screenWidth, false);
        gear2ShadowBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_gear2_shadow), screenWidth, false);
        gear3ShadowBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_gear3_shadow), screenWidth, false);
        gear5ShadowBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_gear5_shadow), screenWidth, false);
        gear6ShadowBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_gear6_shadow), screenWidth, false);
        gear7ShadowBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_gear7_shadow), screenWidth, false);

        pipe1Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_pipe1), screenWidth, false);
        pipe2Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_pipe2), screenWidth, false);
        pipe31Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_pipe3_1), screenWidth, false);
        pipe32Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_pipe3_2), screenWidth, false);
        pipe3AmbientBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_pipe3_ambient), screenWidth, false);

        digitalPlateBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_digital), screenWidth, false);
        digitalAmbientPlateBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_digital_ambient), screenWidth, false);

        datePlate1Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_date1), screenWidth, false);
        datePlate2Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_date2), screenWidth, false);
        datePlate3Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_date3), screenWidth, false);
        datePlateAmbientBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_date_ambient), screenWidth, false);

        watchPlateBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_watch), screenWidth, false);
        watchPlateAmbientBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_watch_ambient), screenWidth, false);

        phonePlateBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_phone), screenWidth, false);
        phonePlateAmbientBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_phone_ambient), screenWidth, false);

        stepPlate1Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_step1), screenWidth, false);
        stepPlate2Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_step2), screenWidth, false);
        stepPlateAmbientBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_step_ambient), screenWidth, false);

        weatherPlate1Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_weather1), screenWidth, false);
        weatherPlate2Bitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_weather2), screenWidth, false);
        weatherPlateAmbientBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_weather_ambient), screenWidth, false);

        hourHandBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_hand_hour), screenWidth, false);
        hourHandGlowBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_hand_hour_glow), screenWidth, false);
        hourHandAmbientBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_hand_hour_ambient), screenWidth, false);
        hourHandShadowBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_hand_hour_shadow), screenWidth, false);
        minuteHandBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_hand_minute), screenWidth, false);
        minuteHandGlowBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_hand_minute_glow), screenWidth, false);
        minuteHandAmbientBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_hand_minute_ambient), screenWidth, false);
        minuteHandShadowBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_hand_minute_shadow), screenWidth, false);
        secondHandBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_hand_second), screenWidth, false);
        secondHandGlowBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_hand_second_glow), screenWidth, false);
        secondHandShadowBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_hand_second_shadow), screenWidth, false);
        handCenterBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_hand_center), screenWidth, false);
        handCenterAmbientBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_hand_center_ambient), screenWidth, false);

        // The widget image is built only in widget mode, using the stored widgetImage choice,
        // which defaults to 0.
        if (isWidget)
            setupWidgetImage(sharedPrefs.getInt("widgetImage", 0));

        watchIconBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_ic_watch), screenWidth, false);
        phoneIconBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_ic_phone), screenWidth, false);
        stepCounterBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_ic_step_counter), screenWidth, false);

        setWeather();

        canvasMaskBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_mask), screenWidth, false);

        // Shadow offsets grow from hour to second hand. For example, a 400 px screen gives 4, 6
        // and 8 px.
        hourShadowX = screenSize * 0.01F;
        hourShadowY = screenSize * 0.01F;
        minuteShadowX = screenSize * 0.015F;
        minuteShadowY = screenSize * 0.015F;
        secondShadowX = screenSize * 0.020F;
        secondShadowY = screenSize * 0.020F;

        gear1Shadow = screenSize * 0.007F;
        gear2Shadow = screenSize * 0.007F;
        gear3Shadow = screenSize * 0.0076F;
        gear5Shadow = screenSize * 0.007440476F;
        gear6Shadow = screenSize * 0.008F;
        gear7Shadow = screenSize * 0.008F;

        setDateGlow();
        drawClock = true;

    }

    // Derives the global image scale from the width of a reference drawable.
    private void setImageScale(Resources res, int bitmap) {
        Log.d("DrawWatchFace", "setImageScale()");
        backgroundBitmap = BitmapFactory.decodeResource(res, bitmap);
        // backgroundBitmap holds a recycled bitmap after this method until scaleAllImages
        // reassigns it, so nothing may draw it in between.
        scale = ((float) screenWidth) / (float) backgroundBitmap.getWidth();
        recycleBitmap(backgroundBitmap);
    }

    /**
     * Output size always comes from the field scale, never from width. With extra false the image
     * is always resized; with extra true it is resized only when wider than width + 1, and
     * otherwise the same Bitmap object is returned.
     */
    private Bitmap scaleImage(Bitmap image, int width, boolean extra) {
        if (extra) {
            if (image.getWidth() > width + 1) {
                return Bitmap.createScaledBitmap(image, (int) (image.getWidth() * scale), (int) (image.getHeight() * scale), true);
            }
            return image;
        }
        // The (int) casts truncate, so a 667 px source at scale 0.6 becomes 400 px, not 400.2.
        return Bitmap.createScaledBitmap(image, (int) (image.getWidth() * scale), (int) (image.getHeight() * scale), true);
    }


    public void resetEverything() {
        recycleAllBitmaps();
        // The widget image is built with the widget flag on, then the flag is cleared before the
        // live wallpaper is set up, matching the out-of-memory recovery below.
        setWidget(true);
        createWatchWidget();
        setWidget(false);
        setLiveWallpaper(true);
        // The cached date and step strings are cleared along with the bitmaps.
        tempDate1 = "";
        tempStep = "";
    }

    public void setLiveWallpaper(Canvas canvas, float rotation) {
        if (canvas != null) {
            try {
                float x, y;

                // With wallpaperSize 0, the rotation argument is used directly as the horizontal
                // centre; any other value, including the default 1, centres the watch
                // horizontally. The int division truncates odd widths, so 1081 gives 540.
                if (sharedPrefs.getInt("wallpaperSize", 1) == 0) {
                    x = rotation;
                } else {
                    x = canvas.getWidth() / 2;
                }

                if (sharedPrefs.getInt("wallpaperPlacement", 2) == 2) {
                    // Placement 2, the default, puts the watch's top 2.5% of the canvas height
                    // from the top. Placement 3 centres it 66% down, shifted up by half its
                    // height. Any other value leaves a 14% gap below it. For example, on a 1920 px
                    // canvas with a 600 px watch, placement 2 gives y = 48 + 300 = 348.
                    y = 0 + (canvas.getHeight() * 0.025f) + (emptyWatch.getHeight() / 2);
                } else if (sharedPrefs.getInt("wallpaperPlacement", 2) == 3) {
                    y = (canvas.getHeight() * 0.6600000f) - (emptyWatch.getHeight() / 2);
                } else {
                    y = (canvas.getHeight() - (canvas.getHeight() * 0.1400000f)) - (emptyWatch.getHeight() / 2);
                }

                // The pallet is drawn first so that the watch is painted on top of it. Both share
                // the same centre point.
                canvas.drawBitmap(palletBitmap, x - (palletBitmap.getWidth() / 2), y - (palletBitmap.getHeight() / 2), backgroundPaint);
                canvas.drawBitmap(emptyWatch, x - (emptyWatch.getWidth() / 2), y - (emptyWatch.getHeight() / 2), backgroundPaint);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                recycleAllBitmaps();
                setWidget(true);
                createWatchWidget();
                setWidget(false);
                setLiveWallpaper(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Bitmap getWidgetBitmap() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int displayWidth = size.x;
        int displayHeight = size.y;

        int bitmapSize = widgetBitmap.getWidth();

        // If the display side given by larger is bigger than the widget bitmap, the bitmap is
        // returned unscaled. Otherwise, including when the sizes are equal, it is rescaled to a
        // square of that side. Only the width is read, so the widget bitmap is treated as square.
        if (larger(displayWidth, displayHeight) > bitmapSize)
            return widgetBitmap;

        try {
            return Bitmap.createScaledBitmap(widgetBitmap, larger(displayWidth, displayHeight), larger(displayWidth, displayHeight), true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Callers must handle null here, which is returned when scaling fails.
        return null;
    }
}
