/*
 * Draws a steampunk-style analog watch face (rotating gears, pipes, tinted hands, numerals and six
 * complication slots) into one square bitmap. That bitmap is then shown in an ImageView, copied
 * into a larger widget bitmap inside a watch frame, or painted onto a live-wallpaper canvas. Setup
 * always runs setupEverything, then scaleAllImages, then setPaintTextSizes: createWatch does this
 * on an AsyncTask and then starts a Handler loop, while createWatchWidget does it on the calling
 * thread and draws one frame. Each onDraw turns the current time into hand angles and picks
 * outline-ambient or full drawing from shared preferences, then masks the result to the face
 * shape. Colors are held in Paint color filters set per color slot by setupOptions, and most sizes
 * are authored for a 300-pixel face and multiplied by screenSize / 300.
 */
package com.peltera.watchface.steampunk.watchface;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.Time;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.RemoteViews;
import com.peltera.watchface.steampunk.utils.PelteraData;
import com.peltera.watchface.steampunk.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataRequest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import com.peltera.watchface.steampunk.R;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.os.Environment;
import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;
import android.os.Build;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import android.os.Bundle;
import com.peltera.watchface.steampunk.utils.DateFormatter;
import com.google.android.gms.common.ConnectionResult;

/**
 * Keeps all drawing state in fields shared by setup and drawing, and reads most behavior switches
 * from the SteamPunk_Prefs preferences on every frame, so a preference change shows on the next
 * draw without a call here. The GoogleApiClient callbacks only log, and a successful connection
 * also clears stepsRequested.
 */
public class DrawWatchFace
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private final String TAG = "DrawWatchFace";
    /*
    Rotation Array
    */
    public static final int ROTATION_HOUR = 0;
    public static final int ROTATION_MINUTE = 1;
    public static final int ROTATION_SECOND = 2;
    /**
     * Keys for rotationArray and startRotationArray; setTime walks this array so each hand's
     * displayed angle is updated once per frame, hour, then minute, then second.
     */
    public static final int[] ROTATION_IDS = {
            ROTATION_HOUR,
            ROTATION_MINUTE,
            ROTATION_SECOND,
    };
    /*
    Complication Config
    */
    public static final int COMPLICATION_DIGITAL = 0;
    public static final int COMPLICATION_DATE = 1;
    public static final int COMPLICATION_WATCH = 2;
    public static final int COMPLICATION_PHONE = 3;
    public static final int COMPLICATION_WEATHER = 4;
    public static final int COMPLICATION_STEP = 5;
    /**
     * The values double as slot indices: setupEverything maps index i to COMPLICATION_IDS[i] in
     * compIdArray, which gives the identity mapping, and setColor and setupOptions rely on that
     * when they look up paints by index. Reordering or renumbering these constants would change
     * which paint each lookup finds.
     */
    public static final int[] COMPLICATION_IDS = {
            COMPLICATION_DIGITAL,
            COMPLICATION_DATE,
            COMPLICATION_WATCH,
            COMPLICATION_PHONE,
            COMPLICATION_WEATHER,
            COMPLICATION_STEP
    };
    //SHARED PREFERENCES
    private boolean isLiveWallpaper = false;
    //heavily used
    private SharedPreferences sharedPrefs;
    /**
     * Shared editor for SteamPunk_Prefs; every write in this class ends with commit(), which
     * writes to storage before returning.
     */
    private SharedPreferences.Editor prefEditor;
    //MAP COLORS
    public static final int BACKGROUND_COLOR = 0;
    /**
     * Color slot ids passed to setupOptions as its colorType. The LED ids jump from 18 to 21, so
     * 19 and 20 select no slot.
     */
    public static final int BACKGROUND1_COLOR = 1;
    public static final int BACKGROUND2_COLOR = 2;
    public static final int HIGHLIGHT_COLOR = 3;
    public static final int HIGHLIGHT1_COLOR = 4;
    public static final int HIGHLIGHT2_COLOR = 5;
    public static final int GLOW_COLOR = 6;
    public static final int GLOW1_COLOR = 7;
    public static final int GLOW2_COLOR = 8;
    public static final int AMBIENT_COLOR = 9;
    public static final int NUMBER_COLOR = 10;
    public static final int TEXT_COLOR = 11;
    public static final int TEXT1_COLOR = 12;
    public static final int TEXT2_COLOR = 13;
    public static final int WALLPAPER_TINT_COLOR = 14;
    public static final int SECONDS_COLOR = 15;
    public static final int MINUTES_COLOR = 16;
    public static final int HOURS_COLOR = 17;
    public static final int GRAYSCALE_GLOW_COLOR = 18;
    public static final int LED1_COLOR = 21;
    public static final int LED2_COLOR = 22;
    public static final int LED3_COLOR = 23;
    public static final int LED4_COLOR = 24;
    public static final int LED5_COLOR = 25;
    public static final int LED6_COLOR = 26;
    /**
     * Maps a slot index to its complication id; filled with the identity mapping in
     * setupEverything, so index and id are the same number.
     */
    private SparseArray<Integer> compIdArray;
    /**
     * The user's chosen colors, loaded by setThemeColors from preferences with resource defaults;
     * they only reach the paints when setupOptions is called with them.
     */
    private int background1Color;
    private int background2Color;
    private int highlightColor;
    private int highlight1Color;
    private int highlight2Color;
    private int glowColor;
    private int glow1Color;
    private int glow2Color;
    private int ambientColor;
    private int numbersColor;
    private int textColor;
    private int text1Color;
    private int text2Color;
    private int wallpaperTintColor;
    private int secondsColor;
    private int minutesColor;
    private int hoursColor;
    private int led1Color;
    private int led2Color;
    private int led3Color;
    private int led4Color;
    private int led5Color;
    private int led6Color;
    //WATCHFACE DIMENSIONS
    private int screenWidth;
    /**
     * Both are set to screenSize in scaleAllImages. resetTextPaint scales by screenWidth, so text
     * sizes are only correct when set after that call, which is the order createWatchWidget and
     * SetupTask use.
     */
    private int screenHeight;
    /**
     * Face center in pixels, half of screenSize; hands pivot on this point and drawTicks radiates
     * from it.
     */
    private float mCenterX;
    private float mCenterY;
    private int screenMode;
    private boolean pulse;
    private int messageIncrement = 0;
    /**
     * Created only in SetupTask.onPostExecute when not drawing a widget; start, updateSeconds and
     * endWatchRefresh do nothing while it is null.
     */
    private Handler mHandler;
    private Runnable refreshWatchRunnable;
    /*
    WEATHER VARIABLES
    */
    private String currentTemp = "-°";
    private RemoteViews remoteViews;
    private AppWidgetManager appWidgetManager;
    private ComponentName thisWidget;
    private Bitmap widgetBitmap;
    /**
     * Analog Variables
     */
    //DATA OBJECTS
    protected Time time;
    /**
     * Calendar that drives the hand angles; setTimeZones and the time receiver set its zone, while
     * setTime only changes its instant.
     */
    private Calendar analogCalendar;
    private PelteraData pelteraData;
    //TIME CALCULATIONS
    private Date date;
    /**
     * Target hand angles in degrees clockwise from twelve o'clock, computed by setTime; the angles
     * actually drawn come from rotationArray, which setRotation moves toward these.
     */
    private float secondRotation;
    private float minuteRotation;
    private float hourRotation;
    /**
     * Ratio of screenWidth to the reference mask width, set by setImageScale and applied to every
     * resource bitmap by scaleImage.
     */
    private float scale;
    private int backgroundRotateDegree;
    /*
    Paint Objects
    */
    private Paint backgroundPaint;
    private Paint clockHandBitmapPaint;
    private Paint clockHandTintBitmapPaint;
    private Paint secondsOutterTintBitmapPaint;
    private Paint colorHoursTintBitmapPaint;
    private Paint colorMinutesTintBitmapPaint;
    private Paint colorSecondsTintBitmapPaint;
    private Paint colorHighlightTintBitmapPaint;
    private Paint colorGlowTintBitmapPaint;
    private Paint colorHighlight1TintBitmapPaint;
    private Paint colorHighlight2TintBitmapPaint;
    private Paint colorGlow1TintBitmapPaint;
    private Paint colorGlow2TintBitmapPaint;
    private Paint colorLed1TintBitmapPaint;
    private Paint colorLed2TintBitmapPaint;
    private Paint colorLed3TintBitmapPaint;
    private Paint colorLed4TintBitmapPaint;
    private Paint colorLed5TintBitmapPaint;
    private Paint colorLed6TintBitmapPaint;
    private Paint batteryTextBackPaint;
    private Paint batteryPercentPaint;
    private Paint mHandCenterPaintBitmap;
    private Paint numbersBitmapPaint;
    private Paint ambientColorTintPaint;
    private Paint ambientCircleCenterPaint;
    private Paint canvasMaskPaint;
    private Paint tickPaint;
    private Paint backgroundBitmapPaint;
    private Paint background1ColorTintPaint;
    private Paint background2ColorTintPaint;
    private Paint shortcutPaint;
    private Paint shortcutBWPaint;
    private Paint digitalHourPaint;
    private Paint digitalAmPmPaint;
    private Paint digitalSecondsPaint;

    //Fonts
    private Typeface NORMAL_TYPEFACE;
    private Typeface DIGITAl_TYPEFACE;
    private Typeface DATE_TYPEFACE;
    private Typeface BATTERY_TYPEFACE;

/*
Complications
*/
    private SparseArray<Paint> compShortTextPaintArray;
    private SparseArray<Paint> compRangePaintArray;
    private SparseArray<Paint> linePaintArray;
    private SparseArray<Paint> compLongTextPaintArray;
    private SparseArray<Boolean> startRotationArray;
    private SparseArray<Float> compHeightArray;
    private SparseArray<Float> compWidthArray;
    private SparseArray<Float> compXCenterArray;
    private SparseArray<Float> compYCenterArray;
    private SparseArray<Float> lineHeightArray;
    private SparseArray<Float> linePlacement1Array;
    private SparseArray<Float> linePlacement2Array;
    private SparseArray<Float> rotationArray;
    private Paint watchBitmapPaint;
    private Paint weatherBitmapPaint;
    private Paint phoneBitmapPaint;

    private Paint datePaint;
    private Paint stepTextPaint;
    private Paint watchBatteryTextPaint;
    private Paint weatherTextPaint;
    private Paint phoneBatteryTextPaint;

    private PutDataRequest requestToSend;
    private Paint compRangedValue1Paint;
    private Paint compRangedValue2Paint;

    /*
    Bitmap Objects
    */
    private Bitmap palletBitmap;
    private Bitmap secondHandBitmap;
    private Bitmap hourHandAmbientBitmap;
    private Bitmap minuteHandAmbientBitmap;
    private Bitmap backgroundBitmap;
    private Bitmap backgroundAmbientBitmap;
    private Bitmap background2Bitmap;
    private Bitmap emptyWatch;
    private Bitmap handCenterAmbientBitmap;
    private Bitmap handCenterBitmap;
    private Bitmap hourHandBitmap;
    private Bitmap minuteHandBitmap;
    private Bitmap numbersBitmap;
    private Bitmap numbersRomanBitmap;
    private Bitmap canvasMaskBitmap;
    private Bitmap pipe1Bitmap;
    private Bitmap pipe2Bitmap;
    private Bitmap pipe31Bitmap;
    private Bitmap pipe32Bitmap;
    private Bitmap pipe3AmbientBitmap;
    private Bitmap gear1Bitmap;
    private Bitmap gear2Bitmap;
    private Bitmap gear3Bitmap;
    private Bitmap gear4Bitmap;
    private Bitmap gear5Bitmap;
    private Bitmap gear6Bitmap;
    private Bitmap gear7Bitmap;
    private Bitmap gear1ShadowBitmap;
    private Bitmap gear2ShadowBitmap;
    private Bitmap gear3ShadowBitmap;
    private Bitmap gear5ShadowBitmap;
    private Bitmap gear6ShadowBitmap;
    private Bitmap gear7ShadowBitmap;
    /**
     * Current gear angles in degrees; the setGearNRotate methods advance them on each animated
     * frame and snap them back to 0 once they reach 360.
     */
    private float gear1Rotate;
    private float gear2Rotate;
    private float gear3Rotate;
    private float gear6Rotate;
    private float gear7Rotate;
    /**
     * Pixel offsets of each gear's shadow from its gear, derived from screenSize in
     * scaleAllImages; the same offset moves both the shadow's position and its rotation pivot.
     */
    private float gear1Shadow;
    private float gear2Shadow;
    private float gear3Shadow;
    private float gear5Shadow;
    private float gear6Shadow;
    private float gear7Shadow;
    private Bitmap digitalAmbientPlateBitmap;
    private Bitmap watchIconBitmap;
    private Bitmap phoneIconBitmap;
    private Bitmap weatherIconBitmap;
    private Bitmap stepCounterBitmap;
    private Bitmap digitalPlateBitmap;
    private Bitmap secondHandShadowBitmap;
    private Bitmap minuteHandShadowBitmap;
    private Bitmap hourHandShadowBitmap;
    private Bitmap secondHandGlowBitmap;
    private Bitmap hourHandGlowBitmap;
    private Bitmap minuteHandGlowBitmap;
    private Bitmap numbersGlowBitmap;
    private Bitmap numbersRomanGlowBitmap;
    private Bitmap datePlate1Bitmap;
    private Bitmap datePlate2Bitmap;
    private Bitmap datePlate3Bitmap;
    private Bitmap datePlateAmbientBitmap;
    private Bitmap phonePlateBitmap;
    private Bitmap phonePlateAmbientBitmap;
    private Bitmap stepPlate1Bitmap;
    private Bitmap stepPlate2Bitmap;
    private Bitmap stepPlateAmbientBitmap;
    //Draw Canvas
    private Canvas canvas;
    //Draw Ambient Mode?
    private boolean drawAmbient;
    /**
     * Cleared while scaleAllImages or setWeather replaces bitmaps; while it is false onDraw fills
     * a circle with backgroundPaint instead of drawing the face.
     */
    private boolean drawClock;
    private boolean isRound;
    /**
     * Hand shadow offsets in pixels, set in scaleAllImages; analogNonAmbient adds them to both
     * axes so each shadow falls down and to the right of its hand.
     */
    private float secondShadowX;
    private float secondShadowY;
    private float minuteShadowX;
    private float minuteShadowY;
    private float hourShadowX;
    private float hourShadowY;
    private Bitmap watchPlateBitmap;
    private Bitmap weatherPlate1Bitmap;
    private Bitmap weatherPlate2Bitmap;
    private Bitmap weatherPlateAmbientBitmap;
    private Bitmap watchPlateAmbientBitmap;
    private Paint digitalBitmapPaint;
    private boolean digitalMute;
    /**
     * Values of the screenMode preference. No branch compares with FULL_COLOR_MODE directly, so
     * any value other than 0, 2 or 3 takes the full-color branches.
     */
    private final int OUTLINE_MODE = 0;
    private final int FULL_COLOR_MODE = 1;
    private final int GRAYSCALE_MODE = 2;
    private final int GLOW_MODE = 3;
    static final int DIGITAL_NORMAL_ALPHA = 255;
    private float digital_mLineHeight;
    private String digital_mAmString;
    private String digital_mPmString;
    private long digital_mInteractiveUpdateRateMs = DIGITAL_NORMAL_UPDATE_RATE_MS;
    private boolean digital_mLowBitAmbient;
    static final int DIGITAL_MUTE_ALPHA = 255;
    static final String DIGITAL_COLON_STRING = ":";
    private static final long DIGITAL_NORMAL_UPDATE_RATE_MS = 1000;
    private static final int MSG_UPDATE_TIME = 0;
    private Context context;
    private ImageView imageView;
    /**
     * Side in pixels of the square face bitmap; layout fractions, stroke widths, blur radii and
     * shadow offsets are all multiplied from it.
     */
    private int screenSize;
    /**
     * Each matrix is reset and rebuilt on every draw, so no rotation or translation carries over
     * from the previous frame.
     */
    private Matrix handHourMatrix = new Matrix();
    private Matrix handMinuteMatrix = new Matrix();
    private Matrix handSecondMatrix = new Matrix();
    private Matrix handSecondAnimationMatrix = new Matrix();
    private Matrix handHourMatrixShadow = new Matrix();
    private Matrix handMinuteMatrixShadow = new Matrix();
    private Matrix handSecondMatrixShadow = new Matrix();
    /**
     * Name of the preference file; getIcon also uses the text before its first underscore as the
     * prefix of icon file names.
     */
    private final String SHARED_PREF_NAME = "SteamPunk_Prefs";
    private boolean stepsRequested;
    private String steps;
    private int stepsTotal = 0;
    private boolean isAbrev = false;
    private int weatherCondition;
    private int tempInCelcius;
    private int tempInFahrenheit;
    private SimpleDateFormat dayOfWeekFormat;
    private DateFormat dateFormat;
    private String dateString1;
    private String dateString2;
    private int dateLines = 1;
    /**
     * Set by onVisibilityChanged; onDraw skips drawBackground until it is true, so only hands are
     * drawn before the face has been made visible once.
     */
    private boolean isWatchfaceReady = false;
    private Calendar digitalCalendar;
    /**
     * Widget rendering draws into an enlarged widgetBitmap with a frame, turns off gear and hand
     * sweep animation and the second hand, and does not register the time receiver.
     */
    private boolean isWidget;
    //ANIMATION
    int animationLines = 43;
    int animationLinesCenter = 22;
    /**
     * Capacities for the line SparseArrays created in scaleAllImages.
     */
    int lineCapacity = 22;
    private int animationCounter = 0;
    private int pulseCounter = 0;
    private int delayCounter = 0;
    /**
     * Last date string whose text size was fitted; drawComplications refits datePaint only when
     * the string changes, and resetEverything clears it so the next draw refits.
     */
    private String tempDate1 = "";
    /**
     * Last step text whose size was fitted, with the same refit-on-change rule as tempDate1.
     */
    private String tempStep = "";
    /**
     * Base degrees per frame for each animated gear; the animationSpeed preference is added on
     * top, so with the default speed 2 gear1 turns 3 degrees a frame and gear7 turns 10.
     */
    private int gear1Speed = 1;
    private int gear2Speed = 2;
    private int gear3Speed = 3;
    private int gear6Speed = 2;
    private int gear7Speed = 8;
    /**
     * Source of the per-frame date glow flicker radius in drawComplications.
     */
    private Random random = new Random();

    // Follows time zone changes unless a fixed time zone was picked
    final BroadcastReceiver digitalTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a calendar whose zone preference is still "default" follows the new device
            // zone; a zone the user picked is kept.
            if (sharedPrefs.getString("digitalTimeZoneSelectedId", "default").equals("default")) {
                digitalCalendar.setTimeZone(TimeZone.getDefault());
            }
            if (sharedPrefs.getString("analogTimeZoneSelectedId", "default").equals("default")) {
                analogCalendar.setTimeZone(TimeZone.getDefault());
            }
            // Time zone broadcasts carry this extra; Time.clear sets the zone and zeroes the
            // fields, and setToNow below refills them.
            if (intent.getStringExtra("time-zone") != null) {
                time.clear(intent.getStringExtra("time-zone"));
            }
            time.setToNow();
            // Rebuilds the formatters so they are bound to digitalCalendar and pick up the current
            // default locale.
            initFormats();
        }
    };
   /* SECTION: SETUP THE DRAW OBJECTS */

    public DrawWatchFace(Context context, ImageView imageView, boolean isWidget, int screenSize) {
        this.context = context;
        this.imageView = imageView;
        this.isWidget = isWidget;
        this.screenSize = screenSize;
    }

    /**
     * Runs the three setup stages on the calling thread, marks the face visible and draws one
     * frame, for callers that need a finished bitmap right away. setupEverything writes
     * drawWatchfaceSetup as false at its start and this method writes it as true only after all
     * stages succeed.
     */
    public synchronized void createWatchWidget() {
        setupEverything();
        scaleAllImages();
        setPaintTextSizes();
        onVisibilityChanged(true);
        // When phoneBattery reads "100%", whether unset or actually full,
        // Utils.refreshServiceAction is called with "Start".
        if (sharedPrefs.getString("phoneBattery", "100%").equals("100%")){
            Utils.refreshServiceAction(context, "Start");
        }
        prefEditor.putBoolean("drawWatchfaceSetup", true).commit();
        onDraw();
    }

    //perform all the setup procedures
    public synchronized void createWatch() {
        // THREAD_POOL_EXECUTOR lets the setup run in parallel with other AsyncTasks instead of
        // waiting on the default serial executor; this call returns at once and the first frame is
        // drawn in SetupTask.onPostExecute.
        new SetupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Schedules the next frame. refreshWatchRunnable draws and calls start again, so the loop
     * keeps itself going until endWatchRefresh removes the callback. A 300-pixel face waits 80 ms
     * between frames, about 12 per second; any other size waits 20 ms, about 50 per second.
     */
    public void start() {
        if (mHandler != null) {
            if (screenWidth == 300) {
                mHandler.postDelayed(refreshWatchRunnable, 80);
            } else {
                mHandler.postDelayed(refreshWatchRunnable, 20);
            }
        }
    }

    /**
     * First setup stage: loads preferences and fonts, allocates the face bitmap and its canvas,
     * and builds every Paint. It must run before scaleAllImages, which reads sharedPrefs and these
     * paints. Stroke widths and blur radii set here already use screenSize, which the constructor
     * stored.
     */
    private void setupEverything() {

        Resources resources = context.getResources();

        // initialize "sharedPreferences" variable
        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Editor kept for later commits such as the setup flag and the temperature text.
        prefEditor = sharedPrefs.edit();
        // Source of weatherCondition here and of the stored temperature read by setWeather; the
        // name and key are passed through unchanged.
        pelteraData = new PelteraData(context, "data", Utils.DATA_KEY);
        // Marks setup as in progress; it is set true only after a full setup, in createWatchWidget
        // or SetupTask.onPostExecute.
        prefEditor.putBoolean("drawWatchfaceSetup", false).commit();

        // Time object that the time receiver resets and refills on clock and zone changes.
        time = new Time();

        // set watchface typefaces
        NORMAL_TYPEFACE = Typeface.createFromAsset(context.getAssets(), "fonts/BASKVILL.ttf");
        // The fonts must be loaded before the createTextPaint calls below, which attach them to
        // the text paints.
        DATE_TYPEFACE = Typeface.createFromAsset(context.getAssets(), "fonts/Capsule_X.otf");
        BATTERY_TYPEFACE = Typeface.createFromAsset(context.getAssets(), "fonts/digital-7-mono.ttf");
        DIGITAl_TYPEFACE = Typeface.createFromAsset(context.getAssets(), "fonts/IRON_MAN.ttf");

        // Every frame is drawn onto this bitmap through canvas; onDraw then shows it, copies it
        // into the widget bitmap, or leaves it for setLiveWallpaper to paint.
        palletBitmap = Bitmap.createBitmap(screenSize, screenSize, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(palletBitmap);
        // Untinted paint for plates, shadows and the digital plate; setupOptions with
        // GRAYSCALE_GLOW_COLOR later gives it a multiply filter that can darken all of them at
        // once.
        backgroundBitmapPaint = new Paint();
        backgroundBitmapPaint.setColor(Color.BLACK);
        backgroundBitmapPaint.setFilterBitmap(true);

        // White base paint whose MULTIPLY filter from setupOptions tints the main background
        // bitmap: white pixels take the chosen color and darker pixels stay proportionally darker.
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

        // Tint paint for the outline ambient bitmaps; its MULTIPLY filter comes from setupOptions
        // with AMBIENT_COLOR.
        ambientColorTintPaint = new Paint();
        ambientColorTintPaint.setColor(getResources().getColor(R.color.white));
        ambientColorTintPaint.setAlpha(255);
        ambientColorTintPaint.setAntiAlias(true);
        ambientColorTintPaint.setStyle(Paint.Style.STROKE);
        // A thickness of 3 on the 300-pixel reference becomes 6 px on a 600-pixel face.
        setStrokeThickness(ambientColorTintPaint,3f);
        ambientColorTintPaint.setTextAlign(Paint.Align.CENTER);

        ambientCircleCenterPaint = new Paint();
        ambientCircleCenterPaint.setColor(getResources().getColor(R.color.white));
        ambientCircleCenterPaint.setAlpha(255);
        ambientCircleCenterPaint.setAntiAlias(true);
        ambientCircleCenterPaint.setStyle(Paint.Style.STROKE);
        setStrokeThickness(ambientCircleCenterPaint,3f);
        ambientCircleCenterPaint.setTextAlign(Paint.Align.CENTER);

        // Tick color follows the ambient color slot, set directly rather than through a filter.
        tickPaint = new Paint();
        tickPaint.setColor(getResources().getColor(R.color.white));
        setStrokeThickness(tickPaint,2f);
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);

        // Uses the device zone until setTimeZones applies a stored zone id.
        analogCalendar = Calendar.getInstance();
        digital_mLineHeight = resources.getDimension(R.dimen.digital_line_height);
        digital_mAmString = "AM";
        digital_mPmString = "PM";

        backgroundPaint = new Paint();
        backgroundPaint.setColor(resources.getColor(R.color.black));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setFilterBitmap(true);

        datePaint = new Paint();
        // createTextPaint returns a fresh anti-aliased paint with the date font; CENTER alignment
        // makes drawText's x the middle of the text, which the complication code relies on when it
        // passes a slot center.
        datePaint = createTextPaint(resources.getColor(R.color.white),DATE_TYPEFACE);
        datePaint.setTextAlign(Paint.Align.CENTER);

        digitalHourPaint = new Paint();
        digitalHourPaint = createTextPaint(resources.getColor(R.color.white),DIGITAl_TYPEFACE);
        digitalHourPaint.setTextAlign(Paint.Align.CENTER);

        digitalAmPmPaint = new Paint();
        digitalAmPmPaint = createTextPaint(resources.getColor(R.color.white),DIGITAl_TYPEFACE);
        // RIGHT alignment makes the AM/PM text end at its x, and LEFT on the seconds paint makes
        // the seconds start at theirs.
        digitalAmPmPaint.setTextAlign(Paint.Align.RIGHT);

        digitalSecondsPaint = new Paint();
        digitalSecondsPaint = createTextPaint(resources.getColor(R.color.white),DIGITAl_TYPEFACE);
        digitalSecondsPaint.setTextAlign(Paint.Align.LEFT);

        watchBatteryTextPaint = new Paint();
        watchBatteryTextPaint = createTextPaint(resources.getColor(R.color.white),BATTERY_TYPEFACE);
        watchBatteryTextPaint.setTextAlign(Paint.Align.CENTER);

        batteryTextBackPaint = new Paint();
        // Draws "888" under the battery digits in the same monospaced font, so unused digit cells
        // show in dark grey behind the real value.
        batteryTextBackPaint = createTextPaint(resources.getColor(R.color.mediumdarkgrey),BATTERY_TYPEFACE);
        batteryTextBackPaint.setTextAlign(Paint.Align.CENTER);
        // Shadow radius 1 scaled from 300 px with no offset, so the blur sits evenly around the
        // glyphs.
        setShadowLayer(batteryTextBackPaint,1.0f,0.0f, Color.BLACK);

        watchBitmapPaint = new Paint();
        watchBitmapPaint.setColor(resources.getColor(R.color.white));
        watchBitmapPaint.setFilterBitmap(true);
        watchBitmapPaint.setTextAlign(Paint.Align.CENTER);
        // SRC_ATOP replaces the color of every opaque pixel with white while keeping each pixel's
        // alpha, so icons drawn with these paints become flat silhouettes; setupOptions and
        // setColor later swap in the text color the same way.
        ColorFilter mWatchBatteryColorFilter = new PorterDuffColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        watchBitmapPaint.setColorFilter(mWatchBatteryColorFilter);

        // Shares the white silhouette filter; TEXT2_COLOR later gives it the digital text color
        // for icons drawn in the digital slot.
        digitalBitmapPaint = new Paint();
        digitalBitmapPaint.setColor(resources.getColor(R.color.white));
        digitalBitmapPaint.setFilterBitmap(true);
        digitalBitmapPaint.setTextAlign(Paint.Align.CENTER);
        digitalBitmapPaint.setColorFilter(mWatchBatteryColorFilter);

        stepTextPaint = new Paint();
        // The one-argument createTextPaint uses the normal serif font.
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

        // Paint for the outline ambient hands; AMBIENT_COLOR gives it a multiply filter and
        // resetHandsFilter replaces it with a plain white paint.
        clockHandBitmapPaint = new Paint();
        clockHandBitmapPaint.setColor(resources.getColor(R.color.white));
        clockHandBitmapPaint.setFilterBitmap(true);

        clockHandTintBitmapPaint = new Paint();
        clockHandTintBitmapPaint.setColor(resources.getColor(R.color.white));
        clockHandTintBitmapPaint.setFilterBitmap(true);

        colorSecondsTintBitmapPaint = new Paint();
        colorSecondsTintBitmapPaint.setColor(resources.getColor(R.color.white));
        colorSecondsTintBitmapPaint.setFilterBitmap(true);
        // This NORMAL blur does not last: scaleAllImages calls setThemeOptions, whose
        // setGlowPaints(false) clears the mask filter, and glow mode later gives the paint a SOLID
        // glow instead.
        colorSecondsTintBitmapPaint.setMaskFilter(new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL));

        secondsOutterTintBitmapPaint = new Paint();
        secondsOutterTintBitmapPaint.setColor(resources.getColor(R.color.white));
        secondsOutterTintBitmapPaint.setFilterBitmap(true);
        secondsOutterTintBitmapPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is scaled from 300 px but the 3-pixel blur radius below is not.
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
        // Stroke settings do not affect drawBitmap; for bitmaps only the color filter and
        // filtering matter.
        setStrokeThickness(colorHighlight1TintBitmapPaint,8f);
        colorHighlight1TintBitmapPaint.setStyle(Paint.Style.STROKE);

        colorHighlight2TintBitmapPaint = new Paint();
        colorHighlight2TintBitmapPaint.setColor(resources.getColor(R.color.white));
        colorHighlight2TintBitmapPaint.setAntiAlias(true);
        colorHighlight2TintBitmapPaint.setFilterBitmap(true);
        setStrokeThickness(colorHighlight2TintBitmapPaint,8f);
        colorHighlight2TintBitmapPaint.setStyle(Paint.Style.STROKE);

        // The six LED paints take a plain color from setupOptions instead of a color filter.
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
        // Dash pattern of 2 on and 3 off, scaled from the 300-pixel reference.
        setDashedStroke(batteryPercentPaint,2f,3f);

        numbersBitmapPaint = new Paint();
        numbersBitmapPaint.setStyle(Paint.Style.FILL);
        numbersBitmapPaint.setColor(resources.getColor(R.color.white));
        numbersBitmapPaint.setFilterBitmap(true);

        canvasMaskPaint = new Paint();
        canvasMaskPaint.setColor(Color.BLACK);
        canvasMaskPaint.setFilterBitmap(true);
        // DST_IN keeps the pixels already on the canvas only where the mask bitmap is opaque,
        // scaling their alpha by the mask's alpha, which cuts the finished frame to the mask's
        // shape.
        canvasMaskPaint.setXfermode(new PorterDuffXfermode( PorterDuff.Mode.DST_IN ));

        shortcutPaint = new Paint();
        shortcutPaint.setFilterBitmap(true);

        shortcutBWPaint = new Paint();
        shortcutBWPaint.setFilterBitmap(true);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns colors into their grey luminance, used for shortcut icons in ambient
        // and grayscale always-ambient modes.
        matrix.setSaturation(0);
        ColorFilter filter = new ColorMatrixColorFilter(matrix);
        shortcutBWPaint.setColorFilter(filter);

        mHandCenterPaintBitmap = new Paint();
        mHandCenterPaintBitmap.setTextAlign(Paint.Align.CENTER);
        mHandCenterPaintBitmap.setFilterBitmap(true);

        compRangedValue1Paint = new Paint();
        // Grey full-length track behind a ranged complication arc; the arc itself uses
        // compRangedValue2Paint, whose color follows the seconds color.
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

        compIdArray = new SparseArray<>(COMPLICATION_IDS.length);
        compRangePaintArray = new SparseArray<>(COMPLICATION_IDS.length);
        compLongTextPaintArray = new SparseArray<>(COMPLICATION_IDS.length);
        compShortTextPaintArray = new SparseArray<>(COMPLICATION_IDS.length);

        // Builds the identity mapping from slot index to complication id.
        for(int i = 0; i < COMPLICATION_IDS.length; i++) {
            compIdArray.put(i,COMPLICATION_IDS[i]);
        }

        for(int i = 0; i < COMPLICATION_IDS.length; i++) {

            Paint compPaint = new Paint();
            // The digital slot gets the digital font and the other slots the normal font. The same
            // Paint object is stored in all three arrays for a slot, so a size or color set
            // through one array also changes the other two.
            if ( compIdArray.get(i) == COMPLICATION_DIGITAL ) {
                compPaint = createTextPaint(getResources().getColor(R.color.white),DIGITAl_TYPEFACE);
                compPaint.setTextAlign(Paint.Align.CENTER);
            } else {
                compPaint = createTextPaint(getResources().getColor(R.color.white));
                compPaint.setTextAlign(Paint.Align.CENTER);
            }
            compRangePaintArray.put(compIdArray.get(i),compPaint);
            compShortTextPaintArray.put(compIdArray.get(i),compPaint);
            compLongTextPaintArray.put(compIdArray.get(i),compPaint);

        }

        // Needs sharedPrefs, loaded above; it only fills the color fields, which scaleAllImages
        // pushes into the paints through setThemeOptions.
        setThemeColors();
        digitalCalendar = Calendar.getInstance();
        date = new Date();

        // currentTemp gets a fixed text here; setWeather, called from scaleAllImages, overwrites
        // it with the stored temperature.
        weatherCondition = pelteraData.getInt("weatherCondition",-1);
        currentTemp = "13\u00B0";
    }

    private Resources getResources() {
        return context.getResources();
    }

    // scales a thickness given for a 300px screen to the actual screen size
    private void setStrokeThickness(Paint paint, float thickness) {
        // Example: a thickness of 7 on a 454-pixel face gives 454 / 300 * 7, about 10.59 px.
        paint.setStrokeWidth(( ( (float) screenSize )/( (float) 300.0 ))*thickness);
    }

    /**
     * Builds a two-entry dash pattern, dash length innerThickness and gap length outterThickness,
     * both scaled from the 300-pixel reference; phase 0 starts the path with a dash. On a
     * 300-pixel face batteryPercentPaint gets 2 px dashes with 3 px gaps.
     */
    private void setDashedStroke(Paint paint, float innerThickness, float outterThickness) {
        float[] dash = {(( (float) screenSize )/( (float) 300.0 ))*innerThickness,(( (float) screenSize )/( (float) 300.0 ))*(outterThickness)};
        DashPathEffect pathEffect = new DashPathEffect(dash,0);
        paint.setPathEffect(pathEffect);
    }

    /**
     * NORMAL blur softens a shape inside and outside its edge. BlurMaskFilter does not accept a
     * radius of zero, so a radius of zero or below removes the mask filter instead of building
     * one.
     */
    private void setPaintBlur(Paint paint, float radius) {
        if(radius > 0) {
            radius = ( ( (float) screenSize ) / ( (float) 300.0 ) ) * radius ;
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius,BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(blurMaskFilter);
        }else {
            paint.setMaskFilter(null);
        }
    }

    /**
     * SOLID blur keeps the shape fully opaque inside and adds a soft halo outside it, which gives
     * the glow look. A radius of 3 on a 300-pixel face gives a 3 px halo and on a 450-pixel face
     * 4.5 px; zero or below clears the filter, since BlurMaskFilter needs a positive radius.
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

    /**
     * Keys into the complication paint arrays used by setupOptions, setGlowPaints and setColor;
     * they equal the COMPLICATION_ ids, so ID_DATA_0 is the digital slot and ID_DATA_1 the date
     * slot.
     */
    private static final int ID_DATA_0 = 0;
    private static final int ID_DATA_1 = 1;
    private static final int ID_DATA_2 = 2;
    private static final int ID_DATA_3 = 3;
    private static final int ID_DATA_4 = 4;
    private static final int ID_DATA_5 = 5;

    /**
     * Both the blur radius and the gradius offset are scaled from 300 px, and the same offset is
     * used for x and y, so shadows fall down and to the right. A radius of zero or below removes
     * the shadow layer.
     */
    private void setShadowLayer(Paint paint, float radius, float gradius, int color) {
	if (radius > 0) {
	    float gradius2 = screenSize / 300f * gradius;
	    paint.setShadowLayer(screenSize / 300f * radius, gradius2, gradius2, color);
	} else {
	    paint.clearShadowLayer();
	}
    }

    /**
     * Reads each color preference with a resource color as fallback; it only fills fields, so it
     * must be followed by setupOptions calls for any paint to change.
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
     * Applies one color slot to the paints that draw it. Bitmap slots use MULTIPLY, which
     * multiplies each channel by the color: a white pixel becomes the color, and a grey 0x808080
     * pixel under red 0xFF0000 becomes 0x800000. Text slots set paint colors directly, and icon
     * slots use SRC_ATOP, turning icons into flat shapes in the color. A slot id with no branch,
     * such as BACKGROUND_COLOR, changes nothing.
     */
    public void setupOptions(int colorType, int color) {

	if (colorType == BACKGROUND1_COLOR) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    background1ColorTintPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == BACKGROUND2_COLOR) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    background2ColorTintPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == NUMBER_COLOR) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    numbersBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == WALLPAPER_TINT_COLOR) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    clockHandTintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == SECONDS_COLOR) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorSecondsTintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	    // Ranged complication arcs take the seconds color, so they match the second hand.
	    compRangedValue2Paint.setColor(color);
	    secondsOutterTintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == MINUTES_COLOR) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorMinutesTintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == HOURS_COLOR) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorHoursTintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == HIGHLIGHT_COLOR) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorHighlightTintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == HIGHLIGHT1_COLOR) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorHighlight1TintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == HIGHLIGHT2_COLOR) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorHighlight2TintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == LED1_COLOR) {
	    colorLed1TintBitmapPaint.setColor(color);
	} else if (colorType == LED2_COLOR) {
	    colorLed2TintBitmapPaint.setColor(color);
	} else if (colorType == LED3_COLOR) {
	    colorLed3TintBitmapPaint.setColor(color);
	} else if (colorType == LED4_COLOR) {
	    colorLed4TintBitmapPaint.setColor(color);
	} else if (colorType == LED5_COLOR) {
	    colorLed5TintBitmapPaint.setColor(color);
	} else if (colorType == LED6_COLOR) {
	    colorLed6TintBitmapPaint.setColor(color);
	} else if (colorType == GLOW_COLOR) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorGlowTintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == GLOW1_COLOR) {
	    // Besides the bitmap tint, the watch battery digits get the color and a SOLID glow of
	    // radius 3; setThemeOptionsGrey and the outline branches clear that glow again.
	    watchBatteryTextPaint.setColor(color);
	    setPaintGlow(watchBatteryTextPaint, 3);
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorGlow1TintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == GLOW2_COLOR) {
	    phoneBatteryTextPaint.setColor(color);
	    setPaintGlow(phoneBatteryTextPaint, 3);
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    colorGlow2TintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == TEXT_COLOR) {
	    datePaint.setColor(color);
	} else if (colorType == TEXT1_COLOR) {
	    weatherTextPaint.setColor(color);
	    stepTextPaint.setColor(color);
	    // Skips the digital slot, whose paint belongs to TEXT2_COLOR; the three lookups return the
	    // same Paint, so each color is simply set on it three times.
	    for(int i = 0; i < COMPLICATION_IDS.length; i++) {
		if (compIdArray.get(i) != COMPLICATION_DIGITAL) {
		    compRangePaintArray.get(compIdArray.get(i)).setColor(color);
		    compShortTextPaintArray.get(compIdArray.get(i)).setColor(color);
		    compLongTextPaintArray.get(compIdArray.get(i)).setColor(color);
		}
	    }
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	    weatherBitmapPaint.setColorFilter(porterDuffColorFilter1);
	    watchBitmapPaint.setColorFilter(porterDuffColorFilter1);
	    phoneBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == TEXT2_COLOR) {
	    digitalHourPaint.setColor(color);
	    digitalAmPmPaint.setColor(color);
	    digitalSecondsPaint.setColor(color);
	    // ID_DATA_0 is the digital slot; its single shared paint takes the digital text color.
	    compRangePaintArray.get(ID_DATA_0).setColor(color);
	    compLongTextPaintArray.get(ID_DATA_0).setColor(color);
	    compShortTextPaintArray.get(ID_DATA_0).setColor(color);
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	    digitalBitmapPaint.setColorFilter(porterDuffColorFilter1);
	} else if (colorType == AMBIENT_COLOR) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    ambientColorTintPaint.setColorFilter(porterDuffColorFilter1);
	    ambientCircleCenterPaint.setColorFilter(porterDuffColorFilter1);
	    // AMBIENT_COLOR overwrites the glow-ring filters that GLOW1_COLOR and GLOW2_COLOR set, so
	    // whichever of these is applied last decides the ring color.
	    colorGlow1TintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	    colorGlow2TintBitmapPaint.setColorFilter(porterDuffColorFilter1);
	    tickPaint.setColor(color);
	    PorterDuffColorFilter porterDuffColorFilter3 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    clockHandBitmapPaint.setColorFilter(porterDuffColorFilter3);
	} else if (colorType == GRAYSCALE_GLOW_COLOR) {
	    PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	    // Tints every paint-free plate and shadow drawn with backgroundBitmapPaint; white leaves
	    // them unchanged, mediumgrey darkens them for the glow scheme.
	    backgroundBitmapPaint.setColorFilter(porterDuffColorFilter1);
	}
    }

    /**
     * Replaces clockHandBitmapPaint with a fresh white paint with filtering, dropping the multiply
     * filter that AMBIENT_COLOR gave it.
     */
    private void resetHandsFilter() {
	clockHandBitmapPaint.reset();
	clockHandBitmapPaint = new Paint();
	clockHandBitmapPaint.setColor(Color.WHITE);
	clockHandBitmapPaint.setFilterBitmap(true);
    }

    /**
     * Reloads stored colors and reapplies them for the full-color look, resets
     * backgroundBitmapPaint to a white multiply that leaves pixels unchanged, and removes all
     * glows. GLOW_COLOR, AMBIENT_COLOR, WALLPAPER_TINT_COLOR and the LED slots are not reapplied,
     * so those paints keep whatever was last set for them.
     */
    public void setThemeOptions() {
	setThemeColors();
	setupOptions(BACKGROUND1_COLOR, background1Color);
	setupOptions(BACKGROUND2_COLOR, background2Color);
	setupOptions(HIGHLIGHT_COLOR, highlightColor);
	setupOptions(HIGHLIGHT1_COLOR, highlight1Color);
	setupOptions(HIGHLIGHT2_COLOR, highlight2Color);
	setupOptions(GLOW1_COLOR, glow1Color);
	setupOptions(GLOW2_COLOR, glow2Color);
	setupOptions(NUMBER_COLOR, numbersColor);
	setupOptions(SECONDS_COLOR, secondsColor);
	setupOptions(MINUTES_COLOR, minutesColor);
	setupOptions(HOURS_COLOR, hoursColor);
	setupOptions(TEXT_COLOR, textColor);
	setupOptions(TEXT1_COLOR, text1Color);
	setupOptions(TEXT2_COLOR, text2Color);
	// White under MULTIPLY leaves pixels as they are, which undoes the grey tint
	// setThemeOptionsGlow puts on backgroundBitmapPaint.
	setupOptions(GRAYSCALE_GLOW_COLOR, Color.WHITE);
	setGlowPaints(false);
    }

    /**
     * Fixed light-grey and white colors for grayscale mode, ignoring the stored colors; it also
     * clears the battery and date glows and the date shadow.
     */
    private void setThemeOptionsGrey() {
	setupOptions(BACKGROUND1_COLOR, Color.LTGRAY);
	setupOptions(BACKGROUND2_COLOR, Color.LTGRAY);
	setupOptions(HIGHLIGHT_COLOR, Color.WHITE);
	setupOptions(HIGHLIGHT1_COLOR, Color.WHITE);
	setupOptions(HIGHLIGHT2_COLOR, Color.WHITE);
	setupOptions(GLOW1_COLOR, Color.LTGRAY);
	setupOptions(GLOW2_COLOR, Color.LTGRAY);
	setupOptions(NUMBER_COLOR, Color.WHITE);
	setupOptions(SECONDS_COLOR, Color.WHITE);
	setupOptions(MINUTES_COLOR, Color.LTGRAY);
	setupOptions(HOURS_COLOR, Color.LTGRAY);
	setupOptions(TEXT_COLOR, Color.LTGRAY);
	setupOptions(TEXT1_COLOR, Color.LTGRAY);
	setupOptions(TEXT2_COLOR, Color.LTGRAY);
	setupOptions(GRAYSCALE_GLOW_COLOR, Color.WHITE);
	setGlowPaints(false);

	setPaintGlow(watchBatteryTextPaint, 0);
	setPaintGlow(phoneBatteryTextPaint, 0);
	setPaintGlow(datePaint, 0);
	datePaint.clearShadowLayer();
    }

    /**
     * setThemeColors runs first so ambientColor is current. Structural layers are drawn in medium
     * and darker grey, while hands, numbers, glow rings and text all use ambientColor with SOLID
     * glows switched on.
     */
    private void setThemeOptionsGlow() {
	setThemeColors();
	setupOptions(BACKGROUND1_COLOR, getResources().getColor(R.color.mediumgrey));
	setupOptions(BACKGROUND2_COLOR, getResources().getColor(R.color.darkergrey));
	setupOptions(HIGHLIGHT_COLOR, getResources().getColor(R.color.mediumgrey));
	setupOptions(HIGHLIGHT1_COLOR, getResources().getColor(R.color.mediumgrey));
	setupOptions(HIGHLIGHT2_COLOR, getResources().getColor(R.color.mediumgrey));
	setupOptions(GLOW1_COLOR, ambientColor);
	setupOptions(GLOW2_COLOR, ambientColor);
	setupOptions(NUMBER_COLOR, ambientColor);
	setupOptions(SECONDS_COLOR, ambientColor);
	setupOptions(MINUTES_COLOR, ambientColor);
	setupOptions(HOURS_COLOR, ambientColor);
	setupOptions(TEXT_COLOR, ambientColor);
	setupOptions(TEXT1_COLOR, ambientColor);
	setupOptions(TEXT2_COLOR, ambientColor);
	setupOptions(GRAYSCALE_GLOW_COLOR, getResources().getColor(R.color.mediumgrey));
	setGlowPaints(true);

    }

    /**
     * Switches a SOLID glow of radius 3 on or off for the glow rings, numbers, hands, digital
     * time, date and the digital slot's text paint. Switching off sets a null mask filter, which
     * also removes the NORMAL blur setupEverything gave the seconds paint.
     */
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
     * Chooses the color scheme from inAmbientMode, isAlwaysAmbient and screenMode. When ambient or
     * always-ambient, screenMode 0 gives the single-color outline scheme, 2 grey, 3 glow and
     * anything else the full theme; an interactive face that is not always-ambient always gets the
     * full theme. Example: inAmbientMode false, isAlwaysAmbient true and screenMode 2 take the
     * grey scheme.
     */
    public void setAmbientScreenColors() {

	if (sharedPrefs.getBoolean("inAmbientMode",false)) {
	    if (sharedPrefs.getInt("screenMode", 0) == OUTLINE_MODE) {
		// Outline scheme: every text and icon in the one ambient color, default white, with glows
		// and the date shadow removed; clockHandBitmapPaint keeps the multiply filter
		// AMBIENT_COLOR gives it, since this branch does not call resetHandsFilter.
		setColor(sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		setupOptions(SECONDS_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		setupOptions(TEXT_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		setupOptions(TEXT1_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		setupOptions(TEXT2_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		setupOptions(AMBIENT_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		setPaintGlow(watchBatteryTextPaint, 0);
		setPaintGlow(phoneBatteryTextPaint, 0);
		setPaintGlow(datePaint, 0);
		datePaint.clearShadowLayer();
	    } else if (sharedPrefs.getInt("screenMode", 0) == GRAYSCALE_MODE) {
		// The hand paint is reset first so an ambient tint from an earlier outline pass does not
		// carry into this scheme.
		resetHandsFilter();
		setThemeOptionsGrey();
	    } else if (sharedPrefs.getInt("screenMode", 0) == GLOW_MODE) {
		resetHandsFilter();
		setThemeOptionsGlow();
	    } else {
		resetHandsFilter();
		setThemeOptions();
	    }
	} else {
	    // Always-ambient faces repeat the ambient branch while interactive, so they look the same
	    // awake and asleep.
	    if (sharedPrefs.getBoolean("isAlwaysAmbient",false)) {
		if (sharedPrefs.getInt("screenMode", 0) == OUTLINE_MODE) {
		    setColor(sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		    setupOptions(SECONDS_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		    setupOptions(TEXT_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		    setupOptions(TEXT1_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		    setupOptions(TEXT2_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		    setupOptions(AMBIENT_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
		    setPaintGlow(watchBatteryTextPaint, 0);
		    setPaintGlow(phoneBatteryTextPaint, 0);
		    setPaintGlow(datePaint, 0);
		    datePaint.clearShadowLayer();
		} else if (sharedPrefs.getInt("screenMode", 0) == GRAYSCALE_MODE) {
		    resetHandsFilter();
		    setThemeOptionsGrey();
		} else if (sharedPrefs.getInt("screenMode", 0) == GLOW_MODE) {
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
     * Returns a new anti-aliased paint in the given color and font; callers set alignment and
     * size, and the size stays at the platform default until setPaintTextSizes or resetTextPaint
     * runs.
     */
    protected Paint createTextPaint(int defaultInteractiveColor, Typeface typeface) {
	Paint paint = new Paint();
	paint.setColor(defaultInteractiveColor);
	paint.setTypeface(typeface);
	paint.setAntiAlias(true);
	return paint;
    }

    /**
     * Sets base text sizes authored for a 300-pixel face; it needs screenWidth from
     * scaleAllImages. Text later fitted by resizePaintTextSize starts from these sizes or from a
     * fresh resetTextPaint value.
     */
    public void setPaintTextSizes() {
	context.getResources();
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
     * Example: a base size of 18 on a 390-pixel face gives 18 * 1.3 = 23.4 px. With screenWidth
     * still zero every size would be 0.
     */
    private synchronized void resetTextPaint(Paint paint, int defineSize) {
	float screenSizeFactor = screenWidth / 300f;
	paint.setTextSize(defineSize * screenSizeFactor);
    }

    /**
     * Gives every text paint and icon paint one color, for the outline ambient look; icon paints
     * get SRC_ATOP so icons become solid shapes in that color, and the ranged arc paints are left
     * alone.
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
	compLongTextPaintArray.get(ID_DATA_0).setColor(color);
	compShortTextPaintArray.get(ID_DATA_0).setColor(color);
	compShortTextPaintArray.get(ID_DATA_1).setColor(color);

	// Each COMPLICATION_IDS value is used as a slot index into compIdArray, which with the
	// identity mapping returns the same id.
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

    private String formatTwoDigitNumber(int hour) {
	// Zero-pads to at least two digits: 7 becomes "07", 12 stays "12".
	return String.format("%02d", hour);
    }


    private String getAmPmString(int amPm) {
        // AM selects the AM string; any other value selects PM.
        return amPm == Calendar.AM ? digital_mAmString : digital_mPmString;
    }


    /**
     * Second setup stage: fixes the face size and center, derives the bitmap scale, applies the
     * color scheme, lays out the complication slots as fractions of the face, and decodes and
     * scales every resource bitmap. drawClock is cleared at the start and set again at the end;
     * setWeather, called partway through, also sets it true when it returns.
     */
    public void scaleAllImages() {
        drawClock = false;
        // The face is square, so width and height both equal screenSize.
        screenWidth = screenHeight = screenSize;
        mCenterX = screenSize / 2F;
        mCenterY = screenSize / 2F;

        // Must run before any scaleImage call, because it sets scale from the mask drawable's
        // width; the mask is decoded again near the end for drawing.
        setImageScale(context.getResources(), R.drawable.watch_bg_mask);
        // Full theme first, then the mode-specific scheme on top when the face is ambient or
        // always-ambient.
        setThemeOptions();
        setAmbientScreenColors();

        compXCenterArray = new SparseArray<>(COMPLICATION_IDS.length);
        compYCenterArray = new SparseArray<>(COMPLICATION_IDS.length);
        compWidthArray = new SparseArray<>(COMPLICATION_IDS.length);
        compHeightArray = new SparseArray<>(COMPLICATION_IDS.length);

        rotationArray = new SparseArray<>(ROTATION_IDS.length);
        startRotationArray = new SparseArray<>(ROTATION_IDS.length);

        lineHeightArray = new SparseArray<>(animationLines);
        linePlacement1Array = new SparseArray<>(lineCapacity);
        linePlacement2Array = new SparseArray<>(lineCapacity);
        linePaintArray = new SparseArray<>(6);

        // Every hand starts at angle 0 with its sweep flag set, so setRotation sweeps the hands
        // from twelve to the real time when analog animation is on.
        for (int i : ROTATION_IDS) {
            rotationArray.put(i, 0F);
        }
        for (int i : ROTATION_IDS) {
            startRotationArray.put(i, true);
        }

        // Slot centers and sizes are fractions of the face: on a 300-pixel face the watch slot
        // centers near (243.1, 182.9) and is about 43 px wide and 17.5 px high.
        compXCenterArray.put(COMPLICATION_DIGITAL, screenWidth / 2F);
        compXCenterArray.put(COMPLICATION_DATE, screenWidth / 2F);
        compXCenterArray.put(COMPLICATION_WATCH, screenWidth * 0.8103448F);
        compXCenterArray.put(COMPLICATION_PHONE, screenWidth * 0.18853073F);
        compXCenterArray.put(COMPLICATION_WEATHER, screenWidth * 0.8092204F);
        compXCenterArray.put(COMPLICATION_STEP, screenWidth * 0.19190405F);

        compYCenterArray.put(COMPLICATION_DIGITAL, screenHeight * 0.22301349F);
        compYCenterArray.put(COMPLICATION_DATE, screenHeight * 0.68253374F);
        compYCenterArray.put(COMPLICATION_WATCH, screenHeight * 0.60982007F);
        compYCenterArray.put(COMPLICATION_PHONE, screenHeight * 0.60982007F);
        compYCenterArray.put(COMPLICATION_WEATHER, screenHeight * 0.39467767F);
        compYCenterArray.put(COMPLICATION_STEP, screenHeight * 0.39467767F);

        // Widths cap fitted text in resizePaintTextSize; heights set icon sizes in
        // drawThirdPartyComp.
        compWidthArray.put(COMPLICATION_DIGITAL, screenWidth * 0.24062969F);
        compWidthArray.put(COMPLICATION_DATE, screenWidth * 0.51349324F);
        compWidthArray.put(COMPLICATION_WATCH, screenWidth * 0.1431784F);
        compWidthArray.put(COMPLICATION_PHONE, screenWidth * 0.1431784F);
        compWidthArray.put(COMPLICATION_WEATHER, screenWidth * 0.1431784F);
        compWidthArray.put(COMPLICATION_STEP, screenWidth * 0.1431784F);

        compHeightArray.put(COMPLICATION_DIGITAL, screenHeight * 0.10044978F);
        compHeightArray.put(COMPLICATION_DATE, screenHeight * 0.04872564F);
        compHeightArray.put(COMPLICATION_WATCH, screenHeight * 0.058470763F);
        compHeightArray.put(COMPLICATION_PHONE, screenHeight * 0.058470763F);
        compHeightArray.put(COMPLICATION_WEATHER, screenHeight * 0.058470763F);
        compHeightArray.put(COMPLICATION_STEP, screenHeight * 0.058470763F);


        // Every bitmap is scaled by the same factor, so the layers keep their relative sizes and
        // stay aligned; a drawable as wide as the mask ends up exactly screenWidth wide.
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

        // The widget frame is only needed when drawing a widget.
        if (isWidget)
            setupWidgetImage(sharedPrefs.getInt("widgetImage", 0));

        watchIconBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_ic_watch), screenWidth, false);
        phoneIconBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_ic_phone), screenWidth, false);
        stepCounterBitmap = scaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.watch_ic_step_counter), screenWidth, false);

        // Needs scale, so it has to follow setImageScale; it replaces weatherIconBitmap and the
        // temperature text.
        setWeather();

        canvasMaskBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_mask), screenWidth, false);

        // Hand shadows sit 1, 1.5 and 2 percent of the face below and right of the hour, minute
        // and second hands: 3, 4.5 and 6 px on a 300-pixel face.
        hourShadowX = screenSize * 0.01F;
        hourShadowY = screenSize * 0.01F;
        minuteShadowX = screenSize * 0.015F;
        minuteShadowY = screenSize * 0.015F;
        secondShadowX = screenSize * 0.020F;
        secondShadowY = screenSize * 0.020F;

        // Gear shadows sit about 0.7 to 0.8 percent of the face away, a little over 2 px on a
        // 300-pixel face.
        gear1Shadow = screenSize * 0.007F;
        gear2Shadow = screenSize * 0.007F;
        gear3Shadow = screenSize * 0.0076F;
        gear5Shadow = screenSize * 0.007440476F;
        gear6Shadow = screenSize * 0.008F;
        gear7Shadow = screenSize * 0.008F;

        // Applies the static date glow that matches the current preferences before the first
        // frame.
        setDateGlow();
        drawClock = true;

    }

    // Derives the global image scale from the width of a reference drawable.
    private void setImageScale(Resources res, int bitmap) {
        Log.d("DrawWatchFace", "setImageScale()");
        backgroundBitmap = BitmapFactory.decodeResource(res, bitmap);
        // Example: a 400-pixel-wide mask on a 300-pixel face gives scale 0.75. decodeResource
        // applies the same density adjustment here and in every later decode, so the ratio stays
        // consistent. The decoded bitmap is recycled at once; backgroundBitmap is assigned again
        // later in scaleAllImages.
        scale = ((float) screenWidth) / (float) backgroundBitmap.getWidth();
        recycleBitmap(backgroundBitmap);
    }

    /**
     * Multiplies both sides by scale, truncating to whole pixels, with bilinear filtering: a
     * 400x120 image at scale 0.75 becomes 300x90. With extra true an image is scaled only when
     * wider than width + 1 pixels; every call in this class passes false, so images are always
     * scaled.
     */
    private Bitmap scaleImage(Bitmap image, int width, boolean extra) {
        if (extra) {
            if (image.getWidth() > width + 1) {
                return Bitmap.createScaledBitmap(image, (int) (image.getWidth() * scale), (int) (image.getHeight() * scale), true);
            }
            return image;
        }
        return Bitmap.createScaledBitmap(image, (int) (image.getWidth() * scale), (int) (image.getHeight() * scale), true);
    }


    /**
     * Recycles the bitmaps and rebuilds everything synchronously through the widget path, which
     * also builds emptyWatch, then leaves the object in live-wallpaper mode with isWidget false.
     * Clearing tempDate1 and tempStep forces the date and step text to be refitted on the next
     * draw.
     */
    public void resetEverything() {
        recycleAllBitmaps();
        setWidget(true);
        createWatchWidget();
        setWidget(false);
        setLiveWallpaper(true);
        tempDate1 = "";
        tempStep = "";
    }

    /**
     * Paints the last rendered face and the watch frame onto a wallpaper canvas, both centered on
     * one point. wallpaperSize 0 puts that point at x = rotation, any other value at the
     * horizontal center. wallpaperPlacement picks y: 2 near the top, 3 around two thirds down,
     * anything else near the bottom, each shifted by half the frame height. Example with canvas
     * height 2000 and frame height 600: 350, 1020 or 1420.
     */
    public void setLiveWallpaper(Canvas canvas, float rotation) {
        if (canvas != null) {
            try {
                float x, y;

                if (sharedPrefs.getInt("wallpaperSize", 1) == 0) {
                    x = rotation;
                } else {
                    x = canvas.getWidth() / 2;
                }

                if (sharedPrefs.getInt("wallpaperPlacement", 2) == 2) {
                    y = 0 + (canvas.getHeight() * 0.025f) + (emptyWatch.getHeight() / 2);
                } else if (sharedPrefs.getInt("wallpaperPlacement", 2) == 3) {
                    y = (canvas.getHeight() * 0.6600000f) - (emptyWatch.getHeight() / 2);
                } else {
                    y = (canvas.getHeight() - (canvas.getHeight() * 0.1400000f)) - (emptyWatch.getHeight() / 2);
                }

                // The face goes down first and the frame over it, so the frame's opening shows the
                // face.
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

    /**
     * Needs an earlier onDraw with isWidget true, because only that creates widgetBitmap. Example:
     * a 600-pixel face gives an 840-pixel widget bitmap; on a 1080x1920 display it is returned as
     * is, on 720x1280 it is scaled to 720x720. A failed scaling returns null.
     */
    public Bitmap getWidgetBitmap() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int displayWidth = size.x;
        int displayHeight = size.y;

        int bitmapSize = widgetBitmap.getWidth();

        // If the shorter display side is bigger than the widget bitmap, the bitmap is
        // returned unscaled. Otherwise, including when the sizes are equal, it is rescaled to a
        // square of that side. Only the width is read, so the widget bitmap is treated as square.
        if (smaller(displayWidth, displayHeight) > bitmapSize)
            return widgetBitmap;

        try {
            return Bitmap.createScaledBitmap(widgetBitmap, smaller(displayWidth, displayHeight), smaller(displayWidth, displayHeight), true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /** set widget stuff */
    public void setupWidgetImage(int image){
        // Selects one of eight frame drawables by index, loading it through
        // Utils.getBitmapFromResource with screenSize * 1.48 as the size; any other index leaves
        // emptyWatch unchanged.
        switch (image){
            case 0:
                emptyWatch = Utils.getBitmapFromResource(this.getResources(),
                        R.drawable.widget_huawei, screenSize * 1.48f);
                break;
            case 1:
                emptyWatch = Utils.getBitmapFromResource(this.getResources(),
                        R.drawable.widget_diesel, screenSize * 1.48f);
                break;
            case 2:
                emptyWatch = Utils.getBitmapFromResource(this.getResources(),
                        R.drawable.widget_armani_2, screenSize * 1.48f);
                break;
            case 3:
                emptyWatch = Utils.getBitmapFromResource(this.getResources(),
                        R.drawable.widget_armani_1, screenSize * 1.48f);
                break;
            case 4:
                emptyWatch = Utils.getBitmapFromResource(this.getResources(),
                        R.drawable.widget_grayson, screenSize * 1.48f);
                break;
            case 5:
                emptyWatch = Utils.getBitmapFromResource(this.getResources(),
                        R.drawable.widget_sophie, screenSize * 1.48f);
                break;
            case 6:
                emptyWatch = Utils.getBitmapFromResource(this.getResources(),
                        R.drawable.widget_mavado, screenSize * 1.48f);
                break;
            case 7:
                emptyWatch = Utils.getBitmapFromResource(this.getResources(),
                        R.drawable.widget_huawei_2, screenSize * 1.48f);
                break;
        }
    }

    /**
     * Returns null when scaling fails, so callers have to handle a null result.
     */
    private Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight){
        try {
            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }
        catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Draws 12 radial ticks at 30-degree steps that end at the face edge. Angle 0 is twelve
     * o'clock, so sin gives x and -cos gives y because screen y grows downward. Faces over 300 px
     * get 50 px ticks, smaller faces 10 px; on a 400-pixel face tick 3 runs from (350, 200) to
     * (400, 200).
     */
    private void drawTicks(Canvas canvas) {

        float innerTickRadius;
        float outerTickRadius;

        if(this.screenSize > 300) {
            innerTickRadius = mCenterX - 50f;
            outerTickRadius = mCenterX;
        }
        else {
            innerTickRadius = mCenterX - 10;
            outerTickRadius = mCenterX;
        }

        for (int tickIndex = 0; tickIndex < 12; tickIndex++) {
            float tickRot = (float) (tickIndex * Math.PI * 2 / 12);
            float innerX = (float) Math.sin(tickRot) * innerTickRadius;
            float innerY = (float) -Math.cos(tickRot) * innerTickRadius;
            float outerX = (float) Math.sin(tickRot) * outerTickRadius;
            float outerY = (float) -Math.cos(tickRot) * outerTickRadius;
            canvas.drawLine(mCenterX + innerX, mCenterY + innerY,
                    mCenterX + outerX, mCenterY + outerY, tickPaint);
        }
    }

    /**
     * Renders one frame into palletBitmap. Widgets first refresh weather, frame, colors and zones
     * from preferences, since they have no receiver or frame loop. The mask is applied after
     * everything else so all layers are clipped to the face shape. Widgets then get a new
     * widgetBitmap with face and frame centered; other uses show palletBitmap in imageView unless
     * drawing for a live wallpaper.
     */
    public void onDraw(){

        if (Log.isLoggable("DrawWatchFace", Log.VERBOSE)) {
            Log.v("DrawWatchFace", "onDraw");
        }

        if(isWidget){
            setWeather();

            // for widget to show image
            setupWidgetImage(sharedPrefs.getInt("widgetImage", 0));

            // for widget to show full ambient when opened
            // needs to set the time zones for the digital display
            setAmbientScreenColors();

            setTimeZones();
        }

        if(drawClock) {

            // The time must be read before the background, because gears 3 and 5 follow the second
            // hand's displayed rotation.
            setTime();

            // The background waits until onVisibilityChanged has run once; hands are still drawn.
            if(isWatchfaceReady) {
                drawBackground(canvas);
            }

            drawAnalog(canvas);

        }
        else {
            // Placeholder frame while bitmaps are being rebuilt: a circle with the radius of half
            // the canvas width in backgroundPaint.
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2,
                    (canvas.getWidth() / 2) * 1, backgroundPaint);
        }

        try {
            // Exceptions here, for example when the mask bitmap is not yet decoded, are only
            // logged, so the unmasked frame is still shown.
            canvas.drawBitmap(canvasMaskBitmap, 0, 0, canvasMaskPaint);
        }
        catch(NullPointerException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        if(isWidget){
            // Example: a 300-pixel face gives a 420-pixel widget bitmap, with the face drawn at
            // offset 60 and the frame centered over it.
            widgetBitmap = Bitmap.createBitmap((int)(screenSize * 1.4), (int)(screenSize * 1.4),
                    Bitmap.Config.ARGB_8888);
            Canvas widgetCanvas = new Canvas(widgetBitmap);
            widgetCanvas.drawBitmap(palletBitmap, widgetCanvas.getWidth() / 2 - palletBitmap.getWidth() / 2,
                    widgetCanvas.getHeight() / 2 - palletBitmap.getHeight() / 2, backgroundPaint);

            widgetCanvas.drawBitmap(emptyWatch, widgetCanvas.getWidth() / 2 - emptyWatch.getWidth() / 2,
                    widgetCanvas.getHeight() / 2 - emptyWatch.getHeight() / 2, backgroundPaint);
        }
        else if(!isLiveWallpaper){
            if(imageView != null) {
                imageView.setImageBitmap(palletBitmap);
            }
        }
    }

    /**
     * Sets drawAmbient, which drawCompBackground and drawComplications read later in the same
     * frame, then draws the outline background when the face is ambient or always-ambient with
     * screenMode 0, and the full background otherwise.
     */
    private void drawBackground(Canvas canvas) {
        // The user has moved to ambient mode.
        if(sharedPrefs.getBoolean("inAmbientMode", false)){
            if(sharedPrefs.getInt("screenMode", 0) == OUTLINE_MODE) {
                drawAmbient = true;
                backgroundAmbient(canvas);
            }
            else {
                drawAmbient = false;
                backgroundNonAmbient(canvas);
            }

        }
        else {
            if(sharedPrefs.getBoolean("isAlwaysAmbient", false)){
                if(sharedPrefs.getInt("screenMode", 0) == OUTLINE_MODE) {
                    drawAmbient = true;
                    backgroundAmbient(canvas);
                }
                else {
                    drawAmbient = false;
                    backgroundNonAmbient(canvas);
                }
            }
            else {
                drawAmbient = false;
                backgroundNonAmbient(canvas);
            }
        }
    }

    /**
     * Outline look: a filled circle in backgroundPaint, the outline bitmaps tinted with
     * ambientColorTintPaint, then complications when drawComps allows them, then the pipe outline
     * on top.
     */
    private void backgroundAmbient(Canvas canvas) {
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2,
                canvas.getWidth() / 2, backgroundPaint);

        canvas.drawBitmap(backgroundAmbientBitmap,
                canvas.getWidth() / 2 - backgroundAmbientBitmap.getWidth() / 2,
                canvas.getHeight() / 2 - backgroundAmbientBitmap.getHeight() / 2,
                ambientColorTintPaint);

        canvas.drawBitmap(digitalAmbientPlateBitmap,
                (canvas.getWidth() *.5063718f) - digitalAmbientPlateBitmap.getWidth() / 2,
                (canvas.getHeight() *.19752623f) - digitalAmbientPlateBitmap.getHeight() / 2,
                ambientColorTintPaint);

        if(drawComps()){
            drawDigital(canvas);
        }

        canvas.drawBitmap(pipe3AmbientBitmap,
                (canvas.getWidth() *.50149924f) - pipe3AmbientBitmap.getWidth() / 2,
                (canvas.getHeight() *.33470765f) - pipe3AmbientBitmap.getHeight() / 2,
                ambientColorTintPaint);
    }

    /**
     * Animation stuff
     */
    private void setGear1Rotate(int speed){
        // Adds the base speed plus animationSpeed degrees each frame and snaps to 0 once the angle
        // reaches 360, dropping any remainder. Example: base 1 and speed 2 give 3 degrees a frame,
        // 120 frames per turn, 2.4 s at 20 ms a frame.
        gear1Rotate += gear1Speed + speed;
        if(gear1Rotate >= 360)
            gear1Rotate = 0;
    }

    private void setGear2Rotate(int speed){
        // Base 2: with the default speed of 2, 4 degrees a frame, 90 frames per turn.
        gear2Rotate += gear2Speed + speed;
        if(gear2Rotate >= 360)
            gear2Rotate = 0;
    }

    private void setGear3Rotate(int speed){
        // Base 3: with the default speed of 2, 5 degrees a frame, 72 frames per turn.
        gear3Rotate += gear3Speed + speed;
        if(gear3Rotate >= 360)
            gear3Rotate = 0;
    }

    private void setGear6Rotate(int speed){
        // Base 2, the same pace as gear2: 4 degrees a frame at the default speed.
        gear6Rotate += gear6Speed + speed;
        if(gear6Rotate >= 360)
            gear6Rotate = 0;
    }

    private void setGear7Rotate(int speed){
        // Base 8, the fastest gear: 10 degrees a frame at the default speed, 36 frames per turn.
        gear7Rotate += gear7Speed + speed;
        if(gear7Rotate >= 360)
            gear7Rotate = 0;
    }

    /**
     * Flicker variant called on every date draw: only when the glow switch is on, the face is
     * interactive and animated, not a widget and not always-ambient, the date glow and shadow
     * radius are set to speed. Since zero clears both, a random 0 turns the glow off for that
     * frame.
     */
    private void setDateGlow(float speed){
        if (sharedPrefs.getBoolean("isGlowSwitch", true)) {
            if(!sharedPrefs.getBoolean("inAmbientMode", false)) {
                if(sharedPrefs.getBoolean("isAnimated", false)){
                    if(!isWidget){
                        if(!sharedPrefs.getBoolean("isAlwaysAmbient", false)){
                            setPaintGlow(datePaint, speed);
                            setShadowLayer(datePaint, speed, 0f, textColor);
                        }
                    }
                }
            }
        }
    }

    /**
     * Static date glow of radius 5 in the text color. In ambient or always-ambient mode with the
     * switch on nothing changes; with the switch off glow and shadow are removed.
     */
    public void setDateGlow(){
        if (sharedPrefs.getBoolean("isGlowSwitch", true)) {
            if(!sharedPrefs.getBoolean("inAmbientMode", false)) {
                if(!sharedPrefs.getBoolean("isAlwaysAmbient", false)){
                    setPaintGlow(datePaint, 5f);
                    setShadowLayer(datePaint, 5f, 0f, textColor);
                }
            }
        }
        else {
            setPaintGlow(datePaint, 0f);
            datePaint.clearShadowLayer();
        }
    }


    /**
     * Draws the full face from back to front: tinted background, gears 1 to 3, the second
     * background layer, a pipe and gear4, gear5, pipe2, complications, gears 6 and 7, both pipe3
     * layers and the numbers. Each gear is drawn twice, shadow first, with the shadow's pivot
     * moved by the same offset as its position so it turns in step. Without animation gears keep
     * their stored angles, and gears 3 and 5 use gear3Rotate.
     */
    private void backgroundNonAmbient(Canvas canvas) {
        canvas.drawBitmap(backgroundBitmap,
                (canvas.getWidth() / 2) - backgroundBitmap.getWidth() / 2,
                (canvas.getHeight() / 2) - backgroundBitmap.getHeight() / 2,
                background1ColorTintPaint);

        // The same four-part test guards every animated section: interactive, animation on, not a
        // widget, not always-ambient.
        if (!sharedPrefs.getBoolean("inAmbientMode", false)
                && sharedPrefs.getBoolean("isAnimated", false)
                && !isWidget
                && !sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
            setGear1Rotate(sharedPrefs.getInt("animationSpeed", 2));
            // Each rotation is wrapped in save and restore so it applies to one bitmap only.
            canvas.save();
            canvas.rotate(gear1Rotate,
                    gear1Shadow + (canvas.getWidth() * .2983508f),
                    gear1Shadow + (canvas.getHeight() * .7376312f));
            canvas.drawBitmap(gear1ShadowBitmap,
                    gear1Shadow + (canvas.getWidth() * .2983508f) - (gear1ShadowBitmap.getWidth() / 2),
                    gear1Shadow + (canvas.getHeight() * .7376312f) - (gear1ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear1Rotate,
                    canvas.getWidth() * .2983508f,
                    canvas.getHeight() * .7376312f);
            canvas.drawBitmap(gear1Bitmap,
                    (canvas.getWidth() * .2983508f) - (gear1Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .7376312f) - (gear1Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();

            canvas.save();
            // The second copy of gear1, 70 percent across, turns opposite the first one at 30
            // percent.
            canvas.rotate(gear1Rotate * -1f,
                    gear1Shadow + (canvas.getWidth() * .7023988f),
                    gear1Shadow + (canvas.getHeight() * .7376312f));
            canvas.drawBitmap(gear1ShadowBitmap,
                    gear1Shadow + (canvas.getWidth() * .7023988f) - (gear1ShadowBitmap.getWidth() / 2),
                    gear1Shadow + (canvas.getHeight() * .7376312f) - (gear1ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear1Rotate * -1f,
                    canvas.getWidth() * .7023988f,
                    canvas.getHeight() * .7376312f);
            canvas.drawBitmap(gear1Bitmap,
                    (canvas.getWidth() * .7023988f) - (gear1Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .7376312f) - (gear1Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();

            setGear2Rotate(sharedPrefs.getInt("animationSpeed", 2));
            canvas.save();
            canvas.rotate(gear2Rotate * -1f,
                    gear2Shadow + (canvas.getWidth() * .5f),
                    gear2Shadow + (canvas.getHeight() * .5f));
            canvas.drawBitmap(gear2ShadowBitmap,
                    gear2Shadow + (canvas.getWidth() * .5f) - (gear2ShadowBitmap.getWidth() / 2),
                    gear2Shadow + (canvas.getHeight() * .5f) - (gear2ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear2Rotate * -1f,
                    canvas.getWidth() * .5f,
                    canvas.getHeight() * .5f);
            canvas.drawBitmap(gear2Bitmap,
                    (canvas.getWidth() * .5f) - (gear2Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .5f) - (gear2Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();

            canvas.save();
            // Animated gear3 takes the second hand's displayed angle, so it turns once a minute
            // with the second hand.
            canvas.rotate(rotationArray.get(ROTATION_SECOND),
                    gear3Shadow + (canvas.getWidth() * .5f),
                    gear3Shadow + (canvas.getHeight() * .5f));
            canvas.drawBitmap(gear3ShadowBitmap,
                    gear3Shadow + (canvas.getWidth() * .5f) - (gear3ShadowBitmap.getWidth() / 2),
                    gear3Shadow + (canvas.getHeight() * .5f) - (gear3ShadowBitmap.getHeight() / 2),
                    colorHighlight1TintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(rotationArray.get(ROTATION_SECOND),
                    canvas.getWidth() * .5f,
                    canvas.getHeight() * .5f);
            canvas.drawBitmap(gear3Bitmap,
                    (canvas.getWidth() * .5f) - (gear3Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .5f) - (gear3Bitmap.getHeight() / 2),
                    colorHighlight1TintBitmapPaint);
            canvas.restore();
        } else {
            canvas.save();
            canvas.rotate(gear1Rotate,
                    gear1Shadow + (canvas.getWidth() * .2983508f),
                    gear1Shadow + (canvas.getHeight() * .7376312f));
            canvas.drawBitmap(gear1ShadowBitmap,
                    gear1Shadow + (canvas.getWidth() * .2983508f) - (gear1ShadowBitmap.getWidth() / 2),
                    gear1Shadow + (canvas.getHeight() * .7376312f) - (gear1ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear1Rotate,
                    canvas.getWidth() * .2983508f,
                    canvas.getHeight() * .7376312f);
            canvas.drawBitmap(gear1Bitmap,
                    (canvas.getWidth() * .2983508f) - (gear1Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .7376312f) - (gear1Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();

            canvas.save();
            canvas.rotate(gear1Rotate * -1f,
                    gear1Shadow + (canvas.getWidth() * .7023988f),
                    gear1Shadow + (canvas.getHeight() * .7376312f));
            canvas.drawBitmap(gear1ShadowBitmap,
                    gear1Shadow + (canvas.getWidth() * .7023988f) - (gear1ShadowBitmap.getWidth() / 2),
                    gear1Shadow + (canvas.getHeight() * .7376312f) - (gear1ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear1Rotate * -1f,
                    canvas.getWidth() * .7023988f,
                    canvas.getHeight() * .7376312f);
            canvas.drawBitmap(gear1Bitmap,
                    (canvas.getWidth() * .7023988f) - (gear1Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .7376312f) - (gear1Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();

            canvas.save();
            canvas.rotate(gear2Rotate * -1f,
                    gear2Shadow + (canvas.getWidth() * .5f),
                    gear2Shadow + (canvas.getHeight() * .5f));
            canvas.drawBitmap(gear2ShadowBitmap,
                    gear2Shadow + (canvas.getWidth() * .5f) - (gear2ShadowBitmap.getWidth() / 2),
                    gear2Shadow + (canvas.getHeight() * .5f) - (gear2ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear2Rotate * -1f,
                    canvas.getWidth() * .5f,
                    canvas.getHeight() * .5f);
            canvas.drawBitmap(gear2Bitmap,
                    (canvas.getWidth() * .5f) - (gear2Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .5f) - (gear2Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();

            canvas.save();
            canvas.rotate(gear3Rotate,
                    gear3Shadow + (canvas.getWidth() * .5f),
                    gear3Shadow + (canvas.getHeight() * .5f));
            canvas.drawBitmap(gear3ShadowBitmap,
                    gear3Shadow + (canvas.getWidth() * .5f) - (gear3ShadowBitmap.getWidth() / 2),
                    gear3Shadow + (canvas.getHeight() * .5f) - (gear3ShadowBitmap.getHeight() / 2),
                    colorHighlight1TintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear3Rotate,
                    canvas.getWidth() * .5f,
                    canvas.getHeight() * .5f);
            canvas.drawBitmap(gear3Bitmap,
                    (canvas.getWidth() * .5f) - (gear3Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .5f) - (gear3Bitmap.getHeight() / 2),
                    colorHighlight1TintBitmapPaint);
            canvas.restore();
        }

        canvas.drawBitmap(background2Bitmap,
                (canvas.getWidth() / 2) - background2Bitmap.getWidth() / 2,
                (canvas.getHeight() / 2) - background2Bitmap.getHeight() / 2,
                colorHighlight1TintBitmapPaint);

        canvas.drawBitmap(pipe1Bitmap,
                (canvas.getWidth() / 2) - pipe1Bitmap.getWidth() / 2,
                (canvas.getHeight() * .7653673f) - pipe1Bitmap.getHeight() / 2,
                colorHighlight1TintBitmapPaint);
        canvas.drawBitmap(gear4Bitmap,
                (canvas.getWidth() / 2) - gear4Bitmap.getWidth() / 2,
                (canvas.getHeight() * .8223388f) - gear4Bitmap.getHeight() / 2,
                colorHighlight1TintBitmapPaint);


        if (!sharedPrefs.getBoolean("inAmbientMode", false)
                && sharedPrefs.getBoolean("isAnimated", false)
                && !isWidget
                && !sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
            canvas.save();
            // Animated gear5 turns with the second hand's angle but in the opposite direction.
            canvas.rotate(rotationArray.get(ROTATION_SECOND) * -1f,
                    gear5Shadow + (canvas.getWidth() * .5f),
                    gear5Shadow + (canvas.getHeight() * .61806595f));
            canvas.drawBitmap(gear5ShadowBitmap,
                    gear5Shadow + (canvas.getWidth() * .5f) - (gear5ShadowBitmap.getWidth() / 2),
                    gear5Shadow + (canvas.getHeight() * .61806595f) - (gear5ShadowBitmap.getHeight() / 2),
                    colorHighlight2TintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(rotationArray.get(ROTATION_SECOND) * -1f,
                    canvas.getWidth() * .5f,
                    canvas.getHeight() * .61806595f);
            canvas.drawBitmap(gear5Bitmap,
                    (canvas.getWidth() * .5f) - (gear5Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .61806595f) - (gear5Bitmap.getHeight() / 2),
                    colorHighlight2TintBitmapPaint);
            canvas.restore();
        } else {
            canvas.save();
            canvas.rotate(gear3Rotate * -1f,
                    gear5Shadow + (canvas.getWidth() * .5f),
                    gear5Shadow + (canvas.getHeight() * .61806595f));
            canvas.drawBitmap(gear5ShadowBitmap,
                    gear5Shadow + (canvas.getWidth() * .5f) - (gear5ShadowBitmap.getWidth() / 2),
                    gear5Shadow + (canvas.getHeight() * .61806595f) - (gear5ShadowBitmap.getHeight() / 2),
                    colorHighlight2TintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear3Rotate * -1f,
                    canvas.getWidth() * .5f,
                    canvas.getHeight() * .61806595f);
            canvas.drawBitmap(gear5Bitmap,
                    (canvas.getWidth() * .5f) - (gear5Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .61806595f) - (gear5Bitmap.getHeight() / 2),
                    colorHighlight2TintBitmapPaint);
            canvas.restore();
        }

        canvas.drawBitmap(pipe2Bitmap,
                (canvas.getWidth() * .41191903f) - pipe2Bitmap.getWidth() / 2,
                (canvas.getHeight() * .6154423f) - pipe2Bitmap.getHeight() / 2,
                colorHighlight1TintBitmapPaint);

        // Complications go between gear5 and gears 6 and 7, so the upper gears and pipe3 overlap
        // the complication plates.
        if (drawComps()) {
            drawDigital(canvas);
        }

        if (!sharedPrefs.getBoolean("inAmbientMode", false)
                && sharedPrefs.getBoolean("isAnimated", false)
                && !isWidget
                && !sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
            setGear6Rotate(sharedPrefs.getInt("animationSpeed", 2));
            canvas.save();
            canvas.rotate(gear6Rotate,
                    gear6Shadow + (canvas.getWidth() * .28448275f),
                    gear6Shadow + (canvas.getHeight() * .32346326f));
            canvas.drawBitmap(gear6ShadowBitmap,
                    gear6Shadow + (canvas.getWidth() * .28448275f) - (gear6ShadowBitmap.getWidth() / 2),
                    gear6Shadow + (canvas.getHeight() * .32346326f) - (gear6ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear6Rotate,
                    canvas.getWidth() * .28448275f,
                    canvas.getHeight() * .32346326f);
            canvas.drawBitmap(gear6Bitmap,
                    (canvas.getWidth() * .28448275f) - (gear6Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .32346326f) - (gear6Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();

            setGear7Rotate(sharedPrefs.getInt("animationSpeed", 2));
            canvas.save();
            canvas.rotate(gear7Rotate * -1f,
                    gear7Shadow + (canvas.getWidth() * .732009f),
                    gear7Shadow + (canvas.getHeight() * .35344827f));
            canvas.drawBitmap(gear7ShadowBitmap,
                    gear7Shadow + (canvas.getWidth() * .732009f) - (gear7ShadowBitmap.getWidth() / 2),
                    gear7Shadow + (canvas.getHeight() * .35344827f) - (gear7ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear7Rotate * -1f,
                    canvas.getWidth() * .732009f,
                    canvas.getHeight() * .35344827f);
            canvas.drawBitmap(gear7Bitmap,
                    (canvas.getWidth() * .732009f) - (gear7Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .35344827f) - (gear7Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
        } else {
            canvas.save();
            canvas.rotate(gear6Rotate,
                    gear6Shadow + (canvas.getWidth() * .28448275f),
                    gear6Shadow + (canvas.getHeight() * .32346326f));
            canvas.drawBitmap(gear6ShadowBitmap,
                    gear6Shadow + (canvas.getWidth() * .28448275f) - (gear6ShadowBitmap.getWidth() / 2),
                    gear6Shadow + (canvas.getHeight() * .32346326f) - (gear6ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear6Rotate,
                    canvas.getWidth() * .28448275f,
                    canvas.getHeight() * .32346326f);
            canvas.drawBitmap(gear6Bitmap,
                    (canvas.getWidth() * .28448275f) - (gear6Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .32346326f) - (gear6Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();

            canvas.save();
            canvas.rotate(gear7Rotate * -1f,
                    gear7Shadow + (canvas.getWidth() * .732009f),
                    gear7Shadow + (canvas.getHeight() * .35344827f));
            canvas.drawBitmap(gear7ShadowBitmap,
                    gear7Shadow + (canvas.getWidth() * .732009f) - (gear7ShadowBitmap.getWidth() / 2),
                    gear7Shadow + (canvas.getHeight() * .35344827f) - (gear7ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear7Rotate * -1f,
                    canvas.getWidth() * .732009f,
                    canvas.getHeight() * .35344827f);
            canvas.drawBitmap(gear7Bitmap,
                    (canvas.getWidth() * .732009f) - (gear7Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .35344827f) - (gear7Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
        }

        canvas.drawBitmap(pipe31Bitmap,
                (canvas.getWidth() * .50749624f) - (pipe31Bitmap.getWidth() / 2),
                (canvas.getHeight() * .36056972f) - pipe31Bitmap.getHeight() / 2,
                colorHighlight1TintBitmapPaint);
        canvas.drawBitmap(pipe32Bitmap,
                (canvas.getWidth() * .50749624f) - (pipe32Bitmap.getWidth() / 2),
                (canvas.getHeight() * .36056972f) - pipe32Bitmap.getHeight() / 2,
                colorHighlight2TintBitmapPaint);

        // Numbers are drawn last, above every gear and pipe.
        drawNumbers(canvas);

    }


    /**
     * Loads a complication icon PNG from the app's icons folder, named from the preference-file
     * prefix and the slot. It returns null when the file is missing or cannot be decoded; an
     * unknown slot leaves file null, and the exception that follows is caught, also giving null.
     */
    private Bitmap getIcon(int position) {
        Bitmap bitmap=null;
        // Environment.getDataDirectory() is the /data root, so this is the icons folder inside the
        // app's own data directory.
        File iconDirectory = new File(Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/icons/");

        File file;

        String[] prefNameParts = SHARED_PREF_NAME.split("_");

        switch (position) {
            case COMPLICATION_DIGITAL:
                file = new File(iconDirectory + "/" + prefNameParts[0] + "_COMPLICATION_DIGITAL_icon.png");
                break;
            case COMPLICATION_DATE:
                file = new File(iconDirectory + "/" + prefNameParts[0] + "_COMPLICATION_DATE_icon.png");
                break;
            case COMPLICATION_WATCH:
                file = new File(iconDirectory + "/" + prefNameParts[0] + "_COMPLICATION_WATCH_icon.png");
                break;
            case COMPLICATION_PHONE:
                file = new File(iconDirectory + "/" + prefNameParts[0] + "_COMPLICATION_PHONE_icon.png");
                break;
            case COMPLICATION_WEATHER:
                file = new File(iconDirectory + "/" + prefNameParts[0] + "_COMPLICATION_WEATHER_icon.png");
                break;
            case COMPLICATION_STEP:
                file = new File(iconDirectory + "/" + prefNameParts[0] + "_COMPLICATION_STEP_icon.png");
                break;
            default:
                file = null;
                break;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps the icon's transparency at full precision.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Scales to fit a square of the given side while keeping the aspect ratio: a 200x100 bitmap
     * with size 50 gets factor min(0.25, 0.5) = 0.25 and becomes 50x25. On any exception,
     * including a null bitmap, the input is returned unchanged.
     */
    public Bitmap scaleBitmap(Bitmap bitmap,
                              float requiredSizeDouble, boolean filter) {
        try {
            float scale =
                    Math.min(
                            requiredSizeDouble / bitmap.getWidth(),
                            requiredSizeDouble / bitmap.getHeight());

            int width = Math.round(bitmap.getWidth() * scale);
            int height = Math.round(bitmap.getHeight() * scale);

            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, filter);
            return bitmap;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Returns up to charLimit characters from startIndex, or the whole text when it is not longer
     * than charLimit. Example: "STEAMPUNK" with start 6 and limit 4 returns "UNK", since only
     * three characters remain. A start past the end falls into the catch and returns the whole
     * text.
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
     * Example for a 5-character text: start 3 moves to 4, and start 4 goes back to 0. Any
     * direction other than 0 returns the start unchanged.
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
     * Steps the size down one pixel at a time and leaves the reduced size on the paint as well as
     * returning it; text that already fits keeps its current size. Callers therefore reset the
     * size with resetTextPaint before fitting new text, or the result can only ever shrink.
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
     * Draws the plate behind a slot, normal or ambient according to drawAmbient. The date plate
     * uses fixed face fractions and the other plates the slot centers from compXCenterArray and
     * compYCenterArray; the center parameters shadow the face-center fields.
     */
    private void drawCompBackground(int id, Canvas canvas, float mCenterX, float mCenterY) {
        switch (id) {
            case COMPLICATION_DIGITAL:
                break;
            case COMPLICATION_DATE:
                // Draw date plate
                // Normal Mode
                if (!drawAmbient) {
                    // Two-layer date plate: the base untinted, then an overlay tinted with the
                    // highlight2 color, both centered near (155.1, 220.6) on a 300-pixel face.
                    canvas.drawBitmap(datePlate1Bitmap, 0.51686656f * screenWidth - datePlate1Bitmap.getWidth() / 2, 0.7353823f * screenHeight - datePlate1Bitmap.getHeight() / 2, backgroundBitmapPaint);
                    canvas.drawBitmap(datePlate2Bitmap, 0.51686656f * screenWidth - datePlate2Bitmap.getWidth() / 2, 0.7353823f * screenHeight - datePlate2Bitmap.getHeight() / 2, colorHighlight2TintBitmapPaint);
                }
                //In Ambient Mode
                else {
                    canvas.drawBitmap(datePlateAmbientBitmap, 0.51686656f * screenWidth - datePlateAmbientBitmap.getWidth() / 2, 0.7353823f * screenHeight - datePlateAmbientBitmap.getHeight() / 2, ambientColorTintPaint);

                }

                break;
            case COMPLICATION_WATCH:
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
            case COMPLICATION_PHONE:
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
            case COMPLICATION_STEP:
                // Draw plate
                // Normal Mode
                if (!drawAmbient) {
                    // Step and weather plates have a lower layer tinted with the background2 color
                    // and an untinted top layer.
                    canvas.drawBitmap(stepPlate1Bitmap, compXCenterArray.get(id) - stepPlate1Bitmap.getWidth() / 2, compYCenterArray.get(id) - stepPlate1Bitmap.getHeight() / 2, background2ColorTintPaint);
                    canvas.drawBitmap(stepPlate2Bitmap, compXCenterArray.get(id) - stepPlate2Bitmap.getWidth() / 2, compYCenterArray.get(id) - stepPlate2Bitmap.getHeight() / 2, backgroundBitmapPaint);
                }
                //In Ambient Mode
                else {
                    canvas.drawBitmap(stepPlateAmbientBitmap, compXCenterArray.get(id) - stepPlateAmbientBitmap.getWidth() / 2, compYCenterArray.get(id) - stepPlateAmbientBitmap.getHeight() / 2, ambientColorTintPaint);
                }
                break;
            case COMPLICATION_WEATHER:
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
     * Draws one slot. When that slot's isThirdPartyComp preference is set, its stored
     * COMPLICATION_..._DATA string is split on underscores and drawn by drawThirdPartyComp;
     * otherwise the built-in content is drawn only if the slot's own switch is on. The local
     * center variables hide the face-center fields for the rest of the method.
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
            case COMPLICATION_DIGITAL:
                if (sharedPrefs.getBoolean("isThirdPartyCompDigital", false)) {
                    String complicationData = sharedPrefs.getString("COMPLICATION_DIGITAL_DATA", "");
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
                        long now = System.currentTimeMillis();
                        // Refreshing digitalCalendar keeps its zone, which setTimeZones may have
                        // set differently from the analog one.
                        digitalCalendar.setTimeInMillis(now);
                        date.setTime(now);
                        minStr = formatTwoDigitNumber(digitalCalendar.get(Calendar.MINUTE));
                        secStr = formatTwoDigitNumber(digitalCalendar.get(Calendar.SECOND));
                        boolean isArmyTime = sharedPrefs.getBoolean("isArmyTimeSwitch", false);
                        if (isArmyTime) {
                            hrStr = formatTwoDigitNumber(digitalCalendar.get(Calendar.HOUR_OF_DAY));
                        } else {
                            // Calendar.HOUR runs 0 to 11, so midnight and noon both read 0 and are
                            // shown as 12; after padding one- and two-digit hours have the same
                            // character count.
                            int hr = (digitalCalendar.get(Calendar.HOUR));
                            if (hr == 0) {
                                hr = 12;
                            }
                            // Pad single-digit hours with a leading space
                            hrStr = String.valueOf(hr);
                            if (hrStr.length() == 1) {
                                hrStr = " " + hrStr;
                            }
                        }
                        // The baseline is lowered by 0.28 of the text size to center the digits on
                        // the slot: with 35 px text on a 300-pixel face that is 9.8 px.
                        canvas.drawText(hrStr + ":" + minStr, mCenterX, mCenterY + digitalHourPaint.getTextSize() * 0.28f, digitalHourPaint);
                        // In ambient mode don't draw second
                        boolean inAmbient = sharedPrefs.getBoolean("inAmbientMode", false);
                        if (!inAmbient && !isWidget) {
                            // Seconds start 16 percent of the face left of center and AM/PM ends
                            // 16 percent right of it, 48 px each way on a 300-pixel face.
                            canvas.drawText(secStr, mCenterX - screenWidth * 0.16f, mCenterY + digitalHourPaint.getTextSize() * 0.28f, digitalSecondsPaint);
                        }
                        if (!isArmyTime) {
                            int amPm = digitalCalendar.get(Calendar.AM_PM);
                            amPmStr = getAmPmString(amPm);
                            canvas.drawText(amPmStr, mCenterX + screenWidth * 0.16f, mCenterY + digitalHourPaint.getTextSize() * 0.28f, digitalAmPmPaint);
                        }
                    }
                    // The plate is drawn after the text, so it lies above it.
                    canvas.drawBitmap(digitalPlateBitmap, canvas.getWidth() * 0.5063718f - digitalPlateBitmap.getWidth() / 2, canvas.getHeight() * 0.19752623f - digitalPlateBitmap.getHeight() / 2, backgroundBitmapPaint);
                }
                break;
            case COMPLICATION_DATE:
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
                        // The size is refitted only when the date string changes, starting again
                        // from 19 on the 300-pixel scale and shrinking to the slot width; an
                        // unchanged string keeps its fitted size.
                        if (!dateString1.equals(tempDate1)) {
                            resetTextPaint(datePaint, 19);
                            resizePaintTextSize(dateString1, mElementSize, datePaint);
                            tempDate1 = dateString1;
                        }
                        canvas.drawText(dateString1, mCenterX, mCenterY + screenHeight * 0.022113943f, datePaint);
                        // In Ambient Mode don't draw glowing circle
                        if (!drawAmbient) {
                            canvas.drawBitmap(datePlate3Bitmap, 0.51686656f * screenWidth - datePlate3Bitmap.getWidth() / 2, 0.7353823f * screenHeight - datePlate3Bitmap.getHeight() / 2, backgroundBitmapPaint);
                            // A random radius from 0 to 19 makes the glow flicker from frame to
                            // frame; setDateGlow(float) applies it only under animation.
                            float flicker = random.nextInt(20);
                            setDateGlow(flicker);
                        }
                    }
                }
                break;
            case COMPLICATION_WATCH:
                // Check shown or not Preference
                if (sharedPrefs.getBoolean("isThirdPartyCompWatch", false)) {
                    String complicationData = sharedPrefs.getString("COMPLICATION_WATCH_DATA", "");
                    String[] complicationDataSplit = complicationData.split("_");
                    drawThirdPartyComp(canvas, id, complicationDataSplit);
                } else {
                    if (sharedPrefs.getBoolean("isWatchSwitch", false)) {
                        // getBatteryPercent drops the percent sign and left-pads short values:
                        // "100%" gives "100" and "5%" gives " 5".
                        watchBatteryStr = getBatteryPercent(sharedPrefs.getString("watchBattery", "100%"));
                        drawCompBackground(id, canvas, mCenterX, mCenterY);
                        // Normal Mode
                        if (!drawAmbient) {
                            canvas.drawBitmap(watchIconBitmap, 0.74287856f * screenWidth - watchIconBitmap.getWidth() / 2, 0.57f * screenHeight - watchIconBitmap.getHeight() / 2, colorHighlight1TintBitmapPaint);
                            // Draw Watch Battery Text first
                            canvas.save();
                            // Battery digits are rotated 13 degrees about their anchor, the phone
                            // digits -13.5 degrees; save and restore keep the rotation away from
                            // later drawing.
                            canvas.rotate(13f, 0.8350825f * screenWidth, 0.585f * screenHeight); // rotate the canvas at x,y coordinate
                            // "888" in dark grey goes down first at the same spot and the real
                            // digits are drawn over it.
                            canvas.drawText("888", 0.8350825f * screenWidth, 0.585f * screenHeight + watchBatteryTextPaint.getTextSize() * 0.4f, batteryTextBackPaint);
                            canvas.drawText(String.valueOf(watchBatteryStr), 0.8350825f * screenWidth, 0.585f * screenHeight + watchBatteryTextPaint.getTextSize() * 0.4f, watchBatteryTextPaint); // draw text offset by size of text and text's radius
                            // restore canvas rotation
                            canvas.restore();
                        }
                        //Ambient Mode
                        else {
                            // Ambient drawing drops the "888" backdrop and draws the icon as a
                            // flat silhouette with watchBitmapPaint.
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
            case COMPLICATION_PHONE:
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
            case COMPLICATION_STEP:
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
                        // Steps are grouped by locale, such as 12345 as "12,345" in English;
                        // refitting uses the width left beside the icon, 18 percent of the face
                        // minus the icon width.
                        tempText = NumberFormat.getNumberInstance(Locale.getDefault()).format(stepsTotal);
                        if (!tempText.equals(tempStep)) {
                            resetTextPaint(stepTextPaint, 20);
                            resizePaintTextSize(tempText, screenWidth * 0.18f - stepCounterBitmap.getWidth(), stepTextPaint);
                            tempStep = tempText;
                        }
                        // Normal mode
                        if (!drawAmbient) {
                            canvas.drawBitmap(stepCounterBitmap, 0.27f * screenWidth - stepCounterBitmap.getWidth() / 2, 0.44f * screenHeight - stepCounterBitmap.getHeight() / 2, colorHighlight1TintBitmapPaint);
                            canvas.save();
                            canvas.rotate(13f, 0.16f * screenWidth, 0.40948275f * screenHeight); // rotate the canvas at x,y coordinate
                            canvas.drawText(tempText, 0.16f * screenWidth, 0.40948275f * screenHeight + stepTextPaint.getTextSize() * 0.4f, stepTextPaint); // draw text offset by size of text and text's radius
                            canvas.restore();
                        }
                        // Ambient mode
                        else {
                            canvas.drawBitmap(stepCounterBitmap, 0.27f * screenWidth - stepCounterBitmap.getWidth() / 2, 0.44f * screenHeight - stepCounterBitmap.getHeight() / 2, weatherBitmapPaint);
                            canvas.save();
                            canvas.rotate(13f, 0.16f * screenWidth, 0.40948275f * screenHeight); // rotate the canvas at x,y coordinate
                            canvas.drawText(tempText, 0.16f * screenWidth, 0.40948275f * screenHeight + stepTextPaint.getTextSize() * 0.4f, stepTextPaint); // draw text offset by size of text and text's radius
                            canvas.restore();
                        }
                    }
                }
                break;
            case COMPLICATION_WEATHER:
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
                            // currentTemp comes from setTemp, in the unit picked by
                            // isCelciusRadio.
                            canvas.drawText(currentTemp, 0.84f * screenWidth, 0.40948275f * screenHeight + weatherTextPaint.getTextSize() * 0.4f, weatherTextPaint); // draw text offset by size of text and text's radius
                            canvas.restore();
                        }
                        // Ambient mode
                        else {
                            canvas.drawBitmap(weatherIconBitmap, 0.76f * screenWidth - weatherIconBitmap.getWidth() / 2, 0.43212894f * screenHeight - weatherIconBitmap.getHeight() / 2, weatherBitmapPaint);
                            // Temperature Text configuration
                            canvas.save();
                            canvas.rotate(-13f, 0.84f * screenWidth, 0.40948275f * screenHeight); // rotate the canvas at x,y coordinate
                            canvas.drawText(currentTemp, 0.84f * screenWidth, 0.40948275f * screenHeight + weatherTextPaint.getTextSize() * 0.4f, weatherTextPaint); // draw text offset by size of text and text's radius
                            canvas.restore();
                        }
                    }
                }
                break;

            default:
                break;

        }
    }

    /**
     * Draws a slot from its split data string of at least seven fields: icon flag, title, text,
     * value, minimum, maximum and long-text flag. Fewer fields leave the defaults, which draw
     * nothing beyond the digital plate. The style chosen is the first that applies: TYPE-ICON with
     * an icon, TYPE-SMALL-IMAGE with an icon, long text, ranged value, then plain short text.
     */
    private void drawThirdPartyComp(Canvas canvas, int compId, String[] complicationData) {

        float compWidth = compWidthArray.get(compId);
        float compHeight = compHeightArray.get(compId);
        float compX = compXCenterArray.get(compId);
        float compY = compYCenterArray.get(compId);
        // The four side slots use their own centers here, slightly moved from the built-in ones;
        // the digital and date slots keep the array centers.
        switch (compId) {
            case COMPLICATION_WATCH:
                compX = screenWidth * 0.8155922f;
                compY = screenHeight * 0.5862069f;
                break;
            case COMPLICATION_PHONE:
                compX = screenWidth * 0.18065967f;
                compY = screenHeight * 0.5862069f;
                break;
            case COMPLICATION_WEATHER:
                compX = screenWidth * 0.8155922f;
                compY = screenHeight * 0.41529235f;
                break;
            case COMPLICATION_STEP:
                compX = screenWidth * 0.18065967f;
                compY = screenHeight * 0.41529235f;
                break;
        }
        // If widget is digital.
        if (compId == COMPLICATION_DIGITAL) {
            canvas.drawBitmap(digitalPlateBitmap,
                    (canvas.getWidth() * 0.5063718f - digitalPlateBitmap.getWidth() / 2),
                    (canvas.getHeight() * 0.19752623f - digitalPlateBitmap.getHeight() / 2),
                    backgroundBitmapPaint);
        }

        String dataTitle = "";
        String dataText = "";
        float range = -1.0f;
        float rangeMin = -1.0f;
        float rangeMax = -1.0f;
        boolean icon = false;
        boolean long_text = false;

        // Boolean.parseBoolean is true only for "true" in any case; Float.parseFloat throws
        // NumberFormatException on a non-number, which is not caught in this method.
        if (complicationData.length >= 7) {
            icon = Boolean.parseBoolean(complicationData[0]);
            dataTitle = complicationData[1];
            dataText = complicationData[2];
            range = Float.parseFloat(complicationData[3]);
            rangeMin = Float.parseFloat(complicationData[4]);
            rangeMax = Float.parseFloat(complicationData[5]);
            long_text = Boolean.parseBoolean(complicationData[6]);

            // rangeMax becomes the span max - min in both branches: 80 with minimum -20 becomes
            // 100, and 60 with minimum 10 becomes 50. A minimum of exactly -1 is read as no range
            // and skips the shift.
            if ((rangeMin != -1.0f)) {
                if (rangeMin < 0.0f) {
                    rangeMax += rangeMin * -1;
                } else rangeMax -= rangeMin;
                // The value is shifted the same way, so it is measured from the minimum: -5 in
                // -20..80 becomes 15 of 100. A value of -1 still means "no ranged value".
                if (range != -1.0f)
                    range -= rangeMin;
            }
        }

        Bitmap compIcon = null;
        if (icon)
            compIcon = getIcon(compId);

        // Icon style: the icon is scaled to 1.75 times the slot height and centered, with the
        // digital slot's own tint paint for the digital slot.
        if (dataTitle.equals("TYPE-ICON") && compIcon != null) {

            drawCompBackground(compId, canvas, compX, compY);

            // Icon complication
            if (compIcon != null) {
                compIcon = scaleBitmap(compIcon, compHeight * 1.75f, true);
                if (compId == COMPLICATION_DIGITAL)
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
                if (compId == COMPLICATION_DIGITAL) {
                    iconSize = screenWidth * 0.14842579f;
                } else {
                    iconSize = screenWidth * 0.13718142f;
                }

                // Text "1" asks for the full-size image; any other text gives three quarters of
                // that size.
                if (dataText.equals("1")) {
                    compIcon = scaleBitmap(compIcon, iconSize, true);
                } else {
                    compIcon = scaleBitmap(compIcon, iconSize * 0.75f, true);
                }

                // Full-color shortcuts unless the face is drawn ambient, or is in grayscale
                // always-ambient mode, which both use the desaturating paint.
                if (!drawAmbient && (sharedPrefs.getInt("screenMode", 0) != GRAYSCALE_MODE || !sharedPrefs.getBoolean("isAlwaysAmbient", false))) {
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

            // setLongText wraps the title into three lines of about nine characters; with an icon
            // only the first two lines are drawn below it.
            if (dataTitle.length() >= 1) {
                int max_charsPerLine = 9;
                ArrayList<String> longTextDisplay = setLongText(dataTitle, max_charsPerLine);

                if (compIcon != null) {
                    compIcon = scaleBitmap(compIcon, compHeight, true);
                    if (compId == COMPLICATION_DIGITAL)
                        canvas.drawBitmap(compIcon,
                                (compX - (compIcon.getWidth() / 2)),
                                (compY - (compIcon.getHeight() * 1.2f)),
                                digitalBitmapPaint);
                    else
                        canvas.drawBitmap(compIcon,
                                (compX - (compIcon.getWidth() / 2)),
                                (compY - (compIcon.getHeight() * 1.2f)),
                                weatherBitmapPaint);

                    // An empty second line means the whole title fit on one line.
                    if(longTextDisplay.get(1) != ""){
                        resetTextPaint(compLongTextPaintArray.get(compId), 15);
                        // Both lines are fitted in turn on one shared paint, so the second fit
                        // starts from the first one's result and the pair ends at a common size.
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

            // drawArc with float bounds exists from API 21; older devices draw the ranged text and
            // icon with no arc.
            if (Build.VERSION.SDK_INT >= 21) {
                float startAngle = -80.0f;
                // 0 degrees is three o'clock and -90 is twelve, so the arc starts just right of
                // twelve and can span 340 degrees, leaving a 20-degree gap. Example: a value of 15
                // over a span of 100 sweeps 51 degrees.
                float sweepAngle = 340.0f / rangeMax * range;

                float radius = 0;
                if(compId == COMPLICATION_DIGITAL)
                    radius = compHeight * 0.75f;
                else
                    radius = compWidth * 0.45f;

                // The grey full-length track is left out in ambient drawing; only the value arc
                // remains.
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
            // With an icon the title goes under it; without one, title and text are stacked around
            // the slot center, each fitted to 60 percent of the slot width.
            if (compIcon != null) {
                compIcon = scaleBitmap(compIcon, compHeight * 0.8f, true);
                if (compId == COMPLICATION_DIGITAL)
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
                // The date slot puts icon and title side by side: the text is pushed right by 0.55
                // icon widths and the icon sits left of the text by 0.55 text widths.
                if (compId == COMPLICATION_DATE) {
                    resetTextPaint(compShortTextPaintArray.get(compId), 18);
                    resizePaintTextSize(dataTitle, compWidth - compIcon.getWidth(), compShortTextPaintArray.get(compId));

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
                    if (compId == COMPLICATION_DIGITAL)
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
                // Without an icon the date slot joins title and text on one line fitted to the
                // slot width.
                if (compId == COMPLICATION_DATE) {
                    resetTextPaint(compShortTextPaintArray.get(compId), 18);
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
     * Greedy word wrap into exactly three lines. Each pass takes the first remaining word even if
     * too long, then appends words while the line length plus the next word stays within
     * max_charsPerLine, stopping at the first that does not fit; the joining space is not counted.
     * With limit 9, "Rain in the evening" gives "Rain in", "the" and "evening". An empty title
     * returns an empty list.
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
                        // Indices are removed from highest to lowest, so each removal leaves the
                        // indices still to be removed in place.
                        Collections.reverse(deleteWords);
                        for (int wordIndex : deleteWords) {
                            splitWords.remove(wordIndex);
                        }
                    }
                }
                // A pass with no words left adds an empty line, so callers can always read indices
                // 0 to 2.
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

    /**
     * Draws all six slots in the order digital, date, watch, phone, weather, step; a later slot
     * covers an earlier one where they overlap.
     */
    private void drawDigital(Canvas canvas){
        ArrayList<Integer> complicationIds = new ArrayList<>();
        complicationIds.add(COMPLICATION_DIGITAL);
        complicationIds.add(COMPLICATION_DATE);
        complicationIds.add(COMPLICATION_WATCH);
        complicationIds.add(COMPLICATION_PHONE);
        complicationIds.add(COMPLICATION_WEATHER);
        complicationIds.add(COMPLICATION_STEP);
        for(int i: complicationIds) {
            drawComplications(i, canvas);
        }
    }

    /**
     * Computes hand angles from the current time in analogCalendar's zone, then moves each
     * displayed angle through setRotation. Example at 3:40:15.500: hour 3 * 30 + 0.5 * 40 = 110,
     * minute 240, second 93 with smooth motion or 90 without. The hour angle is cut to whole
     * degrees and the minute hand moves once a minute.
     */
    private void setTime(){
        analogCalendar.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
        hourRotation = (int) (analogCalendar.get(Calendar.HOUR) * 30 + 0.5f * analogCalendar.get(Calendar.MINUTE));
        minuteRotation = analogCalendar.get(Calendar.MINUTE) * 6;
        float secondRotationMillis = analogCalendar.get(Calendar.SECOND) + analogCalendar.get(Calendar.MILLISECOND) / 1000f;
        if(sharedPrefs.getBoolean("isSmoothSwitch", false))
            secondRotation = secondRotationMillis * 6f;
        else
            secondRotation = analogCalendar.get(Calendar.SECOND) * 6f;
        for(int rotationId:ROTATION_IDS){
            setRotation(rotationId);
        }
    }

    /**
     * Interactive: zeroes the displayed angles and re-arms the sweep, so the hands sweep in from
     * twelve again. Ambient: sets the displayed angles straight to the current targets.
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
            rotationArray.put(ROTATION_HOUR,hourRotation);
            rotationArray.put(ROTATION_MINUTE,minuteRotation);
            rotationArray.put(ROTATION_SECOND,secondRotation);
        }
    }

    /**
     * While a hand's sweep flag is set and analog animation is allowed, its displayed angle moves
     * toward the target by getSpeed steps; once the next step would reach or pass the target, the
     * angle snaps to it and the flag turns off, so later frames follow the time directly. A target
     * of 0 snaps at once, since 0 + 2 is not below 0.
     */
    private void setRotation(int id){
        switch (id) {
            case ROTATION_HOUR:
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
            case ROTATION_MINUTE:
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
            case ROTATION_SECOND:
                if (startRotationArray.get(id) && sharedPrefs.getBoolean("isAnalogAnimated", false) && !isWidget && !sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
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

    /**
     * Nothing is drawn when isAnalogSwitch is off. Outline hands, hour and minute only, are used
     * with screenMode 0 when ambient or always-ambient; the full hands otherwise. Angles come from
     * rotationArray, the animated values, not straight from the target fields.
     */
    private void drawAnalog(Canvas canvas) {
        if (sharedPrefs.getBoolean("isAnalogSwitch", true)) {
            if (sharedPrefs.getBoolean("inAmbientMode", false)) {
                if (sharedPrefs.getInt("screenMode", 0) == OUTLINE_MODE) {
                    analogAmbient(canvas, rotationArray.get(ROTATION_HOUR), rotationArray.get(ROTATION_MINUTE));
                } else {
                    analogNonAmbient(canvas, rotationArray.get(ROTATION_HOUR), rotationArray.get(ROTATION_MINUTE), rotationArray.get(ROTATION_SECOND));
                }
            } else {
                if (sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
                    if (sharedPrefs.getInt("screenMode", 0) == OUTLINE_MODE) {
                        analogAmbient(canvas, rotationArray.get(ROTATION_HOUR), rotationArray.get(ROTATION_MINUTE));
                    } else {
                        analogNonAmbient(canvas, rotationArray.get(ROTATION_HOUR), rotationArray.get(ROTATION_MINUTE), rotationArray.get(ROTATION_SECOND));
                    }
                } else {
                    analogNonAmbient(canvas, rotationArray.get(ROTATION_HOUR), rotationArray.get(ROTATION_MINUTE), rotationArray.get(ROTATION_SECOND));
                }
            }
        }
    }

    /**
     * Each hand rotates about a point on its vertical center line at 81.9 percent of its height,
     * and the translation then puts that point on the face center. Example: a 20x200 hand pivots
     * at (10, 163.87) and is placed with its top-left at (centerX - 10, centerY - 163.87).
     */
    private void analogAmbient(Canvas canvas, float hours, float minutes) {
        //Hour Hand
        handHourMatrix.reset();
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

    /**
     * Draws each hand's shadow with the same rotation, shifted by the shadow offset, and then the
     * hand tinted by its own color paint. Glow bitmaps replace the hands only in glow mode while
     * ambient. The second hand is left out when ambient and for widgets, which have no frame loop
     * here.
     */
    private void analogNonAmbient(Canvas canvas, float hours, float minutes, float seconds) {
        //Hour Hand Shadow
        handHourMatrixShadow.reset();
        handHourMatrix.reset();
        handHourMatrixShadow.setRotate(hours, hourHandShadowBitmap.getWidth() / 2, hourHandShadowBitmap.getHeight() * 0.8193605F);
        handHourMatrix.setRotate(hours, hourHandBitmap.getWidth() / 2, hourHandBitmap.getHeight() * 0.8193605F);
        handHourMatrixShadow.postTranslate((mCenterX - hourHandShadowBitmap.getWidth() / 2 + hourShadowX), (mCenterY - hourHandShadowBitmap.getHeight() * 0.8193605F + hourShadowY));
        handHourMatrix.postTranslate((mCenterX - hourHandBitmap.getWidth() / 2), (mCenterY - hourHandBitmap.getHeight() * 0.8193605F));
        canvas.drawBitmap(hourHandShadowBitmap, handHourMatrixShadow, backgroundBitmapPaint);
        if (sharedPrefs.getInt("screenMode", 0) == GLOW_MODE && sharedPrefs.getBoolean("inAmbientMode", false)) {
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
        if (sharedPrefs.getInt("screenMode", 0) == GLOW_MODE && sharedPrefs.getBoolean("inAmbientMode", false)) {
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
            handSecondMatrixShadow.postTranslate((mCenterX - secondHandShadowBitmap.getWidth() / 2 + secondShadowX), (mCenterY - secondHandShadowBitmap.getHeight() * 0.8193605F + secondShadowY));
            handSecondMatrix.postTranslate((mCenterX - secondHandBitmap.getWidth() / 2), (mCenterY - secondHandBitmap.getHeight() * 0.8193605F));
            canvas.drawBitmap(secondHandShadowBitmap, handSecondMatrixShadow, backgroundBitmapPaint);
            if (sharedPrefs.getInt("screenMode", 0) == GLOW_MODE && sharedPrefs.getBoolean("inAmbientMode", false)) {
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
     * Ambient: numbers appear only when screenMode is not outline and the numbers switch is on;
     * interactive: whenever the switch is on. isRomanRadio chooses Roman numerals, glow mode while
     * ambient chooses the glow version, and every variant is centered on the face.
     */
    private void drawNumbers(Canvas canvas) {
        if (sharedPrefs.getBoolean("inAmbientMode", false)) {
            if (sharedPrefs.getInt("screenMode", 0) != OUTLINE_MODE && sharedPrefs.getBoolean("isNumbersSwitch", true)) {
                if (sharedPrefs.getBoolean("isRomanRadio", true)) {
                    if (sharedPrefs.getInt("screenMode", 0) == GLOW_MODE && sharedPrefs.getBoolean("inAmbientMode", false)) {
                        canvas.drawBitmap(numbersRomanGlowBitmap, (canvas.getWidth() / 2) - (numbersRomanGlowBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (numbersRomanGlowBitmap.getHeight() / 2), numbersBitmapPaint);
                    } else {
                        canvas.drawBitmap(numbersRomanBitmap, (canvas.getWidth() / 2) - (numbersRomanBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (numbersRomanBitmap.getHeight() / 2), numbersBitmapPaint);
                    }
                } else {
                    if (sharedPrefs.getInt("screenMode", 0) == GLOW_MODE && sharedPrefs.getBoolean("inAmbientMode", false)) {
                        canvas.drawBitmap(numbersGlowBitmap, (canvas.getWidth() / 2) - (numbersGlowBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (numbersGlowBitmap.getHeight() / 2), numbersBitmapPaint);
                    } else {
                        canvas.drawBitmap(numbersBitmap, (canvas.getWidth() / 2) - (numbersBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (numbersBitmap.getHeight() / 2), numbersBitmapPaint);
                    }
                }
            }
        } else {
            if (sharedPrefs.getBoolean("isNumbersSwitch", true)) {
                if (sharedPrefs.getBoolean("isRomanRadio", true)) {
                    if (sharedPrefs.getInt("screenMode", 0) == GLOW_MODE && sharedPrefs.getBoolean("inAmbientMode", false)) {
                        canvas.drawBitmap(numbersRomanGlowBitmap, (canvas.getWidth() / 2) - (numbersRomanGlowBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (numbersRomanGlowBitmap.getHeight() / 2), numbersBitmapPaint);
                    } else {
                        canvas.drawBitmap(numbersRomanBitmap, (canvas.getWidth() / 2) - (numbersRomanBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (numbersRomanBitmap.getHeight() / 2), numbersBitmapPaint);
                    }
                } else {
                    if (sharedPrefs.getInt("screenMode", 0) == GLOW_MODE && sharedPrefs.getBoolean("inAmbientMode", false)) {
                        canvas.drawBitmap(numbersGlowBitmap, (canvas.getWidth() / 2) - (numbersGlowBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (numbersGlowBitmap.getHeight() / 2), numbersBitmapPaint);
                    } else {
                        canvas.drawBitmap(numbersBitmap, (canvas.getWidth() / 2) - (numbersBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (numbersBitmap.getHeight() / 2), numbersBitmapPaint);
                    }
                }
            }
        }
    }

    /**
     * Registers the time receiver when shown and unregisters it when hidden, except for widgets,
     * and marks the face ready either way so onDraw draws the background. Calls must alternate,
     * since unregistering a receiver that is not registered throws IllegalArgumentException.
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

    private void initFormats() {
        // Day-name and month-abbreviation, day formatters in the current default locale, both
        // reading digitalCalendar and so its time zone.
        dayOfWeekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        dayOfWeekFormat.setCalendar(digitalCalendar);
        dateFormat = new SimpleDateFormat("MMM, d", Locale.getDefault());
        dateFormat.setCalendar(digitalCalendar);
    }


    /**
     * The three GoogleApiClient callbacks only log; a successful connection also clears
     * stepsRequested.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d("DrawWatchFace", "connected GoogleAPI");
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

    private void setBackgroundRotateDegree(int rotateDegree) {
        // Turns the angle backward and resets it to 0 at -360 or below: -355 minus 10 gives -365,
        // which becomes 0.
        backgroundRotateDegree -= rotateDegree;
        if (backgroundRotateDegree <= -360) {
            backgroundRotateDegree = 0;
        }
    }

    public void setTemp() {
        // Celsius unless the preference says otherwise; the chosen text is shown from currentTemp
        // and saved under "temp" with a synchronous commit.
        if (sharedPrefs.getBoolean("isCelciusRadio", true)) {
            currentTemp = tempInCelcius + "°";
            prefEditor.putString("temp", currentTemp).commit();
        } else {
            currentTemp = tempInFahrenheit + "°";
            prefEditor.putString("temp", currentTemp).commit();
        }
    }

    private String getBatteryPercent(String batteryLevel) {
        String batteryPercent;
        // Only one space is ever added, so "5%" becomes " 5" and "100%" stays three characters.
        batteryPercent = batteryLevel.replace("%", "");
        if (batteryPercent.length() < 3) {
            batteryPercent = " " + batteryPercent;
        }
        return batteryPercent;
    }

    public void setDateStrings() {
        // Uses the dateFormat preference, default 2, with dateLines and isAbrev; dateString1 keeps
        // its previous value when the formatter's first line is null.
        DateFormatter dateFormatter = new DateFormatter(dateLines, sharedPrefs.getInt("dateFormat", 2), isAbrev);
        String[] dateResult = dateFormatter.getDateStringArray();
        if (dateResult[0] != null) {
            dateString1 = dateResult[0];
        }
    }

    /**
     * Reads the stored temperature, used as is for Fahrenheit and passed through
     * ConverterUtil.convertFahrenheitToCelsius for Celsius, updates currentTemp, and rebuilds the
     * weather icon at the face scale. drawClock is cleared while the icon is replaced and set true
     * afterwards. Needs scale, so it cannot run before setImageScale.
     */
    public void setWeather() {
        Log.d("DrawWatchFace", "setWeather: ");
        drawClock = false;
        tempInCelcius = ConverterUtil.convertFahrenheitToCelsius(pelteraData.getInt("currentTemp", 0));
        tempInFahrenheit = pelteraData.getInt("currentTemp", 0);
        setTemp();
        weatherIconBitmap = scaleImage(WeatherIcons.getWeatherIcon(pelteraData.getInt("weatherCondition", -1), context), screenWidth, false);
        drawClock = true;
    }

    /**
     * Each call queues one more run of refreshWatchRunnable, which then reschedules itself, so
     * calling this while the loop already runs adds another self-repeating chain of frames.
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
        // A stored id other than "default" goes to TimeZone.getTimeZone, which returns GMT for ids
        // it does not recognize.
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
     * Removes queued frame callbacks, which ends the loop that start and refreshWatchRunnable keep
     * alive.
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
     * recycle frees a bitmap's pixel memory, and a recycled bitmap cannot be drawn again, so its
     * field must be reassigned by a new setup before the next draw.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Frees the scaled images before a rebuild; callers follow it with a new setup, as
     * resetEverything does, because drawing a recycled bitmap throws.
     */
    public void recycleAllBitmaps() {
        Log.d("DrawWatchFace", "recycleAllBitmaps()");
        recycleBitmap(backgroundBitmap);

        recycleBitmap(backgroundBitmap);
        recycleBitmap(background2Bitmap);
        recycleBitmap(backgroundAmbientBitmap);

        recycleBitmap(numbersBitmap);
        recycleBitmap(numbersGlowBitmap);
        recycleBitmap(numbersRomanBitmap);
        recycleBitmap(numbersRomanGlowBitmap);

        recycleBitmap(gear1Bitmap);
        recycleBitmap(gear2Bitmap);
        recycleBitmap(gear3Bitmap);
        recycleBitmap(gear4Bitmap);
        recycleBitmap(gear5Bitmap);
        recycleBitmap(gear6Bitmap);
        recycleBitmap(gear7Bitmap);

        recycleBitmap(pipe1Bitmap);
        recycleBitmap(pipe2Bitmap);
        recycleBitmap(pipe31Bitmap);
        recycleBitmap(pipe32Bitmap);

        recycleBitmap(digitalPlateBitmap);
        recycleBitmap(digitalAmbientPlateBitmap);

        recycleBitmap(datePlate1Bitmap);
        recycleBitmap(datePlate2Bitmap);
        recycleBitmap(datePlate3Bitmap);
        recycleBitmap(datePlateAmbientBitmap);

        recycleBitmap(watchPlateBitmap);
        recycleBitmap(watchPlateAmbientBitmap);
        recycleBitmap(phonePlateBitmap);
        recycleBitmap(phonePlateAmbientBitmap);

        recycleBitmap(stepPlate1Bitmap);
        recycleBitmap(stepPlate2Bitmap);
        recycleBitmap(stepPlateAmbientBitmap);

        recycleBitmap(weatherPlate1Bitmap);
        recycleBitmap(weatherPlate2Bitmap);
        recycleBitmap(weatherPlateAmbientBitmap);

        recycleBitmap(watchIconBitmap);
        recycleBitmap(phoneIconBitmap);
        recycleBitmap(weatherIconBitmap);

        recycleBitmap(hourHandBitmap);
        recycleBitmap(hourHandGlowBitmap);
        recycleBitmap(hourHandAmbientBitmap);
        recycleBitmap(hourHandShadowBitmap);
        recycleBitmap(minuteHandBitmap);
        recycleBitmap(minuteHandGlowBitmap);
        recycleBitmap(minuteHandAmbientBitmap);
        recycleBitmap(minuteHandShadowBitmap);
        recycleBitmap(secondHandBitmap);
        recycleBitmap(secondHandGlowBitmap);
        recycleBitmap(secondHandShadowBitmap);
        recycleBitmap(handCenterBitmap);
        recycleBitmap(handCenterAmbientBitmap);
        recycleBitmap(emptyWatch);
    }

    /**
     * Maps the difference between two values to a speed step.
     *
     * @return speed step for the difference b - a
     */
    private float getSpeed(float a, float b) {
        float updatedSpeed = (b - a);
        // The step grows with the remaining gap, so long sweeps start fast and slow down near the
        // target: a gap of 240 gives 20, 50 gives 8 and 8 gives 2. Gaps of zero or below also give
        // 2.
        if (updatedSpeed <= 10) {
            return (float) 2.0;
        } else if (updatedSpeed <= 15) {
            return (float) 3.0;
        } else if (updatedSpeed <= 20) {
            return (float) 4.0;
        } else if (updatedSpeed <= 25) {
            return (float) 5.0;
        } else if (updatedSpeed <= 35) {
            return (float) 6.0;
        } else if (updatedSpeed <= 45) {
            return (float) 7.0;
        } else if (updatedSpeed <= 55) {
            return (float) 8.0;
        } else if (updatedSpeed <= 65) {
            return (float) 9.0;
        } else if (updatedSpeed <= 75) {
            return (float) 10.0;
        }
        return (float) 20.0;
    }

    /**
     * return smaller value
     *
     * @return smaller
     */
    private int smaller(int a, int b) {
        if (a>b) {
            return b;
        } else {
            return a;
        }
    }

    /**
     * The purpose of this method is to increment and reset to 0 after a max has been reached.
     */
    private int updateLongTextRefresh(int longTextRefresh) {
        // Counts 0, 1, 2, 3, 4 and then back to 0, a cycle of five values; any value above 3
        // restarts at 0.
        if (longTextRefresh <= 3) {
            longTextRefresh += 1;
        } else {
            longTextRefresh = 0;
        }
        return longTextRefresh;
    }
    /**
     * Runs the slow setup stages, font loading and bitmap decoding, on a pool thread and finishes
     * on the main thread, where the Handler for the frame loop is created.
     */
    private class SetupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // An error in any of the three steps skips the steps after it. Both OutOfMemoryError
            // and other exceptions are logged and cancel the task, so onPostExecute does not run
            // and setup is not recorded as done.
            try {
                setupEverything();
                scaleAllImages();
                setPaintTextSizes();
            } catch (OutOfMemoryError e) {
                Log.d("DrawWatchFace", "OutOfMemoryError");
                e.printStackTrace();
                cancel(false);
            } catch (Exception e) {
                Log.d("DrawWatchFace", "Exception");
                e.printStackTrace();
                cancel(false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Order matters: receiver and formatters first, then the setup flag, then zones, then
            // the first frame and the loop.
            onVisibilityChanged(true);
            prefEditor.putBoolean("drawWatchfaceSetup", true).commit();

            if (!isWidget) {
                // new Handler() binds to the calling thread's looper, here the main thread because
                // onPostExecute runs there, so every frame is drawn on the main thread.
                mHandler = new Handler();
                refreshWatchRunnable =new Runnable() {
                    @Override
                    public void run() {
                        onDraw();
                        start();
                    }
                };
            }
            // Zones are applied before the first draw so the very first frame shows the chosen
            // zones.
            setTimeZones();
            onDraw();
            // Running the runnable directly draws once more and schedules the next frame through
            // start, which begins the loop.
            refreshWatchRunnable.run();
        }
    }

    /**
     * Listens for time zone and clock changes; the receiver resets only calendars whose zone
     * preference is still "default".
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        context.registerReceiver(digitalTimeReceiver, filter);
    }

    public void unregisterReceiver() {
        context.unregisterReceiver(digitalTimeReceiver);
    }

    public void setNumbers() {
    }
}
