package com.peltera.watchface.steampunk.watchface;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.SparseArray;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

public class DrawWatchFace implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final int[] COMPLICATION_IDS = {0, 1, 2, 3, 4, 5};
    /**
     * Rotation ids are 0 for hours, 1 for minutes and 2 for seconds, as used by setRotation and
     * resetAnimations.
     */
    public static final int[] ROTATION_IDS = {0, 1, 2};

    private Paint backgroundBitmapPaint;
    private Paint watchBitmapPaint;
    private Paint digitalBitmapPaint;
    private Paint weatherBitmapPaint;

    private Bitmap digitalPlateBitmap;

    private Calendar analogCalendar;
    private float hourRotation;
    private float minuteRotation;
    private float secondRotation;
    private boolean isWidget;
    private boolean drawAmbient;

    private int screenWidth;
    private int screenHeight;

    private SparseArray<Boolean> startRotationArray;
    private SparseArray<Float> rotationArray;
    private SparseArray<Float> compWidthArray;
    private SparseArray<Float> compHeightArray;
    private SparseArray<Float> compXCenterArray;
    private SparseArray<Float> compYCenterArray;
    private SparseArray<Paint> compLongTextPaintArray;
    private SparseArray<Paint> compShortTextPaintArray;
    private SparseArray<Paint> compRangePaintArray;
    private Paint compRangedValue1Paint;
    private Paint compRangedValue2Paint;

    private Paint shortcutPaint;
    private Paint shortcutBWPaint;

    private SharedPreferences sharedPrefs;

    private void drawThirdPartyComp(Canvas canvas, int compId, String[] complicationData) {

        float compWidth = compWidthArray.get(compId);
        float compHeight = compHeightArray.get(compId);
        float compX = compXCenterArray.get(compId);
        float compY = compYCenterArray.get(compId);
        // Comps 2 to 5 ignore their stored centres and sit at fixed screen fractions, in columns
        // near 18% and 82% of the width and rows near 42% and 59% of the height.
        switch (compId) {
            case 2:
                compX = screenWidth * 0.8155922f;
                compY = screenHeight * 0.5862069f;
                break;
            case 3:
                compX = screenWidth * 0.18065967f;
                compY = screenHeight * 0.5862069f;
                break;
            case 4:
                compX = screenWidth * 0.8155922f;
                compY = screenHeight * 0.41529235f;
                break;
            case 5:
                compX = screenWidth * 0.18065967f;
                compY = screenHeight * 0.41529235f;
                break;
        }
        // If widget is digital.
        if (compId == 0) {
            // The plate is drawn first so comp 0's content lands on top. It is centred on the
            // canvas size, not on screenWidth/screenHeight.
            canvas.drawBitmap(digitalPlateBitmap,
                    (canvas.getWidth() * 0.5063718f - digitalPlateBitmap.getWidth() / 2),
                    (canvas.getHeight() * 0.19752623f - digitalPlateBitmap.getHeight() / 2),
                    backgroundBitmapPaint);
        }

        // These defaults apply when fewer than 7 fields arrive: no icon, an empty title and range
        // -1. Every branch below then skips, so nothing is drawn, not even the background.
        String dataTitle = "";
        String dataText = "";
        float range = -1.0f;
        float rangeMin = -1.0f;
        float rangeMax = -1.0f;
        boolean icon = false;
        boolean long_text = false;

        if (complicationData.length >= 7) {
            icon = Boolean.parseBoolean(complicationData[0]);
            dataTitle = complicationData[1];
            dataText = complicationData[2];
            range = Float.parseFloat(complicationData[3]);
            rangeMin = Float.parseFloat(complicationData[4]);
            rangeMax = Float.parseFloat(complicationData[5]);
            long_text = Boolean.parseBoolean(complicationData[6]);

            // -1 means "no minimum", so a real minimum of exactly -1 is left unshifted. Both
            // branches compute rangeMax - rangeMin, which turns the maximum into the span: min -20
            // and max 80 give 100.
            if ((rangeMin != -1.0f)) {
                if (rangeMin < 0.0f) {
                    rangeMax += rangeMin * -1;
                } else rangeMax -= rangeMin;
                // The value is not shifted by the minimum. A negative value is only raised to 0.
                if (range < 0.0f)
                    range += range * -1;
            }
        }

        Bitmap compIcon = null;
        if (icon)
            compIcon = getIcon(compId);

        // A TYPE-ICON or TYPE-SMALL-IMAGE title whose icon is missing falls through to the later
        // branches and is drawn as text.
        if (dataTitle.equals("TYPE-ICON") && compIcon != null) {

            drawCompBackground(compId, canvas, compX, compY);

            // Icon complication
            if (compIcon != null) {
                // Icon-only comps get 1.75 times the comp height.
                compIcon = scaleBitmap(compIcon, compHeight * 1.75f, true);
                if (compId == 0)
                    canvas.drawBitmap(compIcon,
                            (compX - (compIcon.getWidth() / 2)),
                            (compY - (compIcon.getHeight() / 2)),
                            digitalBitmapPaint);
                else
                    canvas.drawBitmap(compIcon,
                            (compX - (compIcon.getWidth() / 2)),
                            (compY - (compIcon.getHeight() / 2)),
                            weatherBitmapPaint);
            }

        } else if (dataTitle.equals("TYPE-SMALL-IMAGE") && compIcon != null) {

            drawCompBackground(compId, canvas, compX, compY);

            // If shortcut has been set..
            if (compIcon != null) {
                // Different sized image for the digital face.
                float iconSize;
                if (compId == 0) {
                    iconSize = screenWidth * 0.14842579f;
                } else {
                    iconSize = screenWidth * 0.13718142f;
                }

                // A dataText of "1" asks for the full size. Anything else is drawn at 75%.
                if (dataText.equals("1")) {
                    compIcon = scaleBitmap(compIcon, iconSize, true);
                } else {
                    compIcon = scaleBitmap(compIcon, iconSize * 0.75f, true);
                }

                // The colour paint is used only when not drawing ambient and not in screenMode 2
                // combined with always-ambient. Otherwise the black-and-white paint is used.
                if (!drawAmbient && (sharedPrefs.getInt("screenMode", 0) != 2 || !sharedPrefs.getBoolean("isAlwaysAmbient", false))) {
                    canvas.drawBitmap(compIcon,
                            (compX - (compIcon.getWidth() / 2)),
                            (compY - (compIcon.getHeight() / 2)),
                            shortcutPaint);
                } else {
                    canvas.drawBitmap(compIcon,
                            (compX - (compIcon.getWidth() / 2)),
                            (compY - (compIcon.getHeight() / 2)),
                            shortcutBWPaint);
                }
            }

        } else if (long_text) {

            drawCompBackground(compId, canvas, compX, compY);

            if (dataTitle.length() >= 1) {
                int max_charsPerLine = 9;
                ArrayList<String> longTextDisplay = setLongText(dataTitle, max_charsPerLine);

                if (compIcon != null) {
                    compIcon = scaleBitmap(compIcon, compHeight, true);
                    if (compId == 0)
                        canvas.drawBitmap(compIcon,
                                (compX - (compIcon.getWidth() / 2)),
                                (compY - (compIcon.getHeight() * 1.2f)),
                                digitalBitmapPaint);
                    else
                        canvas.drawBitmap(compIcon,
                                (compX - (compIcon.getWidth() / 2)),
                                (compY - (compIcon.getHeight() * 1.2f)),
                                weatherBitmapPaint);

                    // With an icon above the text only two lines fit, so a third line from
                    // setLongText is never shown.
                    if(longTextDisplay.get(1) != ""){
                        // The paint for each comp is reused on every draw. It is reset to the base
                        // size of 15 before being fitted to each line in turn.
                        resetTextPaint(compLongTextPaintArray.get(compId), 15);
                        resizePaintTextSize(longTextDisplay.get(0), compWidth, compLongTextPaintArray.get(compId));
                        resizePaintTextSize(longTextDisplay.get(1), compWidth, compLongTextPaintArray.get(compId));

                        canvas.drawText(longTextDisplay.get(0), compX,
                                (compY + (compLongTextPaintArray.get(compId).getTextSize() * 0.4f)), compLongTextPaintArray.get(compId));
                        canvas.drawText(longTextDisplay.get(1), compX,
                                (compY + (compLongTextPaintArray.get(compId).getTextSize() * 1.4f)), compLongTextPaintArray.get(compId));
                        }
                    else{
                        resetTextPaint(compLongTextPaintArray.get(compId), 15);
                        resizePaintTextSize(longTextDisplay.get(0), compWidth, compLongTextPaintArray.get(compId));
                        canvas.drawText(longTextDisplay.get(0), compX,
                                (compY + (compLongTextPaintArray.get(compId).getTextSize() * 0.3f)), compLongTextPaintArray.get(compId));
                    }
                }
                else {

                    // Without an icon up to three lines are shown. The offsets keep the block
                    // roughly centred on compY.
                    if(longTextDisplay.get(2) != ""){
                        resetTextPaint(compLongTextPaintArray.get(compId), 15);
                        resizePaintTextSize(longTextDisplay.get(0), compWidth, compLongTextPaintArray.get(compId));
                        resizePaintTextSize(longTextDisplay.get(1), compWidth, compLongTextPaintArray.get(compId));
                        resizePaintTextSize(longTextDisplay.get(2), compWidth, compLongTextPaintArray.get(compId));

                        canvas.drawText(longTextDisplay.get(0), compX,
                                (compY - (compLongTextPaintArray.get(compId).getTextSize() * 0.5f)), compLongTextPaintArray.get(compId));
                        canvas.drawText(longTextDisplay.get(1), compX,
                                (compY + (compLongTextPaintArray.get(compId).getTextSize() * 0.3f)), compLongTextPaintArray.get(compId));
                        canvas.drawText(longTextDisplay.get(2), compX,
                                (compY + (compLongTextPaintArray.get(compId).getTextSize() * 1.3f)), compLongTextPaintArray.get(compId));
                    }
                    else if(longTextDisplay.get(1) != ""){
                        resetTextPaint(compLongTextPaintArray.get(compId), 15);
                        resizePaintTextSize(longTextDisplay.get(0), compWidth, compLongTextPaintArray.get(compId));
                        resizePaintTextSize(longTextDisplay.get(1), compWidth, compLongTextPaintArray.get(compId));

                        canvas.drawText(longTextDisplay.get(0), compX,
                                (compY - (compLongTextPaintArray.get(compId).getTextSize() * 0.2f)), compLongTextPaintArray.get(compId));
                        canvas.drawText(longTextDisplay.get(1), compX,
                                (compY + (compLongTextPaintArray.get(compId).getTextSize() * 0.9f)), compLongTextPaintArray.get(compId));
                        }
                    else{
                        resetTextPaint(compLongTextPaintArray.get(compId), 15);
                        resizePaintTextSize(longTextDisplay.get(0), compWidth, compLongTextPaintArray.get(compId));
                        canvas.drawText(longTextDisplay.get(0), compX,
                                (compY + (compLongTextPaintArray.get(compId).getTextSize() * 0.3f)), compLongTextPaintArray.get(compId));
                        }
                    }
            }

        } else if (range != -1.0f) {

            drawCompBackground(compId, canvas, compX, compY);

            // The drawArc overload taking four float bounds needs API 21. Below that no ring is
            // drawn, only the icon and text.
            if (Build.VERSION.SDK_INT >= 21) {
                // Canvas angles start at 3 o'clock and run clockwise. Starting at -80 with a
                // 340-degree track leaves a 20-degree gap centred on 12 o'clock.
                float startAngle = -80.0f;
                // The sweep is the value's share of the 340-degree track: a span of 100 with a
                // value of 50 gives 170 degrees.
                float sweepAngle = 340.0f / rangeMax * range;

                float radius = 0;
                // Comp 0's ring is sized from its height, the others from their width.
                if(compId == 0)
                    radius = compHeight * 0.75f;
                else
                    radius = compWidth * 0.45f;

                // In ambient only the value arc is drawn, without the full background track.
                if(!drawAmbient) {
                    canvas.drawArc(compX - radius, compY - radius,
                            compX + radius, compY + radius,
                            startAngle, 340.0f, false, compRangedValue1Paint);
                }
                canvas.drawArc(compX - radius, compY - radius,
                        compX + radius, compY + radius,
                        startAngle, sweepAngle, false, compRangedValue2Paint);
            }

            if (icon)
                compIcon = getIcon(compId);
            if (compIcon != null) {
                compIcon = scaleBitmap(compIcon, compHeight * 0.8f, true);
                if (compId == 0)
                    canvas.drawBitmap(compIcon,
                            (compX - (compIcon.getWidth() / 2)),
                            (compY - (compIcon.getHeight() * 1.0f)),
                            digitalBitmapPaint);
                else
                    canvas.drawBitmap(compIcon,
                            (compX - (compIcon.getWidth() / 2)),
                            (compY - (compIcon.getHeight() * 1.0f)),
                            weatherBitmapPaint);

                resetTextPaint(compRangePaintArray.get(compId), 15);
                resizePaintTextSize(dataTitle, compWidth * 0.6f, compRangePaintArray.get(compId));

                canvas.drawText(dataTitle,
                        compX,
                        compY + (compRangePaintArray.get(compId).getTextSize() * 1.0f),
                        compRangePaintArray.get(compId));
            } else {
                resetTextPaint(compRangePaintArray.get(compId), 15);
                resizePaintTextSize(dataTitle, compWidth * 0.6f, compRangePaintArray.get(compId));

                canvas.drawText(dataTitle,
                        compX,
                        compY - (compRangePaintArray.get(compId).getTextSize() * 0.3f),
                        compRangePaintArray.get(compId));

                resetTextPaint(compRangePaintArray.get(compId), 15);
                resizePaintTextSize(dataText, compWidth * 0.6f, compRangePaintArray.get(compId));

                canvas.drawText(dataText,
                        compX,
                        compY + (compRangePaintArray.get(compId).getTextSize() * 0.9f),
                        compRangePaintArray.get(compId));
            }
        } else if (dataTitle.length() >= 1) {

            drawCompBackground(compId, canvas, compX, compY);

            if (icon)
                compIcon = getIcon(compId);
            if (compIcon != null) {
                compIcon = scaleBitmap(compIcon, compHeight, true);
                // Comp 1 places icon and text side by side on one row instead of stacking them.
                if (compId == 1) {
                    resetTextPaint(compShortTextPaintArray.get(compId), 18);
                    resizePaintTextSize(dataTitle, compWidth - compIcon.getWidth(), compShortTextPaintArray.get(compId));

                    // The text is fitted and drawn before the icon because the icon's x position
                    // measures the title at the fitted size. The text sits right of centre and the
                    // icon left of it.
                    canvas.drawText(dataTitle,
                            (compX
                                    + (((compIcon.getWidth()) * 0.55f))
                            ),
                            compY + (compShortTextPaintArray.get(compId).getTextSize() * 0.36f),
                            compShortTextPaintArray.get(compId));
                    canvas.drawBitmap(compIcon,
                            (compX
                                    - (compShortTextPaintArray.get(compId).measureText(dataTitle) * 0.55f)
                                    - (compIcon.getWidth() / 2)),
                            (compY - (compIcon.getHeight() * 0.47f)),
                            watchBitmapPaint);
                } else {
                    if (compId == 0)
                        canvas.drawBitmap(compIcon,
                                (compX - (compIcon.getWidth() / 2)),
                                (compY - (compIcon.getHeight() * 1.0f)),
                                digitalBitmapPaint);
                    else
                        canvas.drawBitmap(compIcon,
                                (compX - (compIcon.getWidth() / 2)),
                                (compY - (compIcon.getHeight() * 1.0f)),
                                watchBitmapPaint);

                    resetTextPaint(compShortTextPaintArray.get(compId), 15);
                    resizePaintTextSize(dataTitle, compWidth, compShortTextPaintArray.get(compId));

                    canvas.drawText(dataTitle,
                            compX,
                            compY + (compShortTextPaintArray.get(compId).getTextSize() * 1.0f),
                            compShortTextPaintArray.get(compId));
                }
            } else {
                if (compId == 1) {
                    resetTextPaint(compShortTextPaintArray.get(compId), 18);
                    // Comp 1 joins title and text on one line at base size 18. The other comps
                    // stack them on two lines at 15.
                    resizePaintTextSize(dataTitle + " " + dataText, compWidth, compShortTextPaintArray.get(compId));

                    canvas.drawText(dataTitle + " " + dataText,
                            compX,
                            compY + (compShortTextPaintArray.get(compId).getTextSize() * 0.36f),
                            compShortTextPaintArray.get(compId));
                } else {
                    resetTextPaint(compShortTextPaintArray.get(compId), 15);
                    resizePaintTextSize(dataTitle, compWidth, compShortTextPaintArray.get(compId));
                    resizePaintTextSize(dataText, compWidth, compShortTextPaintArray.get(compId));

                    canvas.drawText(dataTitle,
                            compX,
                            compY - (compShortTextPaintArray.get(compId).getTextSize() * 0.3f),
                            compShortTextPaintArray.get(compId));
                    canvas.drawText(dataText,
                            compX,
                            compY + (compShortTextPaintArray.get(compId).getTextSize() * 0.9f),
                            compShortTextPaintArray.get(compId));
                }
            }
        }
    }

    /**
     * Greedy word wrap into at most three lines. For a non-empty title the list always holds
     * exactly three entries, with unused ones set to "". That is what lets callers read indices 1
     * and 2 without a size check. An empty title gives an empty list, and words past the third
     * line are dropped.
     */
    private ArrayList<String> setLongText(String dataTitle, int max_charsPerLine){
        int maxLines = 3;
        ArrayList<String> splitWords = new ArrayList<>(Arrays.asList(dataTitle.split(" ")));
        ArrayList<String> lines = new ArrayList<>();
        if(dataTitle.length() >= 1) {
            for (int i = 0; i < maxLines; i++) {
                StringBuilder addString = new StringBuilder();
                ArrayList<Integer> deleteWords = new ArrayList<>();
                if (splitWords.size() >= 1) {
                    boolean check = true;
                    for (int k = 0; k < splitWords.size(); k++) {
                        // The first word on a line is always taken, even when it is longer than
                        // max_charsPerLine, so one long word never stalls the wrap.
                        if (addString.length() == 0) {
                            addString.append(splitWords.get(k));
                            deleteWords.add(k);
                        } else if ((addString.length() + splitWords.get(k).length() <= max_charsPerLine) && check) {
                            addString.append(" ").append(splitWords.get(k));
                            deleteWords.add(k);
                        } else
                            check = false;
                    }
                    if (deleteWords.size() >=1){
                        // Removing from the highest index down keeps the lower indices pointing at
                        // the right words.
                        Collections.reverse(deleteWords);
                        for (int i2 : deleteWords) {
                            splitWords.remove(i2);
                        }
                    }
                }
                if(addString.length() >= 1)
                    lines.add(addString.toString());
                else lines.add("");
            }
        }
        return lines;
    }

    private boolean drawComps(){
        // Comps are drawn outside ambient mode, and in ambient mode only when the switch is enabled
        return (!sharedPrefs.getBoolean("inAmbientMode", false) || sharedPrefs.getBoolean("isDrawCompsSwitch", true));
    }

    private void drawDigital(Canvas canvas){
        // Ids 0 to 5 in ascending order, the same set as COMPLICATION_IDS.
        ArrayList<Integer> complicationIds = new ArrayList<>();
        complicationIds.add(0);
        complicationIds.add(1);
        complicationIds.add(2);
        complicationIds.add(3);
        complicationIds.add(4);
        complicationIds.add(5);
        for(int i: complicationIds) {
            drawComplications(i, canvas);
        }
    }

    private void setTime(){
        analogCalendar.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
        // HOUR runs 0 to 11: 30 degrees per hour plus 0.5 per minute, truncated to whole degrees.
        // At 3:45 that is 90 + 22.5 = 112.5, stored as 112.
        hourRotation = (int) (analogCalendar.get(Calendar.HOUR) * 30 + 0.5f * analogCalendar.get(Calendar.MINUTE));
        // The minute hand moves in whole-minute steps of 6 degrees, ignoring seconds.
        minuteRotation = analogCalendar.get(Calendar.MINUTE) * 6;
        // Seconds with their fraction, e.g. 12.5. Smooth mode gives 75 degrees, otherwise 72,
        // ticking once per second.
        float secondRotationMillis = analogCalendar.get(Calendar.SECOND) + analogCalendar.get(Calendar.MILLISECOND) / 1000f;
        if(sharedPrefs.getBoolean("isSmoothSwitch", false))
            secondRotation = secondRotationMillis * 6f;
        else
            secondRotation = analogCalendar.get(Calendar.SECOND) * 6f;
        // The targets above must be set before setRotation reads them.
        for(int rotationId:ROTATION_IDS){
            setRotation(rotationId);
        }
    }

    /**
     * Outside ambient the hands restart from 0 with their animation flags set, so they sweep in to
     * the time. In ambient they jump straight to the last angles computed by setTime.
     */
    private void resetAnimations(){
        if(!sharedPrefs.getBoolean("inAmbientMode", false)){
            for(int rotationId:ROTATION_IDS){
                rotationArray.put(rotationId,0f);
            }
            for(int rotationId:ROTATION_IDS){
                startRotationArray.put(rotationId, true);
            }
        }else{
            rotationArray.put(0,hourRotation);
            rotationArray.put(1,minuteRotation);
            rotationArray.put(2,secondRotation);
        }
    }

    /**
     * Moves the shown angle of hand id (0 hour, 1 minute, 2 second) toward its target. While
     * animating, it steps by getSpeed until the next step would reach or pass the target, then
     * snaps to the target and clears the flag. The sweep therefore runs once per resetAnimations.
     * With animation off, in a widget or in always-ambient, the hand follows the target directly.
     */
    private void setRotation(int id){
        switch (id) {
            case 0:
                if (startRotationArray.get(id) && sharedPrefs.getBoolean("isAnalogAnimated", false) && !isWidget && !sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
                    if (rotationArray.get(id) + getSpeed(rotationArray.get(id), hourRotation) < hourRotation)
                        rotationArray.put(id, rotationArray.get(id) + getSpeed(rotationArray.get(id), hourRotation));
                    else {
                        startRotationArray.put(id, false);
                        rotationArray.put(id, hourRotation);
                    }
                }else {
                    rotationArray.put(id, hourRotation);
                }
                break;
            case 1:
                if (startRotationArray.get(id) && sharedPrefs.getBoolean("isAnalogAnimated", false) && !isWidget && !sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
                    if (rotationArray.get(id) + getSpeed(rotationArray.get(id), minuteRotation) < minuteRotation)
                        rotationArray.put(id, rotationArray.get(id) + getSpeed(rotationArray.get(id), minuteRotation));
                    else {
                        startRotationArray.put(id, false);
                        rotationArray.put(id, minuteRotation);
                    }
                }else {
                    rotationArray.put(id, minuteRotation);
                }
                break;
            case 2:
                if (startRotationArray.get(id) && sharedPrefs.getBoolean("isAnalogAnimated", false) && !isWidget && !sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
                    // The second target advances between frames, so this sweep chases a moving
                    // target.
                    if (rotationArray.get(id) + getSpeed(rotationArray.get(id), secondRotation) < secondRotation)
                        rotationArray.put(id, rotationArray.get(id) + getSpeed(rotationArray.get(id), secondRotation));
                    else {
                        startRotationArray.put(id, false);
                        rotationArray.put(id, secondRotation);
                    }
                }else {
                    rotationArray.put(id, secondRotation);
                }
                break;
        }
    }
}
