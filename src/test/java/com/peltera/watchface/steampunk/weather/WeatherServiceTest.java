/*
 * Runs WeatherService end to end against a local HTTP server that returns a fixed clear-sky reply.
 * Setup puts the base URL, API key and weather switch in "SteamPunk_Prefs", grants coarse location
 * and sets a last known GPS fix. fetch() starts the service, waits for the request and the
 * AsyncTask pool to finish, then drains the main looper. Tests then read the stored temperature,
 * condition and check time from PelteraData and redraw the face to see them. The status value lets
 * a test turn the server's reply into a failure.
 */
package com.peltera.watchface.steampunk.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import com.peltera.watchface.steampunk.utils.PelteraData;
import com.peltera.watchface.steampunk.utils.Utils;
import com.peltera.watchface.steampunk.watchface.DrawWatchFace;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
  final Application app = RuntimeEnvironment.getApplication();
  final SharedPreferences prefs = app.getSharedPreferences("SteamPunk_Prefs", Context.MODE_PRIVATE);
  final PelteraData data = new PelteraData(app, "data", "DiaMoND!ThrIlLeR");
  /**
   * Holds the query string of the latest request, so a test can check the coordinates, units and
   * key that were sent.
   */
  final AtomicReference<String> query = new AtomicReference<>();
  /**
   * The HTTP status sent with the fixed body, which a test may change before fetching.
   */
  final AtomicInteger status = new AtomicInteger(200);
  /**
   * Counts requests and is incremented only after the exchange closes, so a change means the reply
   * was fully written.
   */
  final AtomicInteger requests = new AtomicInteger();
  HttpServer server;

  @Before public void setUp() throws Exception {
    // Port 0 lets the system pick a free port, which is read back below to build the base URL.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/data/2.5/weather", exchange -> {
      query.set(exchange.getRequestURI().getQuery());
      // A temperature of 70.4 and id 800 give the stored 70 and icon 32 checked later.
      byte[] body = "{\"weather\":[{\"id\":800,\"description\":\"clear sky\"}],\"main\":{\"temp\":70.4},\"name\":\"Here\"}"
          .getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(status.get(), body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
      requests.incrementAndGet();
    });
    server.start();
    prefs.edit().putString("weatherBaseUrl", "http://127.0.0.1:" + server.getAddress().getPort())
        .putString("weatherApiKey", "k1").putBoolean("isWeatherSwitch", true).commit();
    // The permission, an enabled GPS provider and a last known fix at 48.5, -2.25 give the service
    // coordinates to send.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(48.5);
    here.setLongitude(-2.25);
    LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
  }

  @After public void tearDown() {
    server.stop(0);
  }

  void fetch() throws Exception {
    int before = requests.get();
    Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);
    // The fetch runs on AsyncTask's pool and posts its result to the main looper when done.
    ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    // Polls every 10 ms for at most 500 rounds, about 5 seconds, until a new request has arrived
    // and no pool thread is still active.
    for (int i = 0; i < 500 && (requests.get() == before || pool.getActiveCount() > 0); i++) {
      Thread.sleep(10);
    }
    // Runs what the fetch posted back, so the stored values are in place when fetch returns.
    shadowOf(Looper.getMainLooper()).idle();
  }

  String faceTemperature(boolean celsius) {
    prefs.edit().putBoolean("isCelciusRadio", celsius).commit();
    DrawWatchFace face = new DrawWatchFace(app, null, true, 300);
    face.createWatchWidget();
    // Drawing the face writes the temperature text it shows to the "temp" preference, which is
    // read back here.
    return prefs.getString("temp", null);
  }

  @Test public void fetchedWeatherEndsInTheFacesTemperatureAndIcon() throws Exception {
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    // Starting the service also schedules a repeating alarm every 2700000 ms (45 minutes).
    Utils.weatherServiceAction(app, "Start", true);
    assertEquals(WeatherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    assertEquals(2700000L, alarms.peekNextScheduledAlarm().interval);

    fetch();
    // The request carries the last known location, imperial units and the key from settings.
    assertEquals("lat=48.5&lon=-2.25&units=imperial&appid=k1", query.get());
    // 70.4 °F is stored as 70.
    assertEquals(70, data.getInt("currentTemp", 0));
    assertEquals(32, data.getInt("weatherCondition", -1));
    assertTrue(Math.abs(System.currentTimeMillis() - data.getLong("weatherLastChecked", 0)) < 60000);
    // With Celsius chosen, 70 °F is shown as 21° through ConverterUtil's rounding.
    assertEquals("21°", faceTemperature(true));
    assertEquals("70°", faceTemperature(false));
    DrawWatchFace face = new DrawWatchFace(app, null, true, 300);
    face.createWatchWidget();
    assertTrue(shadowOf(face.getWidgetBitmap()).getDescription().contains("drawable/weather_icon_32 scaled"));

    Utils.weatherServiceAction(app, "Stop", false);
    // The alarm is cancelled by its own call, after which no alarm remains scheduled.
    Utils.cancelWeatherAlarm(app);
    assertEquals(WeatherService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    assertNull(alarms.peekNextScheduledAlarm());
  }

  @Test public void aFailedFetchKeepsTheStoredWeather() throws Exception {
    data.putInt("currentTemp", 50);
    data.putLong("weatherLastChecked", 1234L);
    // With status 500 the server still sends the same body, yet nothing stored changes.
    status.set(500);
    fetch();
    // Exactly one request is made within the wait, so the failure is not retried.
    assertEquals(1, requests.get());
    assertEquals(50, data.getInt("currentTemp", 0));
    assertEquals(1234L, data.getLong("weatherLastChecked", 0));
    // No condition was stored before the fetch, and the failed fetch does not write one.
    assertEquals(-1, data.getInt("weatherCondition", -1));
  }
}
