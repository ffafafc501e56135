/*
 * Each start picks the newest last-known location among enabled providers and builds an
 * OpenWeather current-weather URL for it in imperial units, from the base URL and API key in
 * SteamPunk_Prefs. FetchTask downloads and parses the JSON on the thread pool, then on the main
 * thread stores the rounded Fahrenheit temperature, the converted condition and the fetch time in
 * the encrypted "data" store and redraws the widgets. With no location nothing is fetched.
 */
package com.peltera.watchface.steampunk.weather;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.peltera.watchface.steampunk.utils.PelteraData;
import com.peltera.watchface.steampunk.utils.Utils;
import com.peltera.watchface.steampunk.weather.OpenWeather.ConvertCondition;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each start fetches the current weather for the device's last known location from
 * OpenWeather's current-weather API, stores it in PelteraData and redraws the widgets. A failed
 * fetch leaves the stored weather as it was.
 */
public class WeatherService extends Service {

    private static final String TAG = "WeatherService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Location location = getLastKnownLocation();
        if (location != null) {
            SharedPreferences sharedPrefs = getSharedPreferences(Utils.SHARED_PREF_NAME, 0);
            // weatherBaseUrl lets the request go to another server, as RunApp does with a local
            // stub; with no weatherApiKey the appid is sent empty.
            String url = sharedPrefs.getString("weatherBaseUrl", "https://api.openweathermap.org")
                    + "/data/2.5/weather?lat=" + location.getLatitude() + "&lon=" + location.getLongitude()
                    + "&units=imperial&appid=" + sharedPrefs.getString("weatherApiKey", "");
            // The thread pool executor lets a fetch start at once instead of queueing behind other
            // AsyncTasks; the application context remains usable after this service stops.
            new FetchTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
        // If the process is killed the system will not restart this service; the next weather
        // alarm starts it again.
        return START_NOT_STICKY;
    }

    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            // getProviders(true) lists only enabled providers.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the fix with the latest timestamp, e.g. a network fix a minute old wins
                // over a GPS fix an hour old.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the result stays null, so onStartCommand skips the
            // fetch.
            Log.d(TAG, "no location permission");
        }
        return newest;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static class FetchTask extends AsyncTask<String, Void, JSONObject> {

        private final Context context;

        FetchTask(Context context) {
            this.context = context;
        }

        @Override
        protected JSONObject doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    // An HTTP error makes getInputStream throw, and a body that isn't a JSON
                    // object makes this throw; both end in the catch and return null.
                    return new JSONObject(body.toString("UTF-8"));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.d(TAG, "weather fetch failed: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject weather) {
            if (weather == null) {
                return;
            }
            try {
                // The request asked for imperial units, so temp is in °F, rounded to a whole
                // degree, e.g. 71.6 gives 72.
                int temp = (int) Math.round(weather.getJSONObject("main").getDouble("temp"));
                int condition = ConvertCondition.ConvertConditionResult(
                        weather.getJSONArray("weather").getJSONObject(0).getInt("id"));
                PelteraData pelteraData = new PelteraData(context, "data", Utils.DATA_KEY);
                pelteraData.putInt("currentTemp", temp);
                pelteraData.putInt("weatherCondition", condition);
                // Each put commits on its own and weatherLastChecked comes last, so its presence
                // means all three values are stored.
                pelteraData.putLong("weatherLastChecked", System.currentTimeMillis());
                Utils.updateWidgets(context, context.getSharedPreferences(Utils.SHARED_PREF_NAME, 0));
            } catch (Exception e) {
                Log.d(TAG, "weather reply unreadable: " + e);
            }
        }
    }
}
