/*
 * Helpers that tie the face, the widgets and the two services together through flags in
 * SteamPunk_Prefs. updateWidgets renders a fresh DrawWatchFace bitmap for each widget kind whose
 * flag is set and pushes it to all widgets of that kind. refreshServiceAction and
 * weatherServiceAction start or stop the refresh and weather services, the weather one through a
 * repeating alarm. timeToCheck compares a time stored in PelteraData with now.
 */
package com.peltera.watchface.steampunk.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.peltera.watchface.steampunk.R;
import com.peltera.watchface.steampunk.watchface.DrawWatchFace;
import com.peltera.watchface.steampunk.weather.WeatherService;
import com.peltera.watchface.steampunk.widgets.ClockWidgetLarge;
import com.peltera.watchface.steampunk.widgets.ClockWidgetSmall;
import com.peltera.watchface.steampunk.widgets.RefreshService;

public class Utils {

    /**
     * The plain preferences file holding the active flags, the weather settings and phoneBattery.
     */
    public static final String SHARED_PREF_NAME = "SteamPunk_Prefs";
    /**
     * Used by WeatherService as the PelteraData key for its encrypted data store.
     */
    public static final String DATA_KEY = "DiaMoND!ThrIlLeR";
    /**
     * 2,700,000 ms is 45 minutes between weather alarms.
     */
    public static final long WEATHER_INTERVAL = 2700000L;
    /**
     * Pixel width handed to DrawWatchFace for the large widget image; the small kind uses
     * SMALL_WIDGET_SIZE.
     */
    private static final int LARGE_WIDGET_SIZE = 400;
    private static final int SMALL_WIDGET_SIZE = 250;

    /** The drawable scaled to size pixels wide, keeping its proportions. */
    public static Bitmap getBitmapFromResource(Resources res, int resId, float size) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
        // Height keeps the drawable's aspect ratio, e.g. a 1000x1500 drawable at size 400 becomes
        // 400x600.
        return Bitmap.createScaledBitmap(bitmap, Math.round(size),
                Math.round(size * bitmap.getHeight() / bitmap.getWidth()), true);
    }

    /** Draws the face into every widget of each kind whose flag is set. */
    public static void updateWidgets(Context context, SharedPreferences sharedPrefs) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // A kind is drawn only when its flag is set, even if widgets of that kind are placed.
        if (sharedPrefs.getBoolean("isLargeWidgetActive", false)) {
            updateWidgets(context, appWidgetManager, ClockWidgetLarge.class, R.layout.clock_widget_large, LARGE_WIDGET_SIZE);
        }
        if (sharedPrefs.getBoolean("isSmallWidgetActive", false)) {
            updateWidgets(context, appWidgetManager, ClockWidgetSmall.class, R.layout.clock_widget_small, SMALL_WIDGET_SIZE);
        }
    }

    private static void updateWidgets(Context context, AppWidgetManager appWidgetManager, Class<?> provider, int layout, int size) {
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, provider));
        // With no widget of this provider placed, no face is built or drawn.
        if (appWidgetIds.length == 0) {
            return;
        }
        // A new face is built on every call, with no view and widget mode on, at the size for this
        // kind.
        DrawWatchFace drawWatchFace = new DrawWatchFace(context, null, true, size);
        drawWatchFace.createWatchWidget();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout);
        remoteViews.setImageViewBitmap(R.id.widget_image, drawWatchFace.getWidgetBitmap());
        // One RemoteViews goes to all ids of the provider, so every widget of a kind shows the
        // same image.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

    /** "Start" starts the refresh service; any other action stops it once nothing shows the face. */
    public static void refreshServiceAction(Context context, String action) {
        Intent intent = new Intent(context, RefreshService.class);
        if (action.equals("Start")) {
            context.startService(intent);
        } else if (!isAnythingActive(context.getSharedPreferences(SHARED_PREF_NAME, 0))) {
            context.stopService(intent);
        }
    }

    private static boolean isAnythingActive(SharedPreferences sharedPrefs) {
        return sharedPrefs.getBoolean("isLargeWidgetActive", false)
                || sharedPrefs.getBoolean("isSmallWidgetActive", false)
                || isFaceActive(sharedPrefs);
    }

    /** The live wallpaper sets this flag while its engine runs. */
    public static boolean isFaceActive(SharedPreferences sharedPrefs) {
        return sharedPrefs.getBoolean("isLiveWallpaperActive", false);
    }

    /**
     * "Start" sets the repeating weather alarm and fetches at once when fetchNow; "Stop" stops the
     * weather service.
     */
    public static void weatherServiceAction(Context context, String action, boolean fetchNow) {
        if (action.equals("Start")) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake a sleeping device; the first alarm fires one full interval from
            // now, not at once.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + WEATHER_INTERVAL,
                    WEATHER_INTERVAL, weatherPendingIntent(context));
            if (fetchNow) {
                // fetchNow covers the time until the first alarm fires.
                context.startService(new Intent(context, WeatherService.class));
            }
        } else if (action.equals("Stop")) {
            // Stop only stops the running service; the repeating alarm stays set until
            // cancelWeatherAlarm.
            context.stopService(new Intent(context, WeatherService.class));
        }
    }

    public static void cancelWeatherAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling matches because weatherPendingIntent rebuilds an equal PendingIntent with
        // request code 0 and the same intent.
        alarmManager.cancel(weatherPendingIntent(context));
    }

    private static PendingIntent weatherPendingIntent(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, WeatherService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** True when the time stored under key is at least interval ms old, or none is stored. */
    public static boolean timeToCheck(PelteraData pelteraData, String key, long interval) {
        // With nothing stored getLong returns 0, so the difference is the whole epoch time and
        // this is true; an undecryptable value also reads as 0.
        return System.currentTimeMillis() - pelteraData.getLong(key, 0) >= interval;
    }
}
