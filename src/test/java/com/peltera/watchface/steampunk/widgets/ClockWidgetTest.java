/*
 * Checks the home-screen clock widgets under Robolectric. Enabling the large widget starts
 * RefreshService and the 45-minute weather alarm, and a created widget shows the face and its
 * frame in its ImageView. Disabling the large widget alone stops both services and the alarm.
 * Disabling the small widget leaves them running while the large widget and the live wallpaper are
 * flagged active in "SteamPunk_Prefs".
 */
package com.peltera.watchface.steampunk.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.peltera.watchface.steampunk.R;
import com.peltera.watchface.steampunk.utils.Utils;
import com.peltera.watchface.steampunk.weather.WeatherService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest {
  final Application app = RuntimeEnvironment.getApplication();
  final SharedPreferences prefs = app.getSharedPreferences("SteamPunk_Prefs", Context.MODE_PRIVATE);
  final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
  final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

  /** What the widget's ImageView shows: the drawing history of its bitmap. */
  static String shown(ShadowAppWidgetManager widgets, int id) {
    // The shadow manager inflates the widget's views, so the image view can be read like a normal
    // view.
    ImageView image = widgets.getViewFor(id).findViewById(R.id.widget_image);
    // The drawable's bitmap history names the resources drawn into it.
    return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription();
  }

  @Test public void largeWidgetShowsTheFaceInItsFrameAndRemovingItStopsEverything() {
    // Frame 3 selects widget_armani_1, and the weather switch is on so that enabling also
    // schedules the weather alarm.
    prefs.edit().putInt("widgetImage", 3).putBoolean("isWeatherSwitch", true).commit();
    new ClockWidgetLarge().onEnabled(app);
    assertEquals(RefreshService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    assertEquals(2700000L, alarms.peekNextScheduledAlarm().interval);

    // Creating the widget runs its update, which draws the face into the layout's image.
    int id = widgets.createWidget(ClockWidgetLarge.class, R.layout.clock_widget_large);
    String face = shown(widgets, id);
    assertTrue(face, face.contains("drawable/watch_bg_background scaled"));
    assertTrue(face, face.contains("drawable/watch_hand_hour scaled"));
    assertTrue(face, face.contains("drawable/widget_armani_1 scaled"));

    new ClockWidgetLarge().onDisabled(app);
    // Disabling clears this widget's active flag.
    assertFalse(prefs.getBoolean("isLargeWidgetActive", true));
    assertEquals(RefreshService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    // Stopped services are returned in order: the refresh service first, then the weather service.
    assertEquals(WeatherService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    assertNull(alarms.peekNextScheduledAlarm());
  }

  @Test public void removingTheSmallWidgetKeepsWhatTheLargeOneAndTheWallpaperNeed() {
    // Marks the large widget and the wallpaper active, so removing the small widget must keep the
    // shared services.
    prefs.edit().putBoolean("isLargeWidgetActive", true).putBoolean("isLiveWallpaperActive", true).commit();
    int id = widgets.createWidget(ClockWidgetSmall.class, R.layout.clock_widget_small);
    // Creating the small widget sets its own active flag.
    assertTrue(prefs.getBoolean("isSmallWidgetActive", false));
    assertTrue(shown(widgets, id).contains("drawable/widget_huawei scaled"));
    // Schedules the weather alarm that is checked at the end.
    Utils.weatherServiceAction(app, "Start", false);

    new ClockWidgetSmall().onDisabled(app);
    assertFalse(prefs.getBoolean("isSmallWidgetActive", true));
    // No service is stopped, and the alarm remains.
    assertNull(shadowOf(app).getNextStoppedService());
    assertEquals(2700000L, alarms.peekNextScheduledAlarm().interval);
  }

}
