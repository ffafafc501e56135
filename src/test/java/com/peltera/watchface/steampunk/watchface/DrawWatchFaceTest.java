/*
 * Draws the watch face as a 300 px widget bitmap under Robolectric and checks, from the bitmap's
 * recorded drawing history, which artwork each stored setting brings in. Each test commits
 * settings to "SteamPunk_Prefs" before calling drawn(), and drawn() builds a fresh DrawWatchFace
 * so that each draw reads the latest values. Screen modes, built-in complication switches,
 * third-party complication data strings, ranged-value arcs and a chosen time zone are each traced
 * to resource names, sizes, sweep angles or hand rotation.
 */
package com.peltera.watchface.steampunk.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawWatchFaceTest {
  final Application app = RuntimeEnvironment.getApplication();
  final SharedPreferences prefs = app.getSharedPreferences("SteamPunk_Prefs", Context.MODE_PRIVATE);

  /** The drawing history of a widget face drawn with the stored settings. */
  String drawn() {
    // A new face on each call picks up settings committed since the previous draw.
    DrawWatchFace face = new DrawWatchFace(app, null, true, 300);
    face.createWatchWidget();
    // Robolectric's shadow bitmap records each drawing call as text, and the tests search that
    // text for resource names and sizes.
    return shadowOf(face.getWidgetBitmap()).getDescription();
  }

  @Test public void screenModesPickTheirArtwork() {
    String full = drawn();
    // With default settings the face draws gears and Roman numerals and no ambient art.
    assertTrue(full.contains("watch_bg_gear1 scaled") && full.contains("watch_bg_numbers_roman scaled"));
    assertFalse(full.contains("_ambient scaled"));

    prefs.edit().putBoolean("isRomanRadio", false).commit();
    assertTrue(drawn().contains("watch_bg_numbers scaled"));

    // Always-ambient with screen mode 0 swaps in outline art and drops the gears and numerals.
    prefs.edit().putBoolean("isAlwaysAmbient", true).putInt("screenMode", 0).commit();
    String outline = drawn();
    assertTrue(outline.contains("watch_bg_background_ambient scaled") && outline.contains("watch_hand_hour_ambient scaled"));
    assertFalse(outline.contains("watch_bg_gear1 scaled") || outline.contains("watch_bg_numbers"));

    // Ambient mode with screen mode 3 uses the glow versions of the hand and numerals.
    prefs.edit().putBoolean("isAlwaysAmbient", false).putBoolean("inAmbientMode", true).putInt("screenMode", 3).commit();
    String glow = drawn();
    assertTrue(glow.contains("watch_hand_hour_glow scaled") && glow.contains("watch_bg_numbers_glow scaled"));
  }

  @Test public void builtInComplicationsFollowTheirSwitches() {
    String none = drawn();
    // The trailing space stops each name from matching longer names that begin with it.
    assertFalse(none.contains("watch_bg_watch ") || none.contains("watch_bg_phone ") || none.contains("watch_bg_step1 ") || none.contains("watch_bg_weather1 "));
    // The date and digital backgrounds are drawn by default.
    assertTrue(none.contains("watch_bg_date1 scaled") && none.contains("watch_bg_digital scaled"));
    prefs.edit().putBoolean("isWatchSwitch", true).putBoolean("isPhoneSwitch", true).putBoolean("isStepSwitch", true)
        .putBoolean("isWeatherSwitch", true).putBoolean("isDateSwitch", false).putInt("stepsTotal", 12345).commit();
    String all = drawn();
    // No weather has been fetched yet, so the weather icon is the none variant.
    assertTrue(all.contains("watch_ic_watch scaled") && all.contains("watch_ic_phone scaled")
        && all.contains("watch_ic_step_counter scaled") && all.contains("weather_icon_none scaled"));
    // Turning the date switch off removes its background.
    assertFalse(all.contains("watch_bg_date1 "));
  }

  @Test public void thirdPartyComplicationsAreParsedIntoIconRangeOrText() {
    prefs.edit().putBoolean("isThirdPartyCompWatch", true).commit();
    String icons = "icons/SteamPunk_COMPLICATION_WATCH_icon.png scaled to ";
    // compHeight of a side complication on a 300 px face is 17.54 px; the 24 px icon is fitted to it.
    prefs.edit().putString("COMPLICATION_WATCH_DATA", "true_TYPE-ICON_x_-1_-1_-1_false").commit();
    // An icon-only entry draws its icon alone at 31 x 31.
    assertTrue(drawn().contains(icons + "31 x 31"));
    prefs.edit().putString("COMPLICATION_WATCH_DATA", "true_Steps_50_50_0_100_false").commit();
    // The numeric fields 50, 0 and 100 give a ranged value, and the icon shrinks to 14 x 14 beside
    // it.
    assertTrue(drawn().contains(icons + "14 x 14"));
    prefs.edit().putString("COMPLICATION_WATCH_DATA", "true_Walk the dog_x_-1_-1_-1_true").commit();
    String longText = drawn();
    // Plain text with the last field true draws an 18 px icon and the watch background behind it.
    assertTrue(longText.contains(icons + "18 x 18") && longText.contains("watch_bg_watch scaled"));
    // A data string with only three fields draws neither the icon nor the background, and the draw
    // still completes.
    prefs.edit().putString("COMPLICATION_WATCH_DATA", "true_Steps_50").commit();
    String tooShort = drawn();
    assertFalse(tooShort.contains(icons) || tooShort.contains("watch_bg_watch scaled"));
  }

  @Test public void aRangedValueSweepsItsShareAboveTheMinimum() throws Exception {
    prefs.edit().putBoolean("isThirdPartyCompWatch", true)
        .putString("COMPLICATION_WATCH_DATA", "false_Temp_x_-5_-20_80_false").commit();
    DrawWatchFace face = new DrawWatchFace(app, null, true, 300);
    face.createWatchWidget();
    // Legacy graphics record no arcs, so the face draws its next frame on a canvas that does.
    List<Float> sweeps = new ArrayList<>();
    // Reflection swaps the private canvas between the first draw and onDraw, so only the next
    // frame lands on the recording canvas.
    Field canvas = DrawWatchFace.class.getDeclaredField("canvas");
    canvas.setAccessible(true);
    canvas.set(face, new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
      @Override public void drawArc(float l, float t, float r, float b, float start, float sweep, boolean center, Paint paint) {
        // Only the sweep angle is kept, and nothing is actually drawn.
        sweeps.add(sweep);
      }
    });
    face.onDraw();
    // -5 in -20..80 is 15 of a span of 100: 15% of the 340-degree track, after the full track.
    assertEquals(List.of(340f, 51f), sweeps);
  }

  @Test public void aPickedTimeZoneTurnsTheHourHand() {
    prefs.edit().putString("analogTimeZoneSelectedId", "Pacific/Kiritimati").commit();
    Calendar there = Calendar.getInstance(TimeZone.getTimeZone("Pacific/Kiritimati"));
    // The expected hour angle is 30 degrees per hour plus 0.5 per minute, so 7:40 gives 210 + 20 =
    // 230. The int cast drops any half degree before ".0" is appended.
    String hour = "rotate=" + (int) (there.get(Calendar.HOUR) * 30 + 0.5f * there.get(Calendar.MINUTE)) + ".0";
    String face = drawn();
    // The hour hand bitmap is scaled to 12 x 105 on a 300 px face, and passing face as the message
    // prints the whole history on failure.
    assertTrue(face, face.contains("watch_hand_hour scaled to 12 x 105 with filter true with PorterDuffColorFilter transformed by Matrix[pre=[], set={" + hour));
  }
}
