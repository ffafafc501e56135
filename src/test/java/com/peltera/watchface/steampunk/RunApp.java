/*
 * Drives the whole app under Robolectric with native graphics and writes what it shows as PNGs.
 * run starts a local OpenWeather stub, sets prefs and a fake network location, adds each widget
 * kind, waits for the weather to be stored, launches the animated preview, and runs the wallpaper
 * engine on a proxy surface. runStartedServices stands in for the system by creating each started
 * service once and delivering its start intents. The stub server is stopped in finally.
 */
package com.peltera.watchface.steampunk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import com.peltera.watchface.steampunk.watchface.LiveWallpaperService;
import com.peltera.watchface.steampunk.widgets.ClockWidgetLarge;
import com.peltera.watchface.steampunk.widgets.ClockWidgetSmall;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import stubs.OpenWeatherStub;

/**
 * Starts the app under Robolectric the way Android would and saves what it shows as PNGs under
 * target/run: mvn -q test -Dtest=RunApp (-Dlat=.. -Dlon=.. pick the device location).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
  /**
   * Output folder, which the run.out system property can override.
   */
  static final File OUT = new File(System.getProperty("run.out", "target/run"));
  final Application app = RuntimeEnvironment.getApplication();
  /**
   * Keyed by class name so a second start reaches the same service instance, as on a device.
   */
  final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

  static void save(View v, int w, int h, String name) throws Exception {
    // Widget views from getViewFor aren't laid out yet, so they are measured at the given size; a
    // view already laid out keeps its own size.
    if (v.getWidth() == 0) {
      v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
      v.layout(0, 0, w, h);
    }
    Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    v.draw(new Canvas(bmp));
    save(bmp, name);
  }

  static void save(Bitmap bmp, String name) throws Exception {
    OUT.mkdirs();
    File f = new File(OUT, name);
    try (FileOutputStream os = new FileOutputStream(f)) {
      // PNG is lossless, so the quality value has no effect.
      bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    System.out.println("wrote " + f.getAbsolutePath() + " " + bmp.getWidth() + "x" + bmp.getHeight());
  }

  /** Android runs each service the app starts: create it once, then deliver the start. */
  @SuppressWarnings("unchecked")
  void runStartedServices() throws Exception {
    Intent intent;
    // Each call takes the intent off the queue, so the loop also handles starts made by the
    // services run here and ends once none are left.
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      String name = intent.getComponent().getClassName();
      ServiceController<? extends Service> controller = services.get(name);
      if (controller == null) {
        controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
        services.put(name, controller);
      }
      controller.withIntent(intent).startCommand(0, 1);
    }
    // Runs main-thread work the services posted, such as results of finished background tasks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  void addWidget(Class<? extends AppWidgetProvider> provider, int layout, String name) throws Exception {
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    // Android enables a provider when its first widget is added, then updates the widget.
    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(new ComponentName(app, provider)));
    shadowOf(Looper.getMainLooper()).idle();
    // Adding the widget makes the provider start its services, which runStartedServices then runs.
    int id = widgets.createWidget(provider, layout);
    runStartedServices();
    save(widgets.getViewFor(id), 560, 560, name);
  }

  @Test public void run() throws Exception {
    // Port 0 asks for any free port, read back below through getAddress for weatherBaseUrl.
    HttpServer weather = OpenWeatherStub.start(0, Paths.get("stubs/observations.csv"));
    try {
      SharedPreferences prefs = app.getSharedPreferences("SteamPunk_Prefs", Context.MODE_PRIVATE);
      // Points WeatherService at the stub and turns on the weather, phone, watch and step switches
      // with a step count to show.
      prefs.edit().putString("weatherBaseUrl", "http://127.0.0.1:" + weather.getAddress().getPort())
          .putBoolean("isWeatherSwitch", true).putBoolean("isPhoneSwitch", true)
          .putBoolean("isWatchSwitch", true).putBoolean("isStepSwitch", true).putInt("stepsTotal", 4321).commit();
      // Without this permission getLastKnownLocation throws SecurityException and WeatherService
      // skips the fetch.
      shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
      Location here = new Location(LocationManager.NETWORK_PROVIDER);
      here.setLatitude(Double.parseDouble(System.getProperty("lat", "51.5")));
      here.setLongitude(Double.parseDouble(System.getProperty("lon", "-0.1")));
      // A current timestamp makes this fix the newest, so WeatherService picks it.
      here.setTime(System.currentTimeMillis());
      LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
      // Enabled so getProviders(true) lists the network provider.
      shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
      shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

      // Saved before the fetch finishes, so this image shows the face without stored weather.
      addWidget(ClockWidgetLarge.class, R.layout.clock_widget_large, "widget-large-before-weather.png");
      // The weather service fetches on a background thread, then redraws the widgets.
      for (int i = 0; i < 100 && !app.getSharedPreferences("data", 0).contains("weatherLastChecked"); i++) {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
      }
      // Only printed, so the run still writes its images when the stub gives no usable reply.
      System.out.println("weather stored: " + app.getSharedPreferences("data", 0).contains("weatherLastChecked"));
      addWidget(ClockWidgetSmall.class, R.layout.clock_widget_small, "widget-small.png");
      ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
      int[] large = AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, ClockWidgetLarge.class));
      // Saved again after the fetch and the small widget's add, so this image shows the stored
      // weather.
      save(widgets.getViewFor(large[0]), 560, 560, "widget-large.png");

      // The launcher starts the live preview; its setup task shows the face, which then animates.
      prefs.edit().putBoolean("isAnimated", true).putBoolean("isAnalogAnimated", true).commit();
      PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
      ImageView image = preview.findViewById(R.id.preview_image);
      for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
      }
      // One second of looper time lets the animation run before the screenshot.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
      save(preview.getWindow().getDecorView(), 320, 470, "preview.png");

      // The wallpaper picker starts the live wallpaper's engine on a surface and shows it.
      LiveWallpaperService wallpaperService = Robolectric.buildService(LiveWallpaperService.class).create().get();
      Bitmap wallpaper = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
      WallpaperService.Engine engine = wallpaperService.onCreateEngine();
      // The proxy's lockCanvas draws into the wallpaper bitmap; every other SurfaceHolder call
      // returns null.
      engine.onCreate((SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
          new Class<?>[] {SurfaceHolder.class},
          (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(wallpaper) : null));
      engine.onVisibilityChanged(true);
      // 200 ms of looper time gives about ten 20 ms frames, each drawn over the same bitmap.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      save(wallpaper, "wallpaper.png");
      // Hiding then destroying stops the frame loop and clears isLiveWallpaperActive.
      engine.onVisibilityChanged(false);
      engine.onDestroy();
    } finally {
      // Stops the stub at once, even when a step above threw.
      weather.stop(0);
    }
  }
}
