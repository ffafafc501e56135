package com.peltera.watchface.steampunk.watchface;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.widget.ImageView;

import com.peltera.watchface.steampunk.R;
import com.peltera.watchface.steampunk.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;

public class DrawWatchFace implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    private int screenSize;
    /**  X and Y coordinates of the center of the screen */
    private float mCenterX;
    private float mCenterY;

    private Canvas canvas;
    private Bitmap canvasMaskBitmap;

    private boolean isWatchfaceReady;
    private boolean drawAmbient;
    private boolean drawClock;

    private Paint canvasMaskPaint;

    private boolean isWidget;

    /** ambient bitmaps and colors */
    private Bitmap backgroundAmbientBitmap;
    private Bitmap pipe3AmbientBitmap;

    private ImageView imageView;

    private Paint backgroundPaint;

    private Paint ambientColorTintPaint;
    private Bitmap digitalAmbientPlateBitmap;
    private Bitmap palletBitmap;
    /** user preferences */
    private SharedPreferences sharedPrefs;

    private Bitmap emptyWatch;    private Bitmap widgetBitmap;

    private float gear1Rotate;
    private float gear2Rotate;
    private float gear3Rotate;
    private float gear6Rotate;
    private float gear7Rotate;

    private Paint tickPaint;
    private Paint datePaint;

    private int textColor;

    private boolean isLiveWallpaper;

    /** accelerating gears */
    private int gear1Speed;
    private int gear2Speed;
    private int gear3Speed;
    private int gear6Speed;
    private int gear7Speed;

    /** set widget stuff */
    public void setupWidgetImage(int image){
        // Only values 0 to 7 are handled. Any other value leaves emptyWatch unchanged.
        switch (image){
            case 0:
                emptyWatch = Utils.getBitmapFromResource(this.getResources(),
                        R.drawable.widget_huawei, screenSize * 1.48f);
                break;
            case 1:
                emptyWatch = Utils.getBitmapFromResource(this.getResources(),
                        R.drawable.widget_diesel, screenSize * 1.48f);
                break;
            case 2:
                emptyWatch = Utils.getBitmapFromResource(this.getResources(),
                        R.drawable.widget_armani_2, screenSize * 1.48f);
                break;
            case 3:
                emptyWatch = Utils.getBitmapFromResource(this.getResources(),
                        R.drawable.widget_armani_1, screenSize * 1.48f);
                break;
            case 4:
                emptyWatch = Utils.getBitmapFromResource(this.getResources(),
                        R.drawable.widget_grayson, screenSize * 1.48f);
                break;
            case 5:
                emptyWatch = Utils.getBitmapFromResource(this.getResources(),
                        R.drawable.widget_sophie, screenSize * 1.48f);
                break;
            case 6:
                emptyWatch = Utils.getBitmapFromResource(this.getResources(),
                        R.drawable.widget_mavado, screenSize * 1.48f);
                break;
            case 7:
                emptyWatch = Utils.getBitmapFromResource(this.getResources(),
                        R.drawable.widget_huawei_2, screenSize * 1.48f);
                break;
        }
    }

    /**
     * Returns null on OutOfMemoryError or any other exception, so callers must handle null.
     */
    private Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight){
        try {
            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }
        catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    private void drawTicks(Canvas canvas) {

        float innerTickRadius;
        float outerTickRadius;

        // Larger screens get longer ticks: 50px inward from the rim above 300px, 10px otherwise.
        // Both radii are measured from the center, so the outer end always sits at mCenterX.
        if(this.screenSize > 300) {
            innerTickRadius = mCenterX - 50f;
            outerTickRadius = mCenterX;
        }
        else {
            innerTickRadius = mCenterX - 10;
            outerTickRadius = mCenterX;
        }

        // Twelve ticks, 30 degrees apart. sin for x and -cos for y put index 0 at 12 o'clock and
        // run clockwise; index 3 gives rot = PI/2, x = r, y = 0, which is 3 o'clock.
        for (int tickIndex = 0; tickIndex < 12; tickIndex++) {
            float tickRot = (float) (tickIndex * Math.PI * 2 / 12);
            float innerX = (float) Math.sin(tickRot) * innerTickRadius;
            float innerY = (float) -Math.cos(tickRot) * innerTickRadius;
            float outerX = (float) Math.sin(tickRot) * outerTickRadius;
            float outerY = (float) -Math.cos(tickRot) * outerTickRadius;
            canvas.drawLine(mCenterX + innerX, mCenterY + innerY,
                    mCenterX + outerX, mCenterY + outerY, tickPaint);
        }
    }

    public void onDraw(){

        if (Log.isLoggable("DrawWatchFace", Log.VERBOSE)) {
            Log.v("DrawWatchFace", "onDraw");
        }

        // The widget has no separate update path, so weather, frame image, ambient colors and time
        // zones are refreshed on every draw, before the clock is painted.
        if(isWidget){
            setWeather();

            // for widget to show image
            setupWidgetImage(sharedPrefs.getInt("widgetImage", 0));

            // for widget to show full ambient when opened
            // needs to set the time zones for the digital display
            setAmbientScreenColors();

            setTimeZones();
        }

        if(drawClock) {

            setTime();

            if(isWatchfaceReady) {
                drawBackground(canvas);
            }

            drawAnalog(canvas);

        }
        else {
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2,
                    (canvas.getWidth() / 2) * 1, backgroundPaint);
        }

        // The mask is drawn last so it overlays everything beneath it. Failures are only printed,
        // so drawing continues without the overlay.
        try {
            canvas.drawBitmap(canvasMaskBitmap, 0, 0, canvasMaskPaint);
        }
        catch(NullPointerException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        if(isWidget){
            // The widget bitmap is 1.4 times screenSize square. The pallet is drawn first and the
            // watch frame on top, both centered.
            widgetBitmap = Bitmap.createBitmap((int)(screenSize * 1.4), (int)(screenSize * 1.4),
                    Bitmap.Config.ARGB_8888);
            Canvas widgetCanvas = new Canvas(widgetBitmap);
            widgetCanvas.drawBitmap(palletBitmap, widgetCanvas.getWidth() / 2 - palletBitmap.getWidth() / 2,
                    widgetCanvas.getHeight() / 2 - palletBitmap.getHeight() / 2, backgroundPaint);

            widgetCanvas.drawBitmap(emptyWatch, widgetCanvas.getWidth() / 2 - emptyWatch.getWidth() / 2,
                    widgetCanvas.getHeight() / 2 - emptyWatch.getHeight() / 2, backgroundPaint);
        }
        else if(!isLiveWallpaper){
            if(imageView != null) {
                imageView.setImageBitmap(palletBitmap);
            }
        }
    }

    private void drawBackground(Canvas canvas) {
        // The user has moved to ambient mode.
        if(sharedPrefs.getBoolean("inAmbientMode", false)){
            // Ambient artwork is used only when screenMode is 0 and the face is either in ambient
            // or set to always ambient. drawAmbient records which branch was taken.
            if(sharedPrefs.getInt("screenMode", 0) == 0) {
                drawAmbient = true;
                backgroundAmbient(canvas);
            }
            else {
                drawAmbient = false;
                backgroundNonAmbient(canvas);
            }

        }
        else {
            if(sharedPrefs.getBoolean("isAlwaysAmbient", false)){
                if(sharedPrefs.getInt("screenMode", 0) == 0) {
                    drawAmbient = true;
                    backgroundAmbient(canvas);
                }
                else {
                    drawAmbient = false;
                    backgroundNonAmbient(canvas);
                }
            }
            else {
                drawAmbient = false;
                backgroundNonAmbient(canvas);
            }
        }
    }

    private void backgroundAmbient(Canvas canvas) {
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2,
                canvas.getWidth() / 2, backgroundPaint);

        canvas.drawBitmap(backgroundAmbientBitmap,
                canvas.getWidth() / 2 - backgroundAmbientBitmap.getWidth() / 2,
                canvas.getHeight() / 2 - backgroundAmbientBitmap.getHeight() / 2,
                ambientColorTintPaint);

        // Positions are fractions of the canvas, with the bitmap centered on that point. On a
        // 400px canvas the plate centers near (202.5, 79.0).
        canvas.drawBitmap(digitalAmbientPlateBitmap,
                (canvas.getWidth() *.5063718f) - digitalAmbientPlateBitmap.getWidth() / 2,
                (canvas.getHeight() *.19752623f) - digitalAmbientPlateBitmap.getHeight() / 2,
                ambientColorTintPaint);

        if(drawComps()){
            drawDigital(canvas);
        }

        // The pipe is drawn after the digital readout so it covers it.
        canvas.drawBitmap(pipe3AmbientBitmap,
                (canvas.getWidth() *.50149924f) - pipe3AmbientBitmap.getWidth() / 2,
                (canvas.getHeight() *.33470765f) - pipe3AmbientBitmap.getHeight() / 2,
                ambientColorTintPaint);
    }

    /**
     * Animation stuff
     */
    private void setGear1Rotate(int speed){
        // The angle resets to 0 rather than wrapping, so any overshoot is dropped: 355 + 10 gives
        // 0, not 5. Each call adds the gear's base speed plus the extra speed passed in.
        gear1Rotate += gear1Speed + speed;
        if(gear1Rotate >= 360)
            gear1Rotate = 0;
    }

    private void setGear2Rotate(int speed){
        gear2Rotate += gear2Speed + speed;
        if(gear2Rotate >= 360)
            gear2Rotate = 0;
    }

    private void setGear3Rotate(int speed){
        gear3Rotate += gear3Speed + speed;
        if(gear3Rotate >= 360)
            gear3Rotate = 0;
    }

    private void setGear6Rotate(int speed){
        gear6Rotate += gear6Speed + speed;
        if(gear6Rotate >= 360)
            gear6Rotate = 0;
    }

    private void setGear7Rotate(int speed){
        gear7Rotate += gear7Speed + speed;
        if(gear7Rotate >= 360)
            gear7Rotate = 0;
    }

    private void setDateGlow(float speed){
        // Glow is applied only when the switch is on (default true), the face is animated, not in
        // ambient or always-ambient mode, and not a widget. Otherwise datePaint keeps whatever
        // glow it already had.
        if (sharedPrefs.getBoolean("isGlowSwitch", true)) {
            if(!sharedPrefs.getBoolean("inAmbientMode", false)) {
                if(sharedPrefs.getBoolean("isAnimated", false)){
                    if(!isWidget){
                        if(!sharedPrefs.getBoolean("isAlwaysAmbient", false)){
                            setPaintGlow(datePaint, speed);
                            setShadowLayer(datePaint, speed, 0f, textColor);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses a fixed glow of 5. When the switch is on but the face is ambient, the paint is left as
     * is. Only turning the switch off clears the glow and shadow.
     */
    public void setDateGlow(){
        if (sharedPrefs.getBoolean("isGlowSwitch", true)) {
            if(!sharedPrefs.getBoolean("inAmbientMode", false)) {
                if(!sharedPrefs.getBoolean("isAlwaysAmbient", false)){
                    setPaintGlow(datePaint, 5f);
                    setShadowLayer(datePaint, 5f, 0f, textColor);
                }
            }
        }
        else {
            setPaintGlow(datePaint, 0f);
            datePaint.clearShadowLayer();
        }
    }

}
