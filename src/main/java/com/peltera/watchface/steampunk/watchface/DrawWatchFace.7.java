package com.peltera.watchface.steampunk.watchface;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;
import com.google.android.gms.common.api.GoogleApiClient;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Draws the watch-face complications: id 0 digital time, 1 date, 2 watch battery, 3 phone battery,
 * 4 weather, 5 steps. Each one is either a third-party complication or the built-in plate, chosen
 * by a stored preference.
 */
public class DrawWatchFace implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    // Calendar
    private Calendar digitalCalendar;
    // Store Shared Preferences
    private SharedPreferences sharedPrefs;

    // Complication centers and sizes, keyed by complication id
    private SparseArray<Float> compXCenterArray;
    private SparseArray<Float> compYCenterArray;
    private SparseArray<Float> compWidthArray;
    private SparseArray<Float> compHeightArray;
    private int screenWidth;
    private int screenHeight;
    /**
     * Chooses ambient or normal bitmaps and paints throughout.
     */
    private boolean drawAmbient;
    private boolean isWidget;
    private Random random;
    private Date date;
    // Bitmaps for complications
    private Bitmap phonePlateBitmap;
    private Bitmap phonePlateAmbientBitmap;
    private Bitmap watchPlateBitmap;
    private Bitmap stepPlate1Bitmap;
    private Bitmap stepPlate2Bitmap;
    private Bitmap stepPlateAmbientBitmap;
    private Bitmap datePlate1Bitmap;
    private Bitmap datePlate2Bitmap;
    private Bitmap datePlate3Bitmap;
    private Bitmap watchPlateAmbientBitmap;
    private Bitmap datePlateAmbientBitmap;
    private Bitmap weatherPlate1Bitmap;
    private Bitmap weatherPlate2Bitmap;
    private Bitmap weatherPlateAmbientBitmap;
    private Bitmap digitalPlateBitmap;
    private Bitmap watchIconBitmap;
    private Bitmap phoneIconBitmap;
    private Bitmap stepCounterBitmap;
    private Bitmap weatherIconBitmap;
    private int stepsTotal;
    private String currentTemp;
    private String dateString1;
    // Paints for complications
    private Paint digitalSecondsPaint;
    private Paint digitalHourPaint;
    private Paint digitalAmPmPaint;
    private Paint ambientColorTintPaint;
    private Paint colorHighlight1TintBitmapPaint;
    private Paint colorHighlight2TintBitmapPaint;
    private Paint background2ColorTintPaint;
    private Paint backgroundBitmapPaint;
    private Paint weatherBitmapPaint;
    private Paint watchBitmapPaint;
    private Paint phoneBitmapPaint;
    private Paint watchBatteryTextPaint;
    private Paint phoneBatteryTextPaint;
    private Paint stepTextPaint;
    private Paint weatherTextPaint;
    private Paint datePaint;
    private Paint batteryTextBackPaint;

    /**
     * Last date string whose paint size was fitted. Null until the first draw.
     */
    private String tempDate1;

    /**
     * Last step text whose paint size was fitted. Null until the first draw.
     */
    private String tempStep;

    /**
     * Returns at most charLimit characters of origText starting at startIndex, or the whole text
     * when it already fits. Example: "ABCDEFGH", start 3, limit 4 gives "DEFG"; start 5 gives
     * "FGH", cut short at the end. origText must be non-null, since its length is read outside the
     * try.
     */
    private String getTickerText(String origText, int startIndex, int charLimit) {
        String subText = null;
        if (origText.length() > charLimit) {
            try {
                int origLen = origText.length();
                if ((startIndex + charLimit) < origLen) {
                    subText = origText.substring(startIndex, startIndex + charLimit);
                } else {
                    subText = origText.substring(startIndex, origText.length());
                }
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                aioobe.printStackTrace();
                // A start index past the end throws, so the whole text is shown instead of
                // nothing.
                subText = origText;
            } catch (StringIndexOutOfBoundsException siobe) {
                siobe.printStackTrace();
                subText = origText;
            } catch (Exception e) {
                e.printStackTrace();
                subText = origText;
            }
        } else {
            subText = origText;
        }
        return subText;
    }

    /**
     * Only direction 0 moves the ticker; any other value returns the current start unchanged.
     * Example, length 5: 3 becomes 4, and 4 wraps to 0.
     */
    private int setStartCharacter(String headlineText, int currentStartChar, int direction) {
        int startChar = currentStartChar;

        if (direction == 0) {
            // Advance the ticker, wrapping back to the first character
            if (currentStartChar < headlineText.length() - 1) {
                startChar += 1;
            } else {
                startChar = 0;
            }
        }
        return startChar;
    }

    /**
     * Changes the paint's text size in place and only ever shrinks it, so callers reset the size
     * first or a long earlier string would leave later text too small. Steps down 1 unit at a time
     * and returns the final size.
     */
    private float resizePaintTextSize(String textStr, float xOffset, Paint textPaint) {

        // Shrink the text size until the text fits the given width
        float tempTextSize = textPaint.getTextSize();
        boolean textFits = false;
        while (!textFits) {
            if (textPaint.measureText(textStr) > xOffset) {
                tempTextSize -= 1;
                textPaint.setTextSize(tempTextSize);
            } else {
                textFits = true;
            }
        }
        return tempTextSize;
    }


    /**
     * Draws the plate behind one complication for ids 1 to 5. Id 0 and unknown ids draw nothing.
     */
    private void drawCompBackground(int id, Canvas canvas, float mCenterX, float mCenterY) {
        switch (id) {
            case 0:
                break;
            case 1: // Date
                // Draw date plate
                // Normal Mode
                if (!drawAmbient) {
                    // The date plate sits at fixed screen fractions, not the stored complication
                    // centre. Half the bitmap size is subtracted to centre it. In normal mode the
                    // tinted second layer is drawn over the first, so the order matters.
                    canvas.drawBitmap(datePlate1Bitmap, 0.51686656f * screenWidth - datePlate1Bitmap.getWidth() / 2, 0.7353823f * screenHeight - datePlate1Bitmap.getHeight() / 2, backgroundBitmapPaint);
                    canvas.drawBitmap(datePlate2Bitmap, 0.51686656f * screenWidth - datePlate2Bitmap.getWidth() / 2, 0.7353823f * screenHeight - datePlate2Bitmap.getHeight() / 2, colorHighlight2TintBitmapPaint);
                }
                //In Ambient Mode
                else {
                    canvas.drawBitmap(datePlateAmbientBitmap, 0.51686656f * screenWidth - datePlateAmbientBitmap.getWidth() / 2, 0.7353823f * screenHeight - datePlateAmbientBitmap.getHeight() / 2, ambientColorTintPaint);

                }

                break;
            case 2: // Watch battery
                // Draw plate
                // Normal Mode
                if (!drawAmbient) {
                    canvas.drawBitmap(watchPlateBitmap, compXCenterArray.get(id) - watchPlateBitmap.getWidth() / 2, compYCenterArray.get(id) - watchPlateBitmap.getHeight() / 2, backgroundBitmapPaint);
                }
                //In Ambient Mode
                else {
                    canvas.drawBitmap(watchPlateAmbientBitmap, compXCenterArray.get(id) - watchPlateAmbientBitmap.getWidth() / 2, compYCenterArray.get(id) - watchPlateAmbientBitmap.getHeight() / 2, ambientColorTintPaint);
                }
                break;
            case 3: // Phone battery
                // Draw plate
                // Normal Mode
                if (!drawAmbient) {
                    canvas.drawBitmap(phonePlateBitmap, compXCenterArray.get(id) - phonePlateBitmap.getWidth() / 2, compYCenterArray.get(id) - phonePlateBitmap.getHeight() / 2, backgroundBitmapPaint);
                }
                //In Ambient Mode
                else {
                    canvas.drawBitmap(phonePlateAmbientBitmap, compXCenterArray.get(id) - phonePlateAmbientBitmap.getWidth() / 2, compYCenterArray.get(id) - phonePlateAmbientBitmap.getHeight() / 2, ambientColorTintPaint);

                }

                break;
            case 5: // Steps
                // Draw plate
                // Normal Mode
                if (!drawAmbient) {
                    // For steps and weather the tinted layer is drawn first and the untinted plate
                    // goes on top of it.
                    canvas.drawBitmap(stepPlate1Bitmap, compXCenterArray.get(id) - stepPlate1Bitmap.getWidth() / 2, compYCenterArray.get(id) - stepPlate1Bitmap.getHeight() / 2, background2ColorTintPaint);
                    canvas.drawBitmap(stepPlate2Bitmap, compXCenterArray.get(id) - stepPlate2Bitmap.getWidth() / 2, compYCenterArray.get(id) - stepPlate2Bitmap.getHeight() / 2, backgroundBitmapPaint);
                }
                //In Ambient Mode
                else {
                    canvas.drawBitmap(stepPlateAmbientBitmap, compXCenterArray.get(id) - stepPlateAmbientBitmap.getWidth() / 2, compYCenterArray.get(id) - stepPlateAmbientBitmap.getHeight() / 2, ambientColorTintPaint);
                }
                break;
            case 4: // Weather
                // Draw plate
                // Normal Mode
                if (!drawAmbient) {
                    canvas.drawBitmap(weatherPlate1Bitmap, compXCenterArray.get(id) - weatherPlate1Bitmap.getWidth() / 2, compYCenterArray.get(id) - weatherPlate1Bitmap.getHeight() / 2, background2ColorTintPaint);
                    canvas.drawBitmap(weatherPlate2Bitmap, compXCenterArray.get(id) - weatherPlate2Bitmap.getWidth() / 2, compYCenterArray.get(id) - weatherPlate2Bitmap.getHeight() / 2, backgroundBitmapPaint);
                }
                //In Ambient Mode
                else {
                    canvas.drawBitmap(weatherPlateAmbientBitmap, compXCenterArray.get(id) - weatherPlateAmbientBitmap.getWidth() / 2, compYCenterArray.get(id) - weatherPlateAmbientBitmap.getHeight() / 2, ambientColorTintPaint);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Reads the width, height and centre for every id before the switch, so each id passed in
     * needs an entry in all four arrays. A missing entry unboxes null and throws.
     */
    private void drawComplications(int id, Canvas canvas) {
        String phoneBatteryStr;
        String watchBatteryStr;
        String tempText;
        float mElementSize = compWidthArray.get(id);
        float mElementHeightSize = compHeightArray.get(id);
        float mCenterX = compXCenterArray.get(id);
        float mCenterY = compYCenterArray.get(id);
        switch (id) {
            case 0: // Digital time
                if (sharedPrefs.getBoolean("isThirdPartyCompDigital", false)) {
                    String complicationData = sharedPrefs.getString("COMPLICATION_DIGITAL_DATA", "");
                    // An empty stored string still splits into a single empty element, so
                    // drawThirdPartyComp always gets a non-empty array.
                    String[] complicationDataSplit = complicationData.split("_");
                    drawThirdPartyComp(canvas, id, complicationDataSplit);
                } else {
                    String hrStr;
                    String minStr;
                    String secStr;
                    String amPmStr = "";
                    // Get Shown Preference
                    boolean isDigitalSwitch = sharedPrefs.getBoolean("isDigitalSwitch", true);
                    if (isDigitalSwitch) {
                        // One clock reading feeds both the calendar and the date, so every field
                        // shown comes from the same instant.
                        long now = System.currentTimeMillis();
                        digitalCalendar.setTimeInMillis(now);
                        date.setTime(now);
                        minStr = formatTwoDigitNumber(digitalCalendar.get(Calendar.MINUTE));
                        secStr = formatTwoDigitNumber(digitalCalendar.get(Calendar.SECOND));
                        boolean isArmyTime = sharedPrefs.getBoolean("isArmyTimeSwitch", false);
                        if (isArmyTime) {
                            hrStr = formatTwoDigitNumber(digitalCalendar.get(Calendar.HOUR_OF_DAY));
                        } else {
                            // Calendar.HOUR runs 0 to 11, so midnight and noon come back as 0 and
                            // are shown as 12.
                            int hr = (digitalCalendar.get(Calendar.HOUR));
                            if (hr == 0) {
                                hr = 12;
                            }
                            // Pad single-digit hours with a leading space
                            hrStr = String.valueOf(hr);
                            // The leading space keeps " 9:05" as wide as "10:05", so the centred
                            // text does not shift when the hour gains a digit.
                            if (hrStr.length() == 1) {
                                hrStr = " " + hrStr;
                            }
                        }
                        // The 0.28 × text size drop pushes the baseline down so the digits sit
                        // roughly centred on mCenterY rather than above it.
                        canvas.drawText(hrStr + ":" + minStr, mCenterX, mCenterY + digitalHourPaint.getTextSize() * 0.28f, digitalHourPaint);
                        // In ambient mode don't draw second
                        boolean inAmbientboolean = sharedPrefs.getBoolean("inAmbientMode", false);
                        if (!inAmbientboolean && !isWidget) {
                            // Seconds sit 16% of the screen width left of the centre and AM/PM 16%
                            // right, on the same baseline as the hour.
                            canvas.drawText(secStr, mCenterX - screenWidth * 0.16f, mCenterY + digitalHourPaint.getTextSize() * 0.28f, digitalSecondsPaint);
                        }
                        if (!isArmyTime) {
                            int amPm = digitalCalendar.get(Calendar.AM_PM);
                            amPmStr = getAmPmString(amPm);
                            canvas.drawText(amPmStr, mCenterX + screenWidth * 0.16f, mCenterY + digitalHourPaint.getTextSize() * 0.28f, digitalAmPmPaint);
                        }
                    }
                    // Drawn after the text so the plate overlays it. It uses the canvas size, not
                    // screenWidth/screenHeight, and is drawn even when the digital time is
                    // switched off.
                    canvas.drawBitmap(digitalPlateBitmap, canvas.getWidth() * 0.5063718f - digitalPlateBitmap.getWidth() / 2, canvas.getHeight() * 0.19752623f - digitalPlateBitmap.getHeight() / 2, backgroundBitmapPaint);
                }
                break;
            case 1: // Date
                // Check shown or not Preference
                if (sharedPrefs.getBoolean("isThirdPartyCompDate", false)) {
                    String complicationData = sharedPrefs.getString("COMPLICATION_DATE_DATA", "");
                    String[] complicationDataSplit = complicationData.split("_");
                    drawThirdPartyComp(canvas, id, complicationDataSplit);
                } else {
                    if (sharedPrefs.getBoolean("isDateSwitch", true)) {
                        drawCompBackground(id, canvas, mCenterX, mCenterY);
                        // Date
                        setDateStrings();
                        // Fitting the text size is costly, so it only runs when the date string
                        // changes. tempDate1 starts null, so the first draw always fits. The size
                        // is reset to 19 before shrinking to the complication width.
                        if (!dateString1.equals(tempDate1)) {
                            resetTextPaint(datePaint, 19);
                            resizePaintTextSize(dateString1, mElementSize, datePaint);
                            tempDate1 = dateString1;
                        }
                        canvas.drawText(dateString1, mCenterX, mCenterY + screenHeight * 0.022113943f, datePaint);
                        // In Ambient Mode don't draw glowing circle
                        if (!drawAmbient) {
                            // Drawn after the date text so this layer covers it. Normal mode only.
                            canvas.drawBitmap(datePlate3Bitmap, 0.51686656f * screenWidth - datePlate3Bitmap.getWidth() / 2, 0.7353823f * screenHeight - datePlate3Bitmap.getHeight() / 2, backgroundBitmapPaint);
                            // The value is a whole number from 0 to 19, redrawn every frame to
                            // vary the glow.
                            float flicker = random.nextInt(20);
                            setDateGlow(flicker);
                        }
                    }
                }
                break;
            case 2: // Watch battery
                // Check shown or not Preference
                if (sharedPrefs.getBoolean("isThirdPartyCompWatch", false)) {
                    String complicationData = sharedPrefs.getString("COMPLICATION_WATCH_DATA", "");
                    String[] complicationDataSplit = complicationData.split("_");
                    drawThirdPartyComp(canvas, id, complicationDataSplit);
                } else {
                    if (sharedPrefs.getBoolean("isWatchSwitch", false)) {
                        watchBatteryStr = getBatteryPercent(sharedPrefs.getString("watchBattery", "100%"));
                        drawCompBackground(id, canvas, mCenterX, mCenterY);
                        // Normal Mode
                        if (!drawAmbient) {
                            // The icon is tinted with the highlight colour in normal mode and uses
                            // watchBitmapPaint in ambient mode.
                            canvas.drawBitmap(watchIconBitmap, 0.74287856f * screenWidth - watchIconBitmap.getWidth() / 2, 0.57f * screenHeight - watchIconBitmap.getHeight() / 2, colorHighlight1TintBitmapPaint);
                            // Draw Watch Battery Text first
                            canvas.save();
                            // Rotates 13° about the text anchor so the text tilts in place. Every
                            // rotate here sits between save and restore, so later drawing is not
                            // left rotated.
                            canvas.rotate(13f, 0.8350825f * screenWidth, 0.585f * screenHeight); // rotate the canvas at x,y coordinate
                            // "888" is drawn first at the same anchor and rotation as the value,
                            // so it shows beneath the value as a backdrop. Ambient mode leaves
                            // this backdrop out.
                            canvas.drawText("888", 0.8350825f * screenWidth, 0.585f * screenHeight + watchBatteryTextPaint.getTextSize() * 0.4f, batteryTextBackPaint);
                            canvas.drawText(String.valueOf(watchBatteryStr), 0.8350825f * screenWidth, 0.585f * screenHeight + watchBatteryTextPaint.getTextSize() * 0.4f, watchBatteryTextPaint); // draw text offset by size of text and text's radius
                            // restore canvas rotation
                            canvas.restore();
                        }
                        //Ambient Mode
                        else {
                            canvas.drawBitmap(watchIconBitmap, 0.74287856f * screenWidth - watchIconBitmap.getWidth() / 2, 0.57f * screenHeight - watchIconBitmap.getHeight() / 2, watchBitmapPaint);
                            // Draw Watch Battery Text first
                            canvas.save();
                            canvas.rotate(13f, 0.8350825f * screenWidth, 0.585f * screenHeight); // rotate the canvas at x,y coordinate
                            canvas.drawText(String.valueOf(watchBatteryStr), 0.8350825f * screenWidth, 0.585f * screenHeight + watchBatteryTextPaint.getTextSize() * 0.4f, watchBatteryTextPaint); // draw text offset by size of text and text's radius
                            // restore canvas rotation
                            canvas.restore();
                        }
                    }
                }
                break;
            case 3: // Phone battery
                // Check shown or not Preference
                if (sharedPrefs.getBoolean("isThirdPartyCompPhone", false)) {
                    String complicationData = sharedPrefs.getString("COMPLICATION_PHONE_DATA", "");
                    String[] complicationDataSplit = complicationData.split("_");
                    drawThirdPartyComp(canvas, id, complicationDataSplit);
                } else {
                    if (sharedPrefs.getBoolean("isPhoneSwitch", false)) {
                        phoneBatteryStr = getBatteryPercent(sharedPrefs.getString("phoneBattery", "100%"));
                        drawCompBackground(id, canvas, mCenterX, mCenterY);
                        // Normal Mode
                        if (!drawAmbient) {
                            canvas.drawBitmap(phoneIconBitmap, 0.25712144f * screenWidth - phoneIconBitmap.getWidth() / 2, 0.57f * screenHeight - phoneIconBitmap.getHeight() / 2, colorHighlight1TintBitmapPaint);
                            // Draw Phone Battery Text
                            // Draw Phone Battery Text first
                            canvas.save();
                            // The phone text tilts -13.5°, the opposite way to the watch text.
                            canvas.rotate(-13.5f, 0.16491754f * screenWidth, 0.585f * screenHeight); // rotate the canvas at x,y coordinate
                            canvas.drawText("888", 0.16491754f * screenWidth, 0.585f * screenHeight + phoneBatteryTextPaint.getTextSize() * 0.4f, batteryTextBackPaint);
                            canvas.drawText(phoneBatteryStr, 0.16491754f * screenWidth, 0.585f * screenHeight + phoneBatteryTextPaint.getTextSize() * 0.4f, phoneBatteryTextPaint); // draw text offset by size of text and text's radius
                            // restore canvas rotation
                            canvas.restore();
                        }
                        //Ambient Mode
                        else {
                            canvas.drawBitmap(phoneIconBitmap, 0.25712144f * screenWidth - phoneIconBitmap.getWidth() / 2, 0.57f * screenHeight - phoneIconBitmap.getHeight() / 2, phoneBitmapPaint);
                            // Draw Phone Battery Text first
                            canvas.save();
                            canvas.rotate(-13.5f, 0.16491754f * screenWidth, 0.585f * screenHeight); // rotate the canvas at x,y coordinate
                            canvas.drawText(phoneBatteryStr, 0.16491754f * screenWidth, 0.585f * screenHeight + phoneBatteryTextPaint.getTextSize() * 0.4f, phoneBatteryTextPaint); // draw text offset by size of text and text's radius
                            // restore canvas rotation
                            canvas.restore();
                        }
                    }
                }
                break;
            case 5: // Steps
                // Check shown or not Preference
                if (sharedPrefs.getBoolean("isThirdPartyCompStep", false)) {
                    String complicationData = sharedPrefs.getString("COMPLICATION_STEP_DATA", "");
                    String[] complicationDataSplit = complicationData.split("_");
                    drawThirdPartyComp(canvas, id, complicationDataSplit);
                } else {
                    if (sharedPrefs.getBoolean("isStepSwitch", false)) {
                        drawCompBackground(id, canvas, mCenterX, mCenterY);
                        // Step Counter Text configuration
                        // Draw step percent and steps
                        stepsTotal = sharedPrefs.getInt("stepsTotal", 0);
                        // Uses the device locale's digit grouping, e.g. 12345 becomes "12,345" in
                        // a US locale.
                        tempText = NumberFormat.getNumberInstance(Locale.getDefault()).format(stepsTotal);
                        // Re-fits the paint only when the shown text changes, starting again from
                        // size 20.
                        if (!tempText.equals(tempStep)) {
                            resetTextPaint(stepTextPaint, 20);
                            // The width left for the text is 18% of the screen minus the step icon
                            // width. On a 400 px screen that is 72 px minus the icon.
                            resizePaintTextSize(tempText, screenWidth * 0.18f - stepCounterBitmap.getWidth(), stepTextPaint);
                            tempStep = tempText;
                        }
                        // Normal mode
                        if (!drawAmbient) {
                            canvas.drawBitmap(stepCounterBitmap, 0.27f * screenWidth - stepCounterBitmap.getWidth() / 2, 0.44f * screenHeight - stepCounterBitmap.getHeight() / 2, colorHighlight1TintBitmapPaint);
                            canvas.save();
                            canvas.rotate(13f, 0.16f * screenWidth, 0.40948275f * screenHeight); // rotate the canvas at x,y coordinate
                            canvas.drawText(tempText, 0.16f * screenWidth, 0.40948275f * screenWidth + stepTextPaint.getTextSize() * 0.4f, stepTextPaint); // draw text offset by size of text and text's radius
                            canvas.restore();
                        }
                        // Ambient mode
                        else {
                            // Ambient mode draws the step icon with weatherBitmapPaint.
                            canvas.drawBitmap(stepCounterBitmap, 0.27f * screenWidth - stepCounterBitmap.getWidth() / 2, 0.44f * screenHeight - stepCounterBitmap.getHeight() / 2, weatherBitmapPaint);
                            canvas.save();
                            canvas.rotate(13f, 0.16f * screenWidth, 0.40948275f * screenHeight); // rotate the canvas at x,y coordinate
                            canvas.drawText(tempText, 0.16f * screenWidth, 0.40948275f * screenWidth + stepTextPaint.getTextSize() * 0.4f, stepTextPaint); // draw text offset by size of text and text's radius
                            canvas.restore();
                        }
                    }
                }
                break;
            case 4: // Weather
                // Check shown or not Preference
                if (sharedPrefs.getBoolean("isThirdPartyCompWeather", false)) {
                    String complicationData = sharedPrefs.getString("COMPLICATION_WEATHER_DATA", "");
                    String[] complicationDataSplit = complicationData.split("_");
                    drawThirdPartyComp(canvas, id, complicationDataSplit);
                } else {
                    if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
                        drawCompBackground(id, canvas, mCenterX, mCenterY);
                        // Normal mode
                        if (!drawAmbient) {
                            canvas.drawBitmap(weatherIconBitmap, 0.76f * screenWidth - weatherIconBitmap.getWidth() / 2, 0.43212894f * screenHeight - weatherIconBitmap.getHeight() / 2, colorHighlight1TintBitmapPaint);
                            // Temperature Text configuration
                            canvas.save();
                            canvas.rotate(-13f, 0.84f * screenWidth, 0.40948275f * screenHeight); // rotate the canvas at x,y coordinate
                            // The temperature text is drawn as given and is never resized.
                            canvas.drawText(currentTemp, 0.84f * screenWidth, 0.40948275f * screenWidth + weatherTextPaint.getTextSize() * 0.4f, weatherTextPaint); // draw text offset by size of text and text's radius
                            canvas.restore();
                        }
                        // Ambient mode
                        else {
                            canvas.drawBitmap(weatherIconBitmap, 0.76f * screenWidth - weatherIconBitmap.getWidth() / 2, 0.43212894f * screenHeight - weatherIconBitmap.getHeight() / 2, weatherBitmapPaint);
                            // Temperature Text configuration
                            canvas.save();
                            canvas.rotate(-13f, 0.84f * screenWidth, 0.40948275f * screenHeight); // rotate the canvas at x,y coordinate
                            canvas.drawText(currentTemp, 0.84f * screenWidth, 0.40948275f * screenWidth + weatherTextPaint.getTextSize() * 0.4f, weatherTextPaint); // draw text offset by size of text and text's radius
                            canvas.restore();
                        }
                    }
                }
                break;

            default:
                break;

        }
    }

}
