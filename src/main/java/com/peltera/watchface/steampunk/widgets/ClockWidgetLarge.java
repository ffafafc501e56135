/*
 * Keeps the isLargeWidgetActive flag in shared preferences in step with the large widget's life
 * and drives background work from it. When the first instance is placed, onEnabled starts the
 * refresh service, starts the weather service only if isWeatherSwitch is set, passing a time from
 * timeToCheck, and redraws all widgets. When the last one goes, onDisabled clears the flag, sends
 * an empty refresh action and stops weather work unless isFaceActive reports a face. onUpdate only
 * re-sets the flag and redraws.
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
 *
 * Widget manager for large time format
 */

public class ClockWidgetLarge extends AppWidgetProvider {

    private final String TAG = "ClockWidgetLarge";
    // Shared Preferences
    private final String SHARED_PREF_NAME = "SteamPunk_Prefs";
    /**
     * Static, yet reassigned at the start of every callback, so no callback relies on another
     * having run first.
     */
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
        // commit writes synchronously, so the flag is stored before the service calls and
        // updateWidgets below run.
        prefEditor.putBoolean("isLargeWidgetActive", true).commit();
        // Built only to pass to timeToCheck along with the weatherLastChecked key and
        // WEATHER_INTERVAL.
        pelteraData = new PelteraData(context, "data", "DiaMoND!ThrIlLeR");
        Utils.refreshServiceAction(context, "Start");
        if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            Log.d(TAG, "isWeatherSwitch");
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
        prefEditor.putBoolean("isLargeWidgetActive", false).commit();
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
        prefEditor.putBoolean("isLargeWidgetActive", true).commit();
        Utils.updateWidgets(context, sharedPrefs);
    }
}
