/*
 * Keeps the widgets current while any of them or the wallpaper is active. Two receivers registered
 * in onCreate and removed in onDestroy do the work: a minute tick redraws the widgets, and battery
 * broadcasts store the phone's percentage under phoneBattery, redrawing only when that text
 * changes.
 */
package com.peltera.watchface.steampunk.widgets;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;

import com.peltera.watchface.steampunk.utils.Utils;

/**
 * Keeps the widgets current: redraws them each minute and stores the phone's battery level under
 * phoneBattery, redrawing when it changes. Utils.refreshServiceAction starts and stops it.
 */
public class RefreshService extends Service {

    private SharedPreferences sharedPrefs;

    /**
     * ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in code, which
     * is why it is registered here.
     */
    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.updateWidgets(context, sharedPrefs);
        }
    };

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Integer percent of level over scale, e.g. 45 of 50 gives 90; a missing scale counts
            // as 100.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            String phoneBattery = level + "%";
            // Comparing the stored text avoids a redraw on battery broadcasts that leave the
            // percentage unchanged.
            if (!phoneBattery.equals(sharedPrefs.getString("phoneBattery", ""))) {
                sharedPrefs.edit().putString("phoneBattery", phoneBattery).commit();
                Utils.updateWidgets(context, sharedPrefs);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPrefs = getSharedPreferences(Utils.SHARED_PREF_NAME, 0);
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After killing it, the system recreates the service and its receivers.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(timeTickReceiver);
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
