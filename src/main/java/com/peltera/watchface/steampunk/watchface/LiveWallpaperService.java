/*
 * Wallpaper service whose engine draws the face onto the wallpaper surface. onCreate sets
 * isLiveWallpaperActive and builds a DrawWatchFace two thirds of the screen wide; becoming visible
 * draws a frame, and each frame reposts itself every 20 ms on the main looper until the engine is
 * hidden or destroyed. The launcher's horizontal scroll offset shifts the face's centre.
 */
package com.peltera.watchface.steampunk.watchface;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.peltera.watchface.steampunk.utils.Utils;

/**
 * The live wallpaper: draws the face in its watch frame with DrawWatchFace.setLiveWallpaper,
 * redrawing every 20 ms while visible.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new WatchEngine();
    }

    private class WatchEngine extends Engine {

        /**
         * Frames run on the main looper; removeCallbacks on this handler is what stops the loop.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable drawRunnable = this::drawFrame;
        private SharedPreferences sharedPrefs;
        private SurfaceHolder surfaceHolder;
        private DrawWatchFace drawWatchFace;
        private float xPixels;
        private boolean visible;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            this.surfaceHolder = surfaceHolder;
            sharedPrefs = getSharedPreferences(Utils.SHARED_PREF_NAME, MODE_PRIVATE);
            // While this flag is set Utils.refreshServiceAction will not stop the refresh service;
            // onDestroy clears it.
            sharedPrefs.edit().putBoolean("isLiveWallpaperActive", true).commit();
            // The frame is about 1.5 times the face, so the face takes two thirds of the width.
            drawWatchFace = new DrawWatchFace(LiveWallpaperService.this, null, false,
                    getResources().getDisplayMetrics().widthPixels * 2 / 3);
            drawWatchFace.resetEverything();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            drawWatchFace.onVisibilityChanged(visible);
            if (visible) {
                drawFrame();
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            // Stored for the next frame, which adds it to the canvas centre.
            xPixels = xPixelOffset;
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(drawRunnable);
            // Only a visible engine tells the face it is hidden, so it does not get false twice in
            // a row after onVisibilityChanged(false).
            if (visible) {
                drawWatchFace.onVisibilityChanged(false);
            }
            sharedPrefs.edit().putBoolean("isLiveWallpaperActive", false).commit();
            super.onDestroy();
        }

        private void drawFrame() {
            // lockCanvas returns null when the surface isn't ready; that frame is skipped but the
            // loop still reschedules below.
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                try {
                    canvas.drawColor(Color.BLACK);
                    drawWatchFace.onDraw();
                    // With wallpaperSize 0 the face follows the home screen's scroll offset.
                    drawWatchFace.setLiveWallpaper(canvas, canvas.getWidth() / 2f + xPixels);
                } finally {
                    // Posting in finally releases the surface even if drawing throws.
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
            // Clearing first keeps at most one pending frame, since onVisibilityChanged(true) can
            // call drawFrame while one is already queued.
            handler.removeCallbacks(drawRunnable);
            if (visible) {
                // 20 ms between frames is about 50 frames a second.
                handler.postDelayed(drawRunnable, 20);
            }
        }
    }
}
