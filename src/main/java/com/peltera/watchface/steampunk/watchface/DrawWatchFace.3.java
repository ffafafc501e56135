package com.peltera.watchface.steampunk.watchface;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.peltera.watchface.steampunk.R;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Owns the paints used to draw the face and recolors them from the saved preferences, the chosen
 * screen mode and numeric color-type codes passed to setupOptions.
 */
public class DrawWatchFace implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private Paint tickPaint;
    private int numbersColor;
    private int highlightColor;
    private int highlight1Color;
    private int highlight2Color;
    private int glowColor;
    private int glow1Color;
    private int glow2Color;
    private int secondsColor;
    private int minutesColor;
    private int hoursColor;
    private int textColor;
    private Paint digitalHourPaint;
    private Paint digitalAmPmPaint;
    private Paint digitalSecondsPaint;
    private Paint datePaint;
    private Paint watchBatteryTextPaint;
    private Paint phoneBatteryTextPaint;
    private Paint weatherTextPaint;

    private static final int ID_DATA_0 = 0;
    private static final int ID_DATA_1 = 1;
    private static final int ID_DATA_2 = 2;
    private static final int ID_DATA_3 = 3;
    private static final int ID_DATA_4 = 4;
    private static final int ID_DATA_5 = 5;
    
    /**
     * Each ID equals its own index, 0 to 5. The loop for color type 12 walks indexes and uses them
     * as keys, which only works while that stays true.
     */
    public static final int[] COMPLICATION_IDS = {
	ID_DATA_0, ID_DATA_1, ID_DATA_2, ID_DATA_3, ID_DATA_4, ID_DATA_5};
    

    private Paint background1ColorTintPaint;
    private Paint background2ColorTintPaint;
    private Paint colorLed1TintBitmapPaint;
    private Paint colorLed2TintBitmapPaint;
    private Paint colorLed3TintBitmapPaint;
    private Paint colorLed4TintBitmapPaint;
    private Paint colorLed5TintBitmapPaint;
    private Paint colorLed6TintBitmapPaint;
    private Paint clockHandTintBitmapPaint;
    private Paint colorSecondsTintBitmapPaint;
    private Paint secondsOutterTintBitmapPaint;
    private Paint colorMinutesTintBitmapPaint;
    private Paint colorHoursTintBitmapPaint;
    private Paint colorHighlightTintBitmapPaint;
    private Paint colorHighlight1TintBitmapPaint;
    private Paint colorHighlight2TintBitmapPaint;
    private Paint colorGlowTintBitmapPaint;
    private Paint colorGlow1TintBitmapPaint;
    private Paint colorGlow2TintBitmapPaint;
    private int ambientColor;

    private Paint ambientColorTintPaint;
    private Paint ambientCircleCenterPaint;
    private Paint backgroundBitmapPaint;
    private Paint clockHandBitmapPaint;
    private Paint weatherBitmapPaint;
    private Paint batteryPercentPaint;
    private Paint batteryTextBackPaint;
    private Typeface NORMAL_TYPEFACE;

    private SparseArray<Integer> compIdArray;

    private Paint watchBitmapPaint;
    private Paint phoneBitmapPaint;
    private Paint stepTextPaint;
    private boolean isRound;
    private int screenWidth;
    private int screenSize;
    private Context context;

    private SharedPreferences sharedPrefs;


    private Paint digitalBitmapPaint;

    /**
     * Radius and offset are given for a 300 px screen and scaled to screenSize. For example, with
     * screenSize 450, radius 3 becomes 4.5 px. The same offset is used for x and y. A radius of
     * zero or less removes the shadow instead.
     */
    private void setShadowLayer(Paint paint, float radius, float gradius, int color) {
	if (radius > 0) {
	    float gradius2 = screenSize / 300f * gradius;
	    paint.setShadowLayer(screenSize / 300f * radius, gradius2, gradius2, color);
	} else {
	    paint.clearShadowLayer();
	}
    }

    private Paint numbersBitmapPaint;

    private SparseArray<Paint> compRangePaintArray;
    private SparseArray<Paint> compShortTextPaintArray;
    private SparseArray<Paint> compLongTextPaintArray;

    private Paint compRangedValue2Paint;
    private int background1Color;
    private int background2Color;
    private int text1Color;
    private int text2Color;

    /**
     * Every color falls back to its resource default when its preference key was never written.
     * The setThemeOptions methods read these fields, so this must run before them.
     */
    private void setThemeColors() {
	background1Color = sharedPrefs.getInt("background1ColorPicker", getResources().getColor(R.color.background1));
	background2Color = sharedPrefs.getInt("background2ColorPicker", getResources().getColor(R.color.background2));
	highlightColor = sharedPrefs.getInt("highlightColorPicker", getResources().getColor(R.color.highlight));
	highlight1Color = sharedPrefs.getInt("highlight1ColorPicker", getResources().getColor(R.color.highlight1));
	highlight2Color = sharedPrefs.getInt("highlight2ColorPicker", getResources().getColor(R.color.highlight2));
	glowColor = sharedPrefs.getInt("glowColorPicker", getResources().getColor(R.color.glow));
	glow1Color = sharedPrefs.getInt("glow1ColorPicker", getResources().getColor(R.color.glow1));
	glow2Color = sharedPrefs.getInt("glow2ColorPicker", getResources().getColor(R.color.glow2));
	numbersColor = sharedPrefs.getInt("numberColorPicker", getResources().getColor(R.color.numbers));
	secondsColor = sharedPrefs.getInt("secondsColorPicker", getResources().getColor(R.color.seconds));
	minutesColor = sharedPrefs.getInt("minutesColorPicker", getResources().getColor(R.color.minutes));
	hoursColor = sharedPrefs.getInt("hoursColorPicker", getResources().getColor(R.color.hours));
	textColor = sharedPrefs.getInt("textColorPicker", getResources().getColor(R.color.text));
	text1Color = sharedPrefs.getInt("text1ColorPicker", getResources().getColor(R.color.text1));
	text2Color = sharedPrefs.getInt("text2ColorPicker", getResources().getColor(R.color.text2));
	ambientColor = sharedPrefs.getInt("ambientColorPicker", getResources().getColor(R.color.ambient));
    }

    /**
     * The colorType codes are fixed numbers shared by every caller. An unknown code changes
     * nothing. MULTIPLY tints a bitmap, so white areas take the color and darker areas stay dark.
     * SRC_ATOP paints the color over every opaque pixel and keeps the alpha, which suits
     * single-color icons.
     */
    public void setupOptions(int colorType, int color) {

	if (colorType == 1) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    background1ColorTintPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == 2) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    background2ColorTintPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == 10) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    numbersBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == 14) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    clockHandTintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == 15) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorSecondsTintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	    // The seconds color also drives the second ranged-value paint, so ranged progress matches
	    // the seconds hand.
	    compRangedValue2Paint.setColor(color);
	    secondsOutterTintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == 16) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorMinutesTintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == 17) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorHoursTintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == 3) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorHighlightTintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == 4) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorHighlight1TintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == 5) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorHighlight2TintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == 21) {
	    colorLed1TintBitmapPaint.setColor(color);
	} else if (colorType == 22) {
	    colorLed2TintBitmapPaint.setColor(color);
	} else if (colorType == 23) {
	    colorLed3TintBitmapPaint.setColor(color);
	} else if (colorType == 24) {
	    colorLed4TintBitmapPaint.setColor(color);
	} else if (colorType == 25) {
	    colorLed5TintBitmapPaint.setColor(color);
	} else if (colorType == 26) {
	    colorLed6TintBitmapPaint.setColor(color);
	} else if (colorType == 6) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorGlowTintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == 7) {
	    watchBatteryTextPaint.setColor(color);
	    setPaintGlow(watchBatteryTextPaint, 3);
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorGlow1TintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == 8) {
	    phoneBatteryTextPaint.setColor(color);
	    setPaintGlow(phoneBatteryTextPaint, 3);
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorGlow2TintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == 11) {
	    datePaint.setColor(color);
	} else if (colorType == 12) {
	    weatherTextPaint.setColor(color);
	    stepTextPaint.setColor(color);
	    // Every index 0 to 5 needs an entry in compIdArray. A missing key returns null, and
	    // unboxing it throws. Entries of 0 are skipped here, so the ID_DATA_0 paints are colored
	    // only by type 13 or setColor.
	    for(int i = 0; i < COMPLICATION_IDS.length; i++) {
		if (compIdArray.get(i) != 0) {
		    compRangePaintArray.get(compIdArray.get(i)).setColor(color);
		    compShortTextPaintArray.get(compIdArray.get(i)).setColor(color);
		    compLongTextPaintArray.get(compIdArray.get(i)).setColor(color);
		}
	    }
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	    weatherBitmapPaint.setColorFilter(porterDuffColorFilter1);
	    watchBitmapPaint.setColorFilter(porterDuffColorFilter1);
	    phoneBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == 13) {
	    digitalHourPaint.setColor(color);
	    digitalAmPmPaint.setColor(color);
	    digitalSecondsPaint.setColor(color);
	    compRangePaintArray.get(ID_DATA_0).setColor(color);
	    compLongTextPaintArray.get(ID_DATA_0).setColor(color);
	    compShortTextPaintArray.get(ID_DATA_0).setColor(color);
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	    digitalBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == 9) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    ambientColorTintPaint.setColorFilter(porterDuffColorFilter1);
	    ambientCircleCenterPaint.setColorFilter(porterDuffColorFilter1);
	    colorGlow1TintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	    colorGlow2TintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	    tickPaint.setColor(color);
	    PorterDuffColorFilter porterDuffColorFilter3 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    clockHandBitmapPaint.setColorFilter(porterDuffColorFilter3);
	} else if (colorType == 18) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    backgroundBitmapPaint.setColorFilter(porterDuffColorFilter1);
	}
    }

    /**
     * Replaces the hand paint with a fresh one so that a filter left by color type 9 is dropped.
     * No theme method touches this paint, so modes other than 0 must call this first.
     */
    private void resetHandsFilter() {
	clockHandBitmapPaint.reset();
	clockHandBitmapPaint = new Paint();
	clockHandBitmapPaint.setColor(Color.WHITE);
	clockHandBitmapPaint.setFilterBitmap(true);
    }

    /**
     * Loads the colors first, because the calls below read the fields it sets. Types 6, 9, 14 and
     * 21 to 26 are not applied here.
     */
    public void setThemeOptions() {
	setThemeColors();
	setupOptions(1, background1Color);
	setupOptions(2, background2Color);
	setupOptions(3, highlightColor);
	setupOptions(4, highlight1Color);
	setupOptions(5, highlight2Color);
	setupOptions(7, glow1Color);
	setupOptions(8, glow2Color);
	setupOptions(10, numbersColor);
	setupOptions(15, secondsColor);
	setupOptions(16, minutesColor);
	setupOptions(17, hoursColor);
	setupOptions(11, textColor);
	setupOptions(12, text1Color);
	setupOptions(13, text2Color);
	setupOptions(18, Color.WHITE);
	// Runs last so that the glow left on the date and digital paints by an earlier glow mode is
	// removed.
	setGlowPaints(false);
    }

    /**
     * Uses fixed greys instead of preferences, so setThemeColors is not needed here.
     */
    private void setThemeOptionsGrey() {
	setupOptions(1, Color.LTGRAY);
	setupOptions(2, Color.LTGRAY);
	setupOptions(3, Color.WHITE);
	setupOptions(4, Color.WHITE);
	setupOptions(5, Color.WHITE);
	setupOptions(7, Color.LTGRAY);
	setupOptions(8, Color.LTGRAY);
	setupOptions(10, Color.WHITE);
	setupOptions(15, Color.WHITE);
	setupOptions(16, Color.LTGRAY);
	setupOptions(17, Color.LTGRAY);
	setupOptions(11, Color.LTGRAY);
	setupOptions(12, Color.LTGRAY);
	setupOptions(13, Color.LTGRAY);
	setupOptions(18, Color.WHITE);
	setGlowPaints(false);

	// Must come after types 7 and 8, which turn the battery-text glow back on.
	setPaintGlow(watchBatteryTextPaint, 0);
	setPaintGlow(phoneBatteryTextPaint, 0);
	setPaintGlow(datePaint, 0);
	// Clears the date shadow directly, whatever setPaintGlow left on it.
	datePaint.clearShadowLayer();
    }

    /**
     * setThemeColors is still needed, for ambientColor. The battery text keeps the glow added by
     * types 7 and 8.
     */
    private void setThemeOptionsGlow() {
	setThemeColors();
	setupOptions(1, getResources().getColor(R.color.mediumgrey));
	setupOptions(2, getResources().getColor(R.color.darkergrey));
	setupOptions(3, getResources().getColor(R.color.mediumgrey));
	setupOptions(4, getResources().getColor(R.color.mediumgrey));
	setupOptions(5, getResources().getColor(R.color.mediumgrey));
	setupOptions(7, ambientColor);
	setupOptions(8, ambientColor);
	setupOptions(10, ambientColor);
	setupOptions(15, ambientColor);
	setupOptions(16, ambientColor);
	setupOptions(17, ambientColor);
	setupOptions(11, ambientColor);
	setupOptions(12, ambientColor);
	setupOptions(13, ambientColor);
	setupOptions(18, getResources().getColor(R.color.mediumgrey));
	setGlowPaints(true);

    }

    private void setGlowPaints(boolean isGlow) {
	if(isGlow) {
	    setPaintGlow(colorGlow1TintBitmapPaint, 3);
	    setPaintGlow(colorGlow2TintBitmapPaint, 3);
	    setPaintGlow(numbersBitmapPaint, 3);
	    setPaintGlow(colorSecondsTintBitmapPaint, 3);
	    setPaintGlow(colorMinutesTintBitmapPaint, 3);
	    setPaintGlow(colorHoursTintBitmapPaint, 3);
	    setPaintGlow(digitalHourPaint, 3);
	    setPaintGlow(digitalSecondsPaint, 3);
	    setPaintGlow(digitalAmPmPaint, 3);
	    setPaintGlow(datePaint, 3);
	    setPaintGlow(compLongTextPaintArray.get(ID_DATA_0), 3);
	    setPaintGlow(compShortTextPaintArray.get(ID_DATA_0), 3);
	} else {
	    setPaintGlow(colorGlow1TintBitmapPaint, 0);
	    setPaintGlow(colorGlow2TintBitmapPaint, 0);
	    setPaintGlow(numbersBitmapPaint, 0);
	    setPaintGlow(colorSecondsTintBitmapPaint, 0);
	    setPaintGlow(colorMinutesTintBitmapPaint, 0);
	    setPaintGlow(colorHoursTintBitmapPaint, 0);
	    setPaintGlow(digitalHourPaint, 0);
	    setPaintGlow(digitalSecondsPaint, 0);
	    setPaintGlow(digitalAmPmPaint, 0);
	    setPaintGlow(datePaint, 0);
	    setPaintGlow(compLongTextPaintArray.get(ID_DATA_0), 0);
	    setPaintGlow(compShortTextPaintArray.get(ID_DATA_0), 0);
	}

    }

    /**
     * screenMode 0 tints everything with the ambient color, 2 uses grey, 3 uses glow, and any
     * other value uses the full theme. The in-ambient and always-ambient branches behave the same.
     * When neither flag is set, the full theme always applies.
     */
    public void setAmbientScreenColors() {

	if (sharedPrefs.getBoolean("inAmbientMode",false)) {
	    if (sharedPrefs.getInt("screenMode", 0) == 0) {
		// setColor runs first. The type 9 call below is last so that its filters on the glow and
		// hand paints are the ones that remain.
		setColor(sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		setupOptions(15, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		setupOptions(11, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		setupOptions(12, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		setupOptions(13, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		setupOptions(9, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		// Removes the battery and date glow that an earlier theme pass left through types 7 and 8.
		setPaintGlow(watchBatteryTextPaint, 0);
		setPaintGlow(phoneBatteryTextPaint, 0);
		setPaintGlow(datePaint, 0);
		datePaint.clearShadowLayer();
	    } else if (sharedPrefs.getInt("screenMode", 0) == 2) {
		resetHandsFilter();
		setThemeOptionsGrey();
	    } else if (sharedPrefs.getInt("screenMode", 0) == 3) {
		resetHandsFilter();
		setThemeOptionsGlow();
	    } else {
		resetHandsFilter();
		setThemeOptions();
	    }
	} else {
	    if (sharedPrefs.getBoolean("isAlwaysAmbient",false)) {
		if (sharedPrefs.getInt("screenMode", 0) == 0) {
		    setColor(sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		    setupOptions(15, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		    setupOptions(11, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		    setupOptions(12, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		    setupOptions(13, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		    setupOptions(9, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		    setPaintGlow(watchBatteryTextPaint, 0);
		    setPaintGlow(phoneBatteryTextPaint, 0);
		    setPaintGlow(datePaint, 0);
		    datePaint.clearShadowLayer();
		} else if (sharedPrefs.getInt("screenMode", 0) == 2) {
		    resetHandsFilter();
		    setThemeOptionsGrey();
		} else if (sharedPrefs.getInt("screenMode", 0) == 3) {
		    resetHandsFilter();
		    setThemeOptionsGlow();
		} else {
		    resetHandsFilter();
		    setThemeOptions();
		 }
	    } else {
		resetHandsFilter();
		setThemeOptions();
	    }
	}
    }

    private Paint createTextPaint(int color) {
	return createTextPaint(color, NORMAL_TYPEFACE);
    }

    /**
     * Antialiasing is always on for text paints.
     */
    protected Paint createTextPaint(int defaultInteractiveColor, Typeface typeface) {
	Paint paint = new Paint();
	paint.setColor(defaultInteractiveColor);
	paint.setTypeface(typeface);
	paint.setAntiAlias(true);
	return paint;
    }

    /**
     * Base sizes are for a 300 px wide screen. For example, at a width of 450 the date size 18
     * becomes 27. This must run after screenWidth is set, because a width of 0 gives text size 0.
     */
    public void setPaintTextSizes() {
	context.getResources();
	// The round layout is always assumed, whatever the device shape.
	isRound = true;

	resetTextPaint(datePaint, 18);
	resetTextPaint(digitalHourPaint, 35);
	resetTextPaint(digitalAmPmPaint, 20);
	resetTextPaint(digitalSecondsPaint, 20);
	resetTextPaint(watchBatteryTextPaint, 25);
	resetTextPaint(phoneBatteryTextPaint, 25);
	resetTextPaint(batteryTextBackPaint, 25);
	resetTextPaint(weatherTextPaint, 20);
	resetTextPaint(stepTextPaint, 20);

    }

    /**
     * Scales by screenWidth, while the shadow sizes scale by screenSize.
     */
    private synchronized void resetTextPaint(Paint paint, int defineSize) {
	float screenSizeFactor = screenWidth / 300f;
	paint.setTextSize(defineSize * screenSizeFactor);
    }

    /**
     * Applies one color to all text and icon paints, as used by ambient screenMode 0.
     */
    public void setColor(int color) {
	digitalHourPaint.setColor(color);
	digitalAmPmPaint.setColor(color);
	digitalSecondsPaint.setColor(color);
	datePaint.setColor(color);
	batteryPercentPaint.setColor(color);
	watchBatteryTextPaint.setColor(color);
	phoneBatteryTextPaint.setColor(color);
	weatherTextPaint.setColor(color);
	stepTextPaint.setColor(color);
	// These slots are set directly as well as through the lookup loop below.
	compLongTextPaintArray.get(ID_DATA_0).setColor(color);
	compShortTextPaintArray.get(ID_DATA_0).setColor(color);
	compShortTextPaintArray.get(ID_DATA_1).setColor(color);

	// Unlike color type 12, this does not skip entries equal to 0. Every complication ID must map
	// in compIdArray to a key present in all three paint arrays.
	for (int compId : COMPLICATION_IDS) {
	    compRangePaintArray.get(compIdArray.get(compId)).setColor(color);
	    compShortTextPaintArray.get(compIdArray.get(compId)).setColor(color);
	    compLongTextPaintArray.get(compIdArray.get(compId)).setColor(color);
	}

	PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	digitalBitmapPaint.setColorFilter(porterDuffColorFilter);
	watchBitmapPaint.setColorFilter(porterDuffColorFilter);
	phoneBitmapPaint.setColorFilter(porterDuffColorFilter);
	weatherBitmapPaint.setColorFilter(porterDuffColorFilter);
    }

    /**
     * Pads to at least two digits. For example, 7 becomes "07", while 12 stays "12".
     */
    private String formatTwoDigitNumber(int hour) {
	return String.format("%02d", hour);
    }
}
