package com.peltera.watchface.steampunk.watchface;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.SparseArray;

import com.peltera.watchface.steampunk.R;
import com.peltera.watchface.steampunk.utils.PelteraData;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the drawing state of the face: one square offscreen bitmap, its canvas, and the paints and
 * typefaces used on it. Sizes are expressed for a 300px screen and scaled to screenSize.
 */
public class DrawWatchFace implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    protected Time time;

    private Bitmap palletBitmap;
    private Canvas canvas;

    /**
     * This is the side length in pixels of the square pallet bitmap and the basis of all 300px
     * scaling.
     */
    private int screenSize;
    private Date date;

    private Calendar analogCalendar;
    private Calendar digitalCalendar;
    private PelteraData pelteraData;
    private Context context;

    private Typeface DATE_TYPEFACE;
    private Typeface BATTERY_TYPEFACE;
    private Typeface NORMAL_TYPEFACE;
    private Typeface DIGITAl_TYPEFACE;

    /**
     * Each value equals its own index. The setup loops rely on this when keying the paint arrays
     * by id.
     */
    public static final int[] COMPLICATION_IDS = {0, 1, 2, 3, 4, 5};

    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor prefEditor;

    private Paint ambientColorTintPaint;
    private Paint ambientCircleCenterPaint;
    private Paint datePaint;
    private Paint digitalHourPaint;
    private Paint digitalAmPmPaint;
    private Paint background1ColorTintPaint;
    private Paint background2ColorTintPaint;
    private Paint digitalSecondsPaint;
    private Paint watchBatteryTextPaint;
    private Paint watchBitmapPaint;
    private Paint digitalBitmapPaint;
    private Paint stepTextPaint;
    private Paint phoneBatteryTextPaint;
    private Paint phoneBitmapPaint;
    private Paint weatherTextPaint;
    private Paint weatherBitmapPaint;
    private Paint clockHandBitmapPaint;
    private Paint clockHandTintBitmapPaint;
    private Paint colorSecondsTintBitmapPaint;
    private Paint secondsOutterTintBitmapPaint;
    private Paint colorMinutesTintBitmapPaint;
    private Paint colorHoursTintBitmapPaint;
    private Paint colorHighlightTintBitmapPaint;
    private Paint colorHighlight1TintBitmapPaint;
    private Paint colorHighlight2TintBitmapPaint;
    private Paint colorLed1TintBitmapPaint;
    private Paint colorLed2TintBitmapPaint;
    private Paint colorLed3TintBitmapPaint;
    private Paint colorLed4TintBitmapPaint;
    private Paint colorLed5TintBitmapPaint;
    private Paint colorLed6TintBitmapPaint;
    private Paint colorGlowTintBitmapPaint;
    private Paint colorGlow1TintBitmapPaint;
    private Paint colorGlow2TintBitmapPaint;
    private Paint batteryPercentPaint;
    private Paint tickPaint;
    private Paint backgroundPaint;
    private Paint numbersBitmapPaint;
    private Paint canvasMaskPaint;
    private Paint shortcutPaint;
    private Paint shortcutBWPaint;
    private Paint mHandCenterPaintBitmap;

    private Paint backgroundBitmapPaint;
    private Paint batteryTextBackPaint;

    private Paint compRangedValue1Paint;
    private Paint compRangedValue2Paint;
    private SparseArray<Integer> compIdArray;
    private SparseArray<Paint> compRangePaintArray;
    private SparseArray<Paint> compLongTextPaintArray;
    private SparseArray<Paint> compShortTextPaintArray;

    private String digital_mAmString;
    private String digital_mPmString;
    private float digital_mLineHeight;

    private int weatherCondition;
    private String currentTemp;

    /**
     * Builds the preferences, typefaces, offscreen bitmap and every Paint used to draw the face.
     * context and screenSize must be set before this runs. The order matters: typefaces before the
     * text paints that use them, and all paints before setThemeColors.
     */
    private void setupEverything() {

        Resources resources = context.getResources();

        // initialize "sharedPreferences" variable
        sharedPrefs = context.getSharedPreferences("SteamPunk_Prefs", Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        pelteraData = new PelteraData(context, "data", "SECRET_KEY_PLACEHOLDER");
        // commit writes synchronously and returns only once the value is stored, unlike apply.
        prefEditor.putBoolean("drawWatchfaceSetup", false).commit();

        time = new Time();

        // set watchface typefaces
        NORMAL_TYPEFACE = Typeface.createFromAsset(context.getAssets(), "fonts/BASKVILL.ttf");
        DATE_TYPEFACE = Typeface.createFromAsset(context.getAssets(), "fonts/Capsule_X.otf");
        BATTERY_TYPEFACE = Typeface.createFromAsset(context.getAssets(), "fonts/digital-7-mono.ttf");
        DIGITAl_TYPEFACE = Typeface.createFromAsset(context.getAssets(), "fonts/IRON_MAN.ttf");

        // screenSize must already be positive here, because Bitmap.createBitmap throws
        // IllegalArgumentException for a zero or negative width or height. Every scaled stroke,
        // dash and blur below also depends on it.
        palletBitmap = Bitmap.createBitmap(screenSize, screenSize, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(palletBitmap);
        backgroundBitmapPaint = new Paint();
        backgroundBitmapPaint.setColor(Color.BLACK);
        backgroundBitmapPaint.setFilterBitmap(true);

        background1ColorTintPaint = new Paint();
        background1ColorTintPaint.setColor(getResources().getColor(R.color.white));
        background1ColorTintPaint.setAntiAlias(true);
        background1ColorTintPaint.setStyle(Paint.Style.FILL);
        background1ColorTintPaint.setTextAlign(Paint.Align.CENTER);

        background2ColorTintPaint = new Paint();
        background2ColorTintPaint.setColor(getResources().getColor(R.color.white));
        background2ColorTintPaint.setAntiAlias(true);
        background2ColorTintPaint.setStyle(Paint.Style.FILL);
        background2ColorTintPaint.setTextAlign(Paint.Align.CENTER);

        ambientColorTintPaint = new Paint();
        ambientColorTintPaint.setColor(getResources().getColor(R.color.white));
        // An alpha of 255 is fully opaque.
        ambientColorTintPaint.setAlpha(255);
        ambientColorTintPaint.setAntiAlias(true);
        ambientColorTintPaint.setStyle(Paint.Style.STROKE);
        setStrokeThickness(ambientColorTintPaint,3f);
        ambientColorTintPaint.setTextAlign(Paint.Align.CENTER);

        ambientCircleCenterPaint = new Paint();
        ambientCircleCenterPaint.setColor(getResources().getColor(R.color.white));
        ambientCircleCenterPaint.setAlpha(255);
        ambientCircleCenterPaint.setAntiAlias(true);
        ambientCircleCenterPaint.setStyle(Paint.Style.STROKE);
        setStrokeThickness(ambientCircleCenterPaint,3f);
        ambientCircleCenterPaint.setTextAlign(Paint.Align.CENTER);

        tickPaint = new Paint();
        tickPaint.setColor(getResources().getColor(R.color.white));
        setStrokeThickness(tickPaint,2f);
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);

        // Calendar.getInstance uses the default time zone and locale in effect at setup time.
        analogCalendar = Calendar.getInstance();
        digital_mLineHeight = resources.getDimension(R.dimen.digital_line_height);
        digital_mAmString = "AM";
        digital_mPmString = "PM";

        backgroundPaint = new Paint();
        backgroundPaint.setColor(resources.getColor(R.color.black));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setFilterBitmap(true);

        datePaint = new Paint();
        // The Paint returned by createTextPaint replaces the one made on the line above, so only
        // settings applied after this call remain.
        datePaint = createTextPaint(resources.getColor(R.color.white),DATE_TYPEFACE);
        datePaint.setTextAlign(Paint.Align.CENTER);

        digitalHourPaint = new Paint();
        digitalHourPaint = createTextPaint(resources.getColor(R.color.white),DIGITAl_TYPEFACE);
        digitalHourPaint.setTextAlign(Paint.Align.CENTER);

        digitalAmPmPaint = new Paint();
        digitalAmPmPaint = createTextPaint(resources.getColor(R.color.white),DIGITAl_TYPEFACE);
        digitalAmPmPaint.setTextAlign(Paint.Align.RIGHT);

        digitalSecondsPaint = new Paint();
        digitalSecondsPaint = createTextPaint(resources.getColor(R.color.white),DIGITAl_TYPEFACE);
        digitalSecondsPaint.setTextAlign(Paint.Align.LEFT);

        watchBatteryTextPaint = new Paint();
        watchBatteryTextPaint = createTextPaint(resources.getColor(R.color.white),BATTERY_TYPEFACE);
        watchBatteryTextPaint.setTextAlign(Paint.Align.CENTER);

        batteryTextBackPaint = new Paint();
        batteryTextBackPaint = createTextPaint(resources.getColor(R.color.mediumdarkgrey),BATTERY_TYPEFACE);
        batteryTextBackPaint.setTextAlign(Paint.Align.CENTER);
        setShadowLayer(batteryTextBackPaint,1.0f,0.0f, Color.BLACK);

        watchBitmapPaint = new Paint();
        watchBitmapPaint.setColor(resources.getColor(R.color.white));
        watchBitmapPaint.setFilterBitmap(true);
        watchBitmapPaint.setTextAlign(Paint.Align.CENTER);
        // SRC_ATOP with a solid colour replaces the colour of every visible pixel but keeps the
        // bitmap's alpha, so icons draw as single-colour silhouettes. This one filter object is
        // shared by the watch, digital, phone and weather bitmap paints.
        ColorFilter mWatchBatteryColorFilter = new PorterDuffColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        watchBitmapPaint.setColorFilter(mWatchBatteryColorFilter);

        digitalBitmapPaint = new Paint();
        digitalBitmapPaint.setColor(resources.getColor(R.color.white));
        digitalBitmapPaint.setFilterBitmap(true);
        digitalBitmapPaint.setTextAlign(Paint.Align.CENTER);
        digitalBitmapPaint.setColorFilter(mWatchBatteryColorFilter);

        stepTextPaint = new Paint();
        stepTextPaint = createTextPaint(resources.getColor(R.color.white));
        stepTextPaint.setTextAlign(Paint.Align.CENTER);
        setShadowLayer(stepTextPaint,.7f,0.7f,Color.BLACK);

        phoneBatteryTextPaint = new Paint();
        phoneBatteryTextPaint = createTextPaint(resources.getColor(R.color.white),BATTERY_TYPEFACE);
        phoneBatteryTextPaint.setTextAlign(Paint.Align.CENTER);

        phoneBitmapPaint = new Paint();
        phoneBitmapPaint.setColor(resources.getColor(R.color.white));
        phoneBitmapPaint.setFilterBitmap(true);
        phoneBitmapPaint.setTextAlign(Paint.Align.CENTER);
        phoneBitmapPaint.setColorFilter(mWatchBatteryColorFilter);

        weatherTextPaint = new Paint();
        weatherTextPaint = createTextPaint(resources.getColor(R.color.white));
        weatherTextPaint.setTextAlign(Paint.Align.CENTER);
        setShadowLayer(weatherTextPaint,0.7f,0.7f,Color.BLACK);

        weatherBitmapPaint = new Paint();
        weatherBitmapPaint.setColor(resources.getColor(R.color.white));
        weatherBitmapPaint.setFilterBitmap(true);
        weatherBitmapPaint.setTextAlign(Paint.Align.CENTER);
        weatherBitmapPaint.setColorFilter(mWatchBatteryColorFilter);

        clockHandBitmapPaint = new Paint();
        clockHandBitmapPaint.setColor(resources.getColor(R.color.white));
        clockHandBitmapPaint.setFilterBitmap(true);

        clockHandTintBitmapPaint = new Paint();
        clockHandTintBitmapPaint.setColor(resources.getColor(R.color.white));
        clockHandTintBitmapPaint.setFilterBitmap(true);

        colorSecondsTintBitmapPaint = new Paint();
        colorSecondsTintBitmapPaint.setColor(resources.getColor(R.color.white));
        colorSecondsTintBitmapPaint.setFilterBitmap(true);
        // These blur radii are raw pixels and do not follow screenSize, unlike the strokes set
        // through setStrokeThickness.
        colorSecondsTintBitmapPaint.setMaskFilter(new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL));

        secondsOutterTintBitmapPaint = new Paint();
        secondsOutterTintBitmapPaint.setColor(resources.getColor(R.color.white));
        secondsOutterTintBitmapPaint.setFilterBitmap(true);
        secondsOutterTintBitmapPaint.setStyle(Paint.Style.STROKE);
        // Here 17 means 17px on a 300px screen, or about 22.7px on a 400px screen.
        setStrokeThickness(secondsOutterTintBitmapPaint,17f);
        secondsOutterTintBitmapPaint.setMaskFilter(new BlurMaskFilter(3f, BlurMaskFilter.Blur.NORMAL));

        colorMinutesTintBitmapPaint = new Paint();
        colorMinutesTintBitmapPaint.setColor(resources.getColor(R.color.white));
        colorMinutesTintBitmapPaint.setFilterBitmap(true);

        colorHoursTintBitmapPaint = new Paint();
        colorHoursTintBitmapPaint.setTextAlign(Paint.Align.CENTER);
        colorHoursTintBitmapPaint.setFilterBitmap(true);

        colorHighlightTintBitmapPaint = new Paint();
        colorHighlightTintBitmapPaint.setColor(resources.getColor(R.color.white));
        colorHighlightTintBitmapPaint.setAntiAlias(true);
        colorHighlightTintBitmapPaint.setFilterBitmap(true);

        colorHighlight1TintBitmapPaint = new Paint();
        colorHighlight1TintBitmapPaint.setColor(resources.getColor(R.color.white));
        colorHighlight1TintBitmapPaint.setAntiAlias(true);
        colorHighlight1TintBitmapPaint.setFilterBitmap(true);
        setStrokeThickness(colorHighlight1TintBitmapPaint,8f);
        colorHighlight1TintBitmapPaint.setStyle(Paint.Style.STROKE);

        colorHighlight2TintBitmapPaint = new Paint();
        colorHighlight2TintBitmapPaint.setColor(resources.getColor(R.color.white));
        colorHighlight2TintBitmapPaint.setAntiAlias(true);
        colorHighlight2TintBitmapPaint.setFilterBitmap(true);
        setStrokeThickness(colorHighlight2TintBitmapPaint,8f);
        colorHighlight2TintBitmapPaint.setStyle(Paint.Style.STROKE);

        colorLed1TintBitmapPaint = new Paint();
        colorLed1TintBitmapPaint.setColor(resources.getColor(R.color.white));
        colorLed1TintBitmapPaint.setAntiAlias(true);
        colorLed1TintBitmapPaint.setFilterBitmap(true);
        setStrokeThickness(colorLed1TintBitmapPaint,7f);
        colorLed1TintBitmapPaint.setStyle(Paint.Style.STROKE);

        colorLed2TintBitmapPaint = new Paint();
        colorLed2TintBitmapPaint.setColor(resources.getColor(R.color.white));
        colorLed2TintBitmapPaint.setAntiAlias(true);
        colorLed2TintBitmapPaint.setFilterBitmap(true);
        setStrokeThickness(colorLed2TintBitmapPaint,7f);
        colorLed2TintBitmapPaint.setStyle(Paint.Style.STROKE);

        colorLed3TintBitmapPaint = new Paint();
        colorLed3TintBitmapPaint.setColor(resources.getColor(R.color.white));
        colorLed3TintBitmapPaint.setAntiAlias(true);
        colorLed3TintBitmapPaint.setFilterBitmap(true);
        setStrokeThickness(colorLed3TintBitmapPaint,7f);
        colorLed3TintBitmapPaint.setStyle(Paint.Style.STROKE);

        colorLed4TintBitmapPaint = new Paint();
        colorLed4TintBitmapPaint.setColor(resources.getColor(R.color.white));
        colorLed4TintBitmapPaint.setAntiAlias(true);
        colorLed4TintBitmapPaint.setFilterBitmap(true);
        setStrokeThickness(colorLed4TintBitmapPaint,7f);
        colorLed4TintBitmapPaint.setStyle(Paint.Style.STROKE);

        colorLed5TintBitmapPaint = new Paint();
        colorLed5TintBitmapPaint.setColor(resources.getColor(R.color.white));
        colorLed5TintBitmapPaint.setAntiAlias(true);
        colorLed5TintBitmapPaint.setFilterBitmap(true);
        setStrokeThickness(colorLed5TintBitmapPaint,7f);
        colorLed5TintBitmapPaint.setStyle(Paint.Style.STROKE);

        colorLed6TintBitmapPaint = new Paint();
        colorLed6TintBitmapPaint.setColor(resources.getColor(R.color.white));
        colorLed6TintBitmapPaint.setAntiAlias(true);
        colorLed6TintBitmapPaint.setFilterBitmap(true);
        setStrokeThickness(colorLed6TintBitmapPaint,7f);
        colorLed6TintBitmapPaint.setStyle(Paint.Style.STROKE);

        colorGlowTintBitmapPaint = new Paint();
        colorGlowTintBitmapPaint.setColor(resources.getColor(R.color.white));
        colorGlowTintBitmapPaint.setAntiAlias(true);
        colorGlowTintBitmapPaint.setFilterBitmap(true);
        colorGlowTintBitmapPaint.setStyle(Paint.Style.FILL);

        colorGlow1TintBitmapPaint = new Paint();
        colorGlow1TintBitmapPaint.setColor(resources.getColor(R.color.white));
        colorGlow1TintBitmapPaint.setStyle(Paint.Style.STROKE);
        colorGlow1TintBitmapPaint.setFilterBitmap(true);
        setStrokeThickness(colorGlow1TintBitmapPaint,6f);

        colorGlow2TintBitmapPaint = new Paint();
        colorGlow2TintBitmapPaint.setColor(resources.getColor(R.color.white));
        colorGlow2TintBitmapPaint.setStyle(Paint.Style.STROKE);
        colorGlow2TintBitmapPaint.setFilterBitmap(true);
        setStrokeThickness(colorGlow2TintBitmapPaint,6f);

        batteryPercentPaint = new Paint();
        batteryPercentPaint.setColor(resources.getColor(R.color.white));
        batteryPercentPaint.setStyle(Paint.Style.STROKE);
        batteryPercentPaint.setFilterBitmap(true);
        setStrokeThickness(batteryPercentPaint,7f);
        setDashedStroke(batteryPercentPaint,2f,3f);

        numbersBitmapPaint = new Paint();
        numbersBitmapPaint.setStyle(Paint.Style.FILL);
        numbersBitmapPaint.setColor(resources.getColor(R.color.white));
        numbersBitmapPaint.setFilterBitmap(true);

        canvasMaskPaint = new Paint();
        canvasMaskPaint.setColor(Color.BLACK);
        canvasMaskPaint.setFilterBitmap(true);
        // DST_IN keeps what is already on the canvas only where this paint draws opaque pixels.
        // Drawing a mask bitmap with it cuts the canvas to the mask's shape.
        canvasMaskPaint.setXfermode(new PorterDuffXfermode( PorterDuff.Mode.DST_IN ));

        shortcutPaint = new Paint();
        shortcutPaint.setFilterBitmap(true);

        shortcutBWPaint = new Paint();
        shortcutBWPaint.setFilterBitmap(true);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns every colour into its grey level, so shortcuts drawn with this paint
        // appear black and white.
        matrix.setSaturation(0);
        ColorFilter filter = new ColorMatrixColorFilter(matrix);
        shortcutBWPaint.setColorFilter(filter);

        mHandCenterPaintBitmap = new Paint();
        mHandCenterPaintBitmap.setTextAlign(Paint.Align.CENTER);
        mHandCenterPaintBitmap.setFilterBitmap(true);

        compRangedValue1Paint = new Paint();
        compRangedValue1Paint = createTextPaint(resources.getColor(R.color.mediumgrey));
        compRangedValue1Paint.setStyle(Paint.Style.STROKE);
        compRangedValue1Paint.setStrokeCap(Paint.Cap.ROUND);
        compRangedValue1Paint.setAntiAlias(true);
        setStrokeThickness(compRangedValue1Paint,4f);

        compRangedValue2Paint = new Paint();
        compRangedValue2Paint = createTextPaint(resources.getColor(R.color.white));
        compRangedValue2Paint.setStyle(Paint.Style.STROKE);
        compRangedValue2Paint.setStrokeCap(Paint.Cap.ROUND);
        compRangedValue2Paint.setAntiAlias(true);
        setStrokeThickness(compRangedValue2Paint,4f);

        // The length is only an initial capacity; the arrays stay empty until the loops below fill
        // them.
        compIdArray = new SparseArray<>(COMPLICATION_IDS.length);
        compRangePaintArray = new SparseArray<>(COMPLICATION_IDS.length);
        compLongTextPaintArray = new SparseArray<>(COMPLICATION_IDS.length);
        compShortTextPaintArray = new SparseArray<>(COMPLICATION_IDS.length);

        // The ids equal their indices, so compIdArray maps i to i. Reordering or renumbering
        // COMPLICATION_IDS changes which complication gets the digital typeface.
        for(int i = 0; i < COMPLICATION_IDS.length; i++) {
            compIdArray.put(i,COMPLICATION_IDS[i]);
        }

        for(int i = 0; i < COMPLICATION_IDS.length; i++) {

            Paint compPaint = new Paint();
            // Every index was filled by the loop above, so unboxing get(i) never meets null. Only
            // id 0 gets the digital typeface; the others use the default one from createTextPaint.
            if ( compIdArray.get(i) == 0 ) {
                compPaint = createTextPaint(getResources().getColor(R.color.white),DIGITAl_TYPEFACE);
                compPaint.setTextAlign(Paint.Align.CENTER);
            } else {
                compPaint = createTextPaint(getResources().getColor(R.color.white));
                compPaint.setTextAlign(Paint.Align.CENTER);
            }
            // The same Paint instance is stored for the range, short text and long text of one id.
            // A change made through any of the three arrays shows up in the other two for that id.
            compRangePaintArray.put(compIdArray.get(i),compPaint);
            compShortTextPaintArray.put(compIdArray.get(i),compPaint);
            compLongTextPaintArray.put(compIdArray.get(i),compPaint);

        }

        // This runs only after every paint above and every complication paint exists, so any paint
        // it reaches is already built.
        setThemeColors();
        digitalCalendar = Calendar.getInstance();
        date = new Date();

        // The value is -1 when no weather condition has been stored yet.
        weatherCondition = pelteraData.getInt("weatherCondition",-1);
        // The starting text ends in a degree sign.
        currentTemp = "13\u00B0";
    }

    private Resources getResources() {
        return context.getResources();
    }

    // scales a thickness given for a 300px screen to the actual screen size
    private void setStrokeThickness(Paint paint, float thickness) {
        // A thickness of 3 on a 400px screen gives a 4px stroke.
        paint.setStrokeWidth(( ( (float) screenSize )/( (float) 300.0 ))*thickness);
    }

    private void setDashedStroke(Paint paint, float innerThickness, float outterThickness) {
        // Both dash lengths scale like the strokes. On a 450px screen the factor is 1.5, so the 2
        // and 3 passed for the battery ring give a 3px dash followed by a 4.5px gap.
        float[] dash = {(( (float) screenSize )/( (float) 300.0 ))*innerThickness,(( (float) screenSize )/( (float) 300.0 ))*(outterThickness)};
        DashPathEffect pathEffect = new DashPathEffect(dash,0);
        paint.setPathEffect(pathEffect);
    }

    /**
     * A radius of zero or less removes any mask filter rather than building one. So passing 0
     * turns a blur off, and a BlurMaskFilter is never made with a non-positive radius.
     */
    private void setPaintBlur(Paint paint, float radius) {
        if(radius > 0) {
            // The radius is given for a 300px screen. On a 480px screen a radius of 5 becomes 8px.
            radius = ( ( (float) screenSize ) / ( (float) 300.0 ) ) * radius ;
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius,BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(blurMaskFilter);
        }else {
            paint.setMaskFilter(null);
        }
    }

    /**
     * Blur.SOLID keeps the shape fully opaque and blurs only outside its edge, giving a halo.
     * Blur.NORMAL in setPaintBlur softens the shape itself.
     */
    private void setPaintGlow(Paint paint, float radius) {
        if(radius > 0) {
            radius = ( ( (float) screenSize ) / ( (float) 300.0 ) ) * radius ;
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius,BlurMaskFilter.Blur.SOLID);
            paint.setMaskFilter(blurMaskFilter);
        }else {
            paint.setMaskFilter(null);
        }
    }

}
