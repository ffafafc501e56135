/*
 * Mirrors the large widget provider for the small widget, writing isSmallWidgetActive into the
 * same SteamPunk_Prefs file, so both widgets share one preferences store under separate keys.
 * Placing the first instance sets the flag, starts the refresh service, starts the weather service
 * when isWeatherSwitch is on, then redraws widgets. Removing the last instance clears the flag,
 * sends an empty refresh action, and stops the weather service and cancels its alarm only if
 * isFaceActive is false.
 */
package com.peltera.watchface.steampunk.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peltera.watchface.steampunk.utils.PelteraData;
import com.peltera.watchface.steampunk.utils.Utils;

/**
 * Widget manager for small time format
 */

public class ClockWidgetSmall extends AppWidgetProvider {

    private final String TAG = "ClockWidgetSmall";
    // Shared Preferences
    private final String SHARED_PREF_NAME = "SteamPunk_Prefs";
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;

    private PelteraData pelteraData;

    static final String UPDATE_TIME = "com.peltera.watchface.steampunk.WIDGET_UPDATE";

    @Override
    public void onEnabled(Context context){
        Log.d(TAG, "onEnabled()");
        super.onEnabled(context);
        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, 0);
        prefEditor = sharedPrefs.edit();
        // commit blocks until written, unlike apply, so later reads of the file see the flag.
        prefEditor.putBoolean("isSmallWidgetActive", true).commit();
        pelteraData = new PelteraData(context, "data", "DiaMoND!ThrIlLeR");
        Utils.refreshServiceAction(context, "Start");
        if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            // With a default of false, the weather service stays off until the switch has been
            // stored as true.
            Utils.weatherServiceAction(context, "Start", Utils.timeToCheck(pelteraData, "weatherLastChecked", Utils.WEATHER_INTERVAL));
        }

        Utils.updateWidgets(context, sharedPrefs);
    }

    @Override
    public void onDisabled(Context context) {
        // When the last widget is removed, stop weather updates unless a watch face is still active
        Log.d(TAG, "onDisabled()");
        super.onDisabled(context);
        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, 0);
        prefEditor = sharedPrefs.edit();
        prefEditor.putBoolean("isSmallWidgetActive", false).commit();
        pelteraData = new PelteraData(context, "data", "DiaMoND!ThrIlLeR");
        Utils.refreshServiceAction(context.getApplicationContext(), "");
        if (!Utils.isFaceActive(sharedPrefs)) {
            Utils.weatherServiceAction(context.getApplicationContext(), "Stop", Utils.timeToCheck(pelteraData, "weatherLastChecked", Utils.WEATHER_INTERVAL));
            Utils.cancelWeatherAlarm(context.getApplicationContext());
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        Log.d(TAG, "onUpdate()");
        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, 0);
        prefEditor = sharedPrefs.edit();
        // Every periodic update sets the flag to true again, so it reads true after any instance
        // updates even if it was cleared earlier.
        prefEditor.putBoolean("isSmallWidgetActive", true).commit();
        Utils.updateWidgets(context, sharedPrefs);
    }
}
