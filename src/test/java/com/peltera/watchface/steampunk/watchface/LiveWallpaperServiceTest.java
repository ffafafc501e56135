/*
 * Runs the live wallpaper engine on a 320 x 470 bitmap surface. It checks that the engine flags
 * itself active in "SteamPunk_Prefs" when created, draws the face inside the chosen frame once it
 * becomes visible, keeps redrawing as the main looper advances, and clears the flag when
 * destroyed.
 */
package com.peltera.watchface.steampunk.watchface;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.lang.reflect.Proxy;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

  /** A wallpaper surface backed by a bitmap, as Android hands one to the engine. */
  static SurfaceHolder surface(Bitmap bitmap) {
    // Only lockCanvas gives a result, a canvas over the bitmap, and every other SurfaceHolder call
    // returns null.
    return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
        (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(bitmap) : null);
  }

  @Test public void engineDrawsTheFaceInItsFrameWhileItLives() {
    LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().get();
    SharedPreferences prefs = service.getSharedPreferences("SteamPunk_Prefs", 0);
    // Frame number 6 selects the widget_mavado frame checked below.
    prefs.edit().putInt("widgetImage", 6).commit();
    Bitmap wallpaper = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
    WallpaperService.Engine engine = service.onCreateEngine();
    engine.onCreate(surface(wallpaper));
    assertTrue(prefs.getBoolean("isLiveWallpaperActive", false));

    engine.onVisibilityChanged(true);
    String drawn = shadowOf(wallpaper).getDescription();
    // The face is drawn as a 213 px bitmap inside the frame.
    assertTrue(drawn, drawn.contains("Bitmap (213 x 213)") && drawn.contains("watch_bg_background scaled"));
    // The frame is scaled to 315 px square and placed at (3, 11) on the 320 x 470 surface.
    assertTrue(drawn, drawn.contains("drawable/widget_mavado scaled to 315 x 315 with filter true at (3,11)"));
    // Advancing the main looper by 60 ms lets a scheduled redraw run, which lengthens the drawing
    // history.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
    assertTrue(shadowOf(wallpaper).getDescription().length() > drawn.length());

    engine.onVisibilityChanged(false);
    engine.onDestroy();
    assertFalse(prefs.getBoolean("isLiveWallpaperActive", true));
  }
}
