/*
 * Robolectric tests of PreviewActivity. launch polls the main looper until the setup task puts a
 * bitmap in the ImageView, and the tests then read that bitmap's Robolectric description, which
 * records each drawing call. One test checks that frames keep coming while resumed and stop while
 * paused; the other checks that a time-zone broadcast moves the hour hand to the new zone unless
 * analogTimeZoneSelectedId picks one.
 */
package com.peltera.watchface.steampunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
  final Application app = RuntimeEnvironment.getApplication();
  /**
   * Saved so restoreZone can undo the setDefault calls the tests make.
   */
  final TimeZone deviceZone = TimeZone.getDefault();
  ActivityController<PreviewActivity> controller;

  @After public void restoreZone() {
    TimeZone.setDefault(deviceZone);
  }

  /** Launches the preview and waits for its setup task to show the face; returns its drawing history. */
  String launch() throws Exception {
    controller = Robolectric.buildActivity(PreviewActivity.class).setup();
    ImageView image = controller.get().findViewById(R.id.preview_image);
    // Up to 500 tries of 10 ms, about 5 s: sleeping lets the background setup task finish, idling
    // runs what it posted to the main thread.
    for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return shown();
  }

  String shown() {
    ImageView image = controller.get().findViewById(R.id.preview_image);
    return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription();
  }

  static String lastHourHand(String drawn) {
    // Each drawing of the scaled hour hand records its rotation; the last match is the newest
    // frame.
    Matcher m = Pattern.compile("watch_hand_hour scaled[^\\n]*rotate=([0-9.]+)").matcher(drawn);
    String last = null;
    while (m.find()) {
      last = m.group(1);
    }
    return last;
  }

  static String hourIn(String zone) {
    Calendar there = Calendar.getInstance(TimeZone.getTimeZone(zone));
    // 30° per hour plus 0.5° per minute, truncated, e.g. 3:47 gives 90 + 23.5 = 113.5, written
    // "113.0".
    return (int) (there.get(Calendar.HOUR) * 30 + 0.5f * there.get(Calendar.MINUTE)) + ".0";
  }

  @Test public void showsTheAnimatedFaceAndStopsWhilePaused() throws Exception {
    String face = launch();
    // The face is as wide as the test screen, 320 px.
    assertTrue(face, face.startsWith("Bitmap (320 x 320)"));
    assertTrue(face, face.contains("watch_bg_background scaled") && face.contains("watch_hand_second scaled"));

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    int frames = shown().length();
    // The description grows with each redraw, so its length serves as a frame count.
    assertTrue(frames > face.length());
    controller.pause();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    // An unchanged length while paused means no frame was drawn.
    assertEquals(frames, shown().length());
    controller.resume();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(shown().length() > frames);
  }

  @Test public void aTimeZoneChangeMovesADefaultDialAndLeavesAPickedOne() throws Exception {
    launch();
    TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
    app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Pacific/Kiritimati"));
    // 40 ms of looper time lets the broadcast be handled and a following frame be drawn.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
    assertEquals(hourIn("Pacific/Kiritimati"), lastHourHand(shown()));
    controller.pause().destroy();

    // With a zone picked, the later change of the device zone must leave the hour hand on Kolkata
    // time.
    app.getSharedPreferences("SteamPunk_Prefs", 0).edit().putString("analogTimeZoneSelectedId", "Asia/Kolkata").commit();
    launch();
    TimeZone.setDefault(TimeZone.getTimeZone("America/Denver"));
    app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "America/Denver"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
    assertEquals(hourIn("Asia/Kolkata"), lastHourHand(shown()));
  }
}
