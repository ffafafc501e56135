package com.peltera.watchface.steampunk.watchface;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
     * Holds the three rotation keys in value order, 0 to 2.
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
     * Lists all six complication keys in value order. A new complication constant must also be
     * added here.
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
    private SharedPreferences.Editor prefEditor;
    //MAP COLORS
    public static final int BACKGROUND_COLOR = 0;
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
    /**
     * Indices 19 and 20 are unused; new color keys must not reuse 21 to 26.
     */
    public static final int LED1_COLOR = 21;
    public static final int LED2_COLOR = 22;
    public static final int LED3_COLOR = 23;
    public static final int LED4_COLOR = 24;
    public static final int LED5_COLOR = 25;
    public static final int LED6_COLOR = 26;
    private SparseArray<Integer> compIdArray;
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
    private int screenHeight;
    private float mCenterX;
    private float mCenterY;
    private int screenMode;
    private boolean pulse;
    private int messageIncrement = 0;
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
    private Calendar analogCalendar;
    private PelteraData pelteraData;
    //TIME CALCULATIONS
    private Date date;
    private float secondRotation;
    private float minuteRotation;
    private float hourRotation;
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
    private float gear1Rotate;
    private float gear2Rotate;
    private float gear3Rotate;
    private float gear6Rotate;
    private float gear7Rotate;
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
    private boolean drawClock;
    private boolean isRound;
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
     * These mode values run 0 to 3; screenMode is compared against them.
     */
    private final int OUTLINE_MODE = 0;
    private final int FULL_COLOR_MODE = 1;
    private final int GRAYSCALE_MODE = 2;
    private final int GLOW_MODE = 3;
    static final int DIGITAL_NORMAL_ALPHA = 255;
    private float digital_mLineHeight;
    private String digital_mAmString;
    private String digital_mPmString;
    /**
     * The 1000 ms default applies at construction. It may read the constant declared further down
     * because that constant is static final.
     */
    private long digital_mInteractiveUpdateRateMs = DIGITAL_NORMAL_UPDATE_RATE_MS;
    private boolean digital_mLowBitAmbient;
    static final int DIGITAL_MUTE_ALPHA = 255;
    static final String DIGITAL_COLON_STRING = ":";
    private static final long DIGITAL_NORMAL_UPDATE_RATE_MS = 1000;
    private static final int MSG_UPDATE_TIME = 0;
    private Context context;
    private ImageView imageView;
    private int screenSize;
    private Matrix handHourMatrix = new Matrix();
    private Matrix handMinuteMatrix = new Matrix();
    private Matrix handSecondMatrix = new Matrix();
    private Matrix handSecondAnimationMatrix = new Matrix();
    private Matrix handHourMatrixShadow = new Matrix();
    private Matrix handMinuteMatrixShadow = new Matrix();
    private Matrix handSecondMatrixShadow = new Matrix();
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
    private boolean isWatchfaceReady = false;
    private Calendar digitalCalendar;
    private boolean isWidget;
    //ANIMATION
    int animationLines = 43;
    /**
     * This is the middle of 43 lines counted from 1: (43 + 1) / 2 = 22.
     */
    int animationLinesCenter = 22;
    int lineCapacity = 22;
    private int animationCounter = 0;
    private int pulseCounter = 0;
    private int delayCounter = 0;
    private String tempDate1 = "";
    private String tempStep = "";
    private int gear1Speed = 1;
    private int gear2Speed = 2;
    private int gear3Speed = 3;
    private int gear6Speed = 2;
    private int gear7Speed = 8;
    private Random random = new Random();

    // Follows time zone changes unless a fixed time zone was picked
    final BroadcastReceiver digitalTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The saved digital zone is replaced by the device zone only when no fixed zone is
            // stored ("default" is also the fallback when the key is missing). A user-picked zone
            // survives a device time zone change.
            if (sharedPrefs.getString("digitalTimeZoneSelectedId", "default").equals("default")) {
                digitalCalendar.setTimeZone(TimeZone.getDefault());
            }
            // The analog calendar follows the same rule, but keyed on its own preference, so the
            // two dials can end up in different zones.
            if (sharedPrefs.getString("analogTimeZoneSelectedId", "default").equals("default")) {
                analogCalendar.setTimeZone(TimeZone.getDefault());
            }
            // The "time-zone" extra is only present on time zone change broadcasts. Time is reset
            // to that zone before setToNow() so the fresh reading uses the new zone.
            if (intent.getStringExtra("time-zone") != null) {
                time.clear(intent.getStringExtra("time-zone"));
            }
            time.setToNow();
            // The formats are rebuilt last, after both calendars and the Time object carry the new
            // zone.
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
     * Runs the whole setup and the first draw on the calling thread. It is synchronized with
     * createWatch() so the two setup paths cannot interleave on one instance.
     */
    public synchronized void createWatchWidget() {
        setupEverything();
        scaleAllImages();
        setPaintTextSizes();
        onVisibilityChanged(true);
        // sharedPrefs and prefEditor are dereferenced here and on the next lines, so the setup
        // calls above must have left them non-null. The service is started only when the stored
        // phone battery is "100%" or the key is absent.
        if (sharedPrefs.getString("phoneBattery", "100%").equals("100%")){
            Utils.refreshServiceAction(context, "Start");
        }
        // commit() writes synchronously, so the setup flag is persisted before the first frame is
        // drawn.
        prefEditor.putBoolean("drawWatchfaceSetup", true).commit();
        // Draws one frame immediately instead of waiting for the refresh runnable.
        onDraw();
    }

    //perform all the setup procedures
    public synchronized void createWatch() {
        new SetupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void start() {
        if (mHandler != null) {
            // A screen exactly 300 pixels wide is refreshed every 80 ms; every other width is
            // refreshed every 20 ms. Nothing is scheduled while mHandler is still null, so calling
            // start() before setup has made the handler is a silent no-op.
            if (screenWidth == 300) {
                mHandler.postDelayed(refreshWatchRunnable, 80);
            } else {
                mHandler.postDelayed(refreshWatchRunnable, 20);
            }
        }
    }

}
