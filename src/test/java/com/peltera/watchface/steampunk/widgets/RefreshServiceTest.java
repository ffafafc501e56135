/*
 * Checks that RefreshService, once started from the intent Utils sends, redraws a small widget
 * into a new drawable on each battery-change broadcast and on each minute tick, and stores the
 * phone battery as a percentage. An empty refresh action does not stop it, while disabling the
 * last widget does.
 */
package com.peltera.watchface.steampunk.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ImageView;
import com.peltera.watchface.steampunk.R;
import com.peltera.watchface.steampunk.utils.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class RefreshServiceTest {
  final Application app = RuntimeEnvironment.getApplication();
  final SharedPreferences prefs = app.getSharedPreferences("SteamPunk_Prefs", Context.MODE_PRIVATE);
  final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

  Drawable shown(int id) {
    return ((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_image)).getDrawable();
  }

  @Test public void redrawsTheWidgetsEachMinuteAndOnABatteryChangeAndStopsWhenNothingIsShown() {
    int id = widgets.createWidget(ClockWidgetSmall.class, R.layout.clock_widget_small);
    Utils.refreshServiceAction(app, "Start");
    // The service is built from the intent Utils started, so it runs with that intent's action and
    // extras.
    Robolectric.buildService(RefreshService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

    Drawable before = shown(id);
    // A level of 170 on a scale of 200 is 85%, stored as the text "85%".
    app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, 170).putExtra(BatteryManager.EXTRA_SCALE, 200));
    // Broadcasts are delivered on the main looper, so it must be idled before checking.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("85%", prefs.getString("phoneBattery", null));
    Drawable afterBattery = shown(id);
    // assertNotSame only shows that a new drawable object was set, not that the picture differs.
    assertNotSame(before, afterBattery);

    app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
    shadowOf(Looper.getMainLooper()).idle();
    assertNotSame(afterBattery, shown(id));

    // An empty action stops nothing.
    Utils.refreshServiceAction(app, "");
    assertNull(shadowOf(app).getNextStoppedService());
    // Disabling the only widget stops the refresh service.
    new ClockWidgetSmall().onDisabled(app);
    assertEquals(RefreshService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
  }
}
