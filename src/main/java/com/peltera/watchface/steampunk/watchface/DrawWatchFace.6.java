package com.peltera.watchface.steampunk.watchface;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.util.SparseArray;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

/**
 * Draws the steampunk face from preloaded layer bitmaps. Each layer sits at a fixed fraction of
 * the canvas size, so the layout scales with the screen.
 */
public class DrawWatchFace implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private Context context;
    private SharedPreferences sharedPrefs;
    private boolean isWidget;

    private Bitmap backgroundBitmap;
    private Bitmap background2Bitmap;
    /**
     * Angles are in degrees, as Canvas.rotate expects.
     */
    private float gear1Rotate;
    /**
     * Shadow offsets are in pixels and apply equally to x and y, so a positive value pushes the
     * shadow down and to the right.
     */
    private float gear1Shadow;
    private Bitmap gear1Bitmap;
    private Bitmap gear1ShadowBitmap;
    private float gear2Rotate;
    private float gear2Shadow;
    private Bitmap gear2Bitmap;
    private Bitmap gear2ShadowBitmap;
    private float gear3Rotate;
    private float gear3Shadow;
    private Bitmap gear3Bitmap;
    private Bitmap gear3ShadowBitmap;
    private Bitmap gear4Bitmap;
    private float gear5Shadow;
    private Bitmap gear5Bitmap;
    private Bitmap gear5ShadowBitmap;
    private float gear6Rotate;
    private float gear6Shadow;
    private Bitmap gear6Bitmap;
    private Bitmap gear6ShadowBitmap;
    private float gear7Rotate;
    private float gear7Shadow;
    private Bitmap gear7Bitmap;
    private Bitmap gear7ShadowBitmap;
    private Bitmap pipe1Bitmap;
    private Bitmap pipe2Bitmap;
    private Bitmap pipe31Bitmap;
    private Bitmap pipe32Bitmap;

    /**
     * Only key 2 is read here, as the shared angle of gears 3 and 5 while animating.
     */
    private SparseArray<Float> rotationArray;

    /**
     * The plain tint paint covers gears 1, 2, 6 and 7. Highlight1 covers gear 3 and most static
     * parts, and Highlight2 covers gear 5 and pipe32.
     */
    private Paint colorHighlight1TintBitmapPaint;
    private Paint colorHighlight2TintBitmapPaint;
    private Paint colorHighlightTintBitmapPaint;
    private Paint background1ColorTintPaint;


    /**
     * Paints the non-ambient face back to front: background, gears 1 to 3, the background2
     * overlay, pipe 1, gear 4, gear 5, pipe 2, the digital complication, gears 6 and 7, the upper
     * pipes, and finally the numbers. Reordering the calls changes which layer covers which.
     */
    private void backgroundNonAmbient(Canvas canvas) {
        // Canvas width and height are halved with integer division before the bitmap offset is
        // taken, so on an odd 401 px canvas the centre is 200.
        canvas.drawBitmap(backgroundBitmap,
                (canvas.getWidth() / 2) - backgroundBitmap.getWidth() / 2,
                (canvas.getHeight() / 2) - backgroundBitmap.getHeight() / 2,
                background1ColorTintPaint);

        // Gears advance only when the face is animated, is in neither ambient nor always-ambient
        // mode, and is not drawn as a widget. Otherwise each gear is drawn at its last stored
        // angle, so the face freezes where it stopped instead of resetting.
        if (!sharedPrefs.getBoolean("inAmbientMode", false)
                && sharedPrefs.getBoolean("isAnimated", false)
                && !isWidget
                && !sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
            // animationSpeed defaults to 2 when unset. Each set call advances the stored angle
            // once per frame, so angles change only in this branch.
            setGear1Rotate(sharedPrefs.getInt("animationSpeed", 2));
            // save and restore bracket every rotation so one gear's angle never carries over into
            // the next draw.
            canvas.save();
            // The shadow is drawn before its gear so the gear covers it. Its pivot is the gear
            // pivot shifted by gear1Shadow on both axes, and it rotates about that shifted point
            // so it turns in step with the gear. Example: on a 400 px canvas with gear1Shadow 4,
            // the gear pivot x is about 119.3 and the shadow's is about 123.3.
            canvas.rotate(gear1Rotate,
                    gear1Shadow + (canvas.getWidth() * .2983508f),
                    gear1Shadow + (canvas.getHeight() * .7376312f));
            // Subtracting half the bitmap size centres it on the pivot. The halves use integer
            // division, so a 101 px bitmap shifts by 50.
            canvas.drawBitmap(gear1ShadowBitmap,
                    gear1Shadow + (canvas.getWidth() * .2983508f) - (gear1ShadowBitmap.getWidth() / 2),
                    gear1Shadow + (canvas.getHeight() * .7376312f) - (gear1ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear1Rotate,
                    canvas.getWidth() * .2983508f,
                    canvas.getHeight() * .7376312f);
            canvas.drawBitmap(gear1Bitmap,
                    (canvas.getWidth() * .2983508f) - (gear1Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .7376312f) - (gear1Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();

            canvas.save();
            // A second copy of gear 1 sits mirrored at about 0.70 of the width and turns the
            // opposite way, as meshed gears would.
            canvas.rotate(gear1Rotate * -1f,
                    gear1Shadow + (canvas.getWidth() * .7023988f),
                    gear1Shadow + (canvas.getHeight() * .7376312f));
            canvas.drawBitmap(gear1ShadowBitmap,
                    gear1Shadow + (canvas.getWidth() * .7023988f) - (gear1ShadowBitmap.getWidth() / 2),
                    gear1Shadow + (canvas.getHeight() * .7376312f) - (gear1ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear1Rotate * -1f,
                    canvas.getWidth() * .7023988f,
                    canvas.getHeight() * .7376312f);
            canvas.drawBitmap(gear1Bitmap,
                    (canvas.getWidth() * .7023988f) - (gear1Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .7376312f) - (gear1Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();

            setGear2Rotate(sharedPrefs.getInt("animationSpeed", 2));
            canvas.save();
            canvas.rotate(gear2Rotate * -1f,
                    gear2Shadow + (canvas.getWidth() * .5f),
                    gear2Shadow + (canvas.getHeight() * .5f));
            canvas.drawBitmap(gear2ShadowBitmap,
                    gear2Shadow + (canvas.getWidth() * .5f) - (gear2ShadowBitmap.getWidth() / 2),
                    gear2Shadow + (canvas.getHeight() * .5f) - (gear2ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear2Rotate * -1f,
                    canvas.getWidth() * .5f,
                    canvas.getHeight() * .5f);
            canvas.drawBitmap(gear2Bitmap,
                    (canvas.getWidth() * .5f) - (gear2Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .5f) - (gear2Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();

            canvas.save();
            // While animating, gear 3 turns by the shared angle stored at key 2 of rotationArray,
            // not by gear3Rotate. That entry must exist: get returns null for a missing key, and
            // unboxing null to float throws NullPointerException.
            canvas.rotate(rotationArray.get(2),
                    gear3Shadow + (canvas.getWidth() * .5f),
                    gear3Shadow + (canvas.getHeight() * .5f));
            canvas.drawBitmap(gear3ShadowBitmap,
                    gear3Shadow + (canvas.getWidth() * .5f) - (gear3ShadowBitmap.getWidth() / 2),
                    gear3Shadow + (canvas.getHeight() * .5f) - (gear3ShadowBitmap.getHeight() / 2),
                    colorHighlight1TintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(rotationArray.get(2),
                    canvas.getWidth() * .5f,
                    canvas.getHeight() * .5f);
            canvas.drawBitmap(gear3Bitmap,
                    (canvas.getWidth() * .5f) - (gear3Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .5f) - (gear3Bitmap.getHeight() / 2),
                    colorHighlight1TintBitmapPaint);
            canvas.restore();
        } else {
            canvas.save();
            canvas.rotate(gear1Rotate,
                    gear1Shadow + (canvas.getWidth() * .2983508f),
                    gear1Shadow + (canvas.getHeight() * .7376312f));
            canvas.drawBitmap(gear1ShadowBitmap,
                    gear1Shadow + (canvas.getWidth() * .2983508f) - (gear1ShadowBitmap.getWidth() / 2),
                    gear1Shadow + (canvas.getHeight() * .7376312f) - (gear1ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear1Rotate,
                    canvas.getWidth() * .2983508f,
                    canvas.getHeight() * .7376312f);
            canvas.drawBitmap(gear1Bitmap,
                    (canvas.getWidth() * .2983508f) - (gear1Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .7376312f) - (gear1Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();

            canvas.save();
            canvas.rotate(gear1Rotate * -1f,
                    gear1Shadow + (canvas.getWidth() * .7023988f),
                    gear1Shadow + (canvas.getHeight() * .7376312f));
            canvas.drawBitmap(gear1ShadowBitmap,
                    gear1Shadow + (canvas.getWidth() * .7023988f) - (gear1ShadowBitmap.getWidth() / 2),
                    gear1Shadow + (canvas.getHeight() * .7376312f) - (gear1ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear1Rotate * -1f,
                    canvas.getWidth() * .7023988f,
                    canvas.getHeight() * .7376312f);
            canvas.drawBitmap(gear1Bitmap,
                    (canvas.getWidth() * .7023988f) - (gear1Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .7376312f) - (gear1Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();

            canvas.save();
            canvas.rotate(gear2Rotate * -1f,
                    gear2Shadow + (canvas.getWidth() * .5f),
                    gear2Shadow + (canvas.getHeight() * .5f));
            canvas.drawBitmap(gear2ShadowBitmap,
                    gear2Shadow + (canvas.getWidth() * .5f) - (gear2ShadowBitmap.getWidth() / 2),
                    gear2Shadow + (canvas.getHeight() * .5f) - (gear2ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear2Rotate * -1f,
                    canvas.getWidth() * .5f,
                    canvas.getHeight() * .5f);
            canvas.drawBitmap(gear2Bitmap,
                    (canvas.getWidth() * .5f) - (gear2Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .5f) - (gear2Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();

            canvas.save();
            canvas.rotate(gear3Rotate,
                    gear3Shadow + (canvas.getWidth() * .5f),
                    gear3Shadow + (canvas.getHeight() * .5f));
            canvas.drawBitmap(gear3ShadowBitmap,
                    gear3Shadow + (canvas.getWidth() * .5f) - (gear3ShadowBitmap.getWidth() / 2),
                    gear3Shadow + (canvas.getHeight() * .5f) - (gear3ShadowBitmap.getHeight() / 2),
                    colorHighlight1TintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear3Rotate,
                    canvas.getWidth() * .5f,
                    canvas.getHeight() * .5f);
            canvas.drawBitmap(gear3Bitmap,
                    (canvas.getWidth() * .5f) - (gear3Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .5f) - (gear3Bitmap.getHeight() / 2),
                    colorHighlight1TintBitmapPaint);
            canvas.restore();
        }

        canvas.drawBitmap(background2Bitmap,
                (canvas.getWidth() / 2) - background2Bitmap.getWidth() / 2,
                (canvas.getHeight() / 2) - background2Bitmap.getHeight() / 2,
                colorHighlight1TintBitmapPaint);

        canvas.drawBitmap(pipe1Bitmap,
                (canvas.getWidth() / 2) - pipe1Bitmap.getWidth() / 2,
                (canvas.getHeight() * .7653673f) - pipe1Bitmap.getHeight() / 2,
                colorHighlight1TintBitmapPaint);
        // Gear 4 is never rotated in either mode.
        canvas.drawBitmap(gear4Bitmap,
                (canvas.getWidth() / 2) - gear4Bitmap.getWidth() / 2,
                (canvas.getHeight() * .8223388f) - gear4Bitmap.getHeight() / 2,
                colorHighlight1TintBitmapPaint);


        if (!sharedPrefs.getBoolean("inAmbientMode", false)
                && sharedPrefs.getBoolean("isAnimated", false)
                && !isWidget
                && !sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
            canvas.save();
            // Gear 5 meshes with gear 3, so it always turns by the negated gear 3 angle. That is
            // the key 2 entry while animating and gear3Rotate when static; gear 5 has no rotation
            // field of its own.
            canvas.rotate(rotationArray.get(2) * -1f,
                    gear5Shadow + (canvas.getWidth() * .5f),
                    gear5Shadow + (canvas.getHeight() * .61806595f));
            canvas.drawBitmap(gear5ShadowBitmap,
                    gear5Shadow + (canvas.getWidth() * .5f) - (gear5ShadowBitmap.getWidth() / 2),
                    gear5Shadow + (canvas.getHeight() * .61806595f) - (gear5ShadowBitmap.getHeight() / 2),
                    colorHighlight2TintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(rotationArray.get(2) * -1f,
                    canvas.getWidth() * .5f,
                    canvas.getHeight() * .61806595f);
            canvas.drawBitmap(gear5Bitmap,
                    (canvas.getWidth() * .5f) - (gear5Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .61806595f) - (gear5Bitmap.getHeight() / 2),
                    colorHighlight2TintBitmapPaint);
            canvas.restore();
        } else {
            canvas.save();
            canvas.rotate(gear3Rotate * -1f,
                    gear5Shadow + (canvas.getWidth() * .5f),
                    gear5Shadow + (canvas.getHeight() * .61806595f));
            canvas.drawBitmap(gear5ShadowBitmap,
                    gear5Shadow + (canvas.getWidth() * .5f) - (gear5ShadowBitmap.getWidth() / 2),
                    gear5Shadow + (canvas.getHeight() * .61806595f) - (gear5ShadowBitmap.getHeight() / 2),
                    colorHighlight2TintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear3Rotate * -1f,
                    canvas.getWidth() * .5f,
                    canvas.getHeight() * .61806595f);
            canvas.drawBitmap(gear5Bitmap,
                    (canvas.getWidth() * .5f) - (gear5Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .61806595f) - (gear5Bitmap.getHeight() / 2),
                    colorHighlight2TintBitmapPaint);
            canvas.restore();
        }

        canvas.drawBitmap(pipe2Bitmap,
                (canvas.getWidth() * .41191903f) - pipe2Bitmap.getWidth() / 2,
                (canvas.getHeight() * .6154423f) - pipe2Bitmap.getHeight() / 2,
                colorHighlight1TintBitmapPaint);

        // The digital complication is drawn under gears 6 and 7 and the upper pipes, so those
        // still cover it.
        if (drawComps()) {
            drawDigital(canvas);
        }

        if (!sharedPrefs.getBoolean("inAmbientMode", false)
                && sharedPrefs.getBoolean("isAnimated", false)
                && !isWidget
                && !sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
            setGear6Rotate(sharedPrefs.getInt("animationSpeed", 2));
            canvas.save();
            canvas.rotate(gear6Rotate,
                    gear6Shadow + (canvas.getWidth() * .28448275f),
                    gear6Shadow + (canvas.getHeight() * .32346326f));
            canvas.drawBitmap(gear6ShadowBitmap,
                    gear6Shadow + (canvas.getWidth() * .28448275f) - (gear6ShadowBitmap.getWidth() / 2),
                    gear6Shadow + (canvas.getHeight() * .32346326f) - (gear6ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear6Rotate,
                    canvas.getWidth() * .28448275f,
                    canvas.getHeight() * .32346326f);
            canvas.drawBitmap(gear6Bitmap,
                    (canvas.getWidth() * .28448275f) - (gear6Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .32346326f) - (gear6Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();

            setGear7Rotate(sharedPrefs.getInt("animationSpeed", 2));
            canvas.save();
            canvas.rotate(gear7Rotate * -1f,
                    gear7Shadow + (canvas.getWidth() * .732009f),
                    gear7Shadow + (canvas.getHeight() * .35344827f));
            canvas.drawBitmap(gear7ShadowBitmap,
                    gear7Shadow + (canvas.getWidth() * .732009f) - (gear7ShadowBitmap.getWidth() / 2),
                    gear7Shadow + (canvas.getHeight() * .35344827f) - (gear7ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear7Rotate * -1f,
                    canvas.getWidth() * .732009f,
                    canvas.getHeight() * .35344827f);
            canvas.drawBitmap(gear7Bitmap,
                    (canvas.getWidth() * .732009f) - (gear7Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .35344827f) - (gear7Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
        } else {
            canvas.save();
            canvas.rotate(gear6Rotate,
                    gear6Shadow + (canvas.getWidth() * .28448275f),
                    gear6Shadow + (canvas.getHeight() * .32346326f));
            canvas.drawBitmap(gear6ShadowBitmap,
                    gear6Shadow + (canvas.getWidth() * .28448275f) - (gear6ShadowBitmap.getWidth() / 2),
                    gear6Shadow + (canvas.getHeight() * .32346326f) - (gear6ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear6Rotate,
                    canvas.getWidth() * .28448275f,
                    canvas.getHeight() * .32346326f);
            canvas.drawBitmap(gear6Bitmap,
                    (canvas.getWidth() * .28448275f) - (gear6Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .32346326f) - (gear6Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();

            canvas.save();
            canvas.rotate(gear7Rotate * -1f,
                    gear7Shadow + (canvas.getWidth() * .732009f),
                    gear7Shadow + (canvas.getHeight() * .35344827f));
            canvas.drawBitmap(gear7ShadowBitmap,
                    gear7Shadow + (canvas.getWidth() * .732009f) - (gear7ShadowBitmap.getWidth() / 2),
                    gear7Shadow + (canvas.getHeight() * .35344827f) - (gear7ShadowBitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(gear7Rotate * -1f,
                    canvas.getWidth() * .732009f,
                    canvas.getHeight() * .35344827f);
            canvas.drawBitmap(gear7Bitmap,
                    (canvas.getWidth() * .732009f) - (gear7Bitmap.getWidth() / 2),
                    (canvas.getHeight() * .35344827f) - (gear7Bitmap.getHeight() / 2),
                    colorHighlightTintBitmapPaint);
            canvas.restore();
        }

        canvas.drawBitmap(pipe31Bitmap,
                (canvas.getWidth() * .50749624f) - (pipe31Bitmap.getWidth() / 2),
                (canvas.getHeight() * .36056972f) - pipe31Bitmap.getHeight() / 2,
                colorHighlight1TintBitmapPaint);
        // pipe32 is drawn at exactly pipe31's position with another paint, so the two layers can
        // carry separate tints.
        canvas.drawBitmap(pipe32Bitmap,
                (canvas.getWidth() * .50749624f) - (pipe32Bitmap.getWidth() / 2),
                (canvas.getHeight() * .36056972f) - pipe32Bitmap.getHeight() / 2,
                colorHighlight2TintBitmapPaint);

        drawNumbers(canvas);

    }


    private Bitmap getIcon(int position) {
        Bitmap bitmap=null;
        // Icons are read from an icons folder in the app's data directory. Each name starts with
        // the part of "SteamPunk_Prefs" before the underscore, for example
        // SteamPunk_COMPLICATION_DATE_icon.png for position 1.
        File iconDirectory = new File(Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/icons/");

        File file;

        String string = "SteamPunk_Prefs";
        String[] array = string.split("_");

        switch (position) {
            case 0:
                file = new File(iconDirectory + "/" + array[0] + "_COMPLICATION_DIGITAL_icon.png");
                break;
            case 1:
                file = new File(iconDirectory + "/" + array[0] + "_COMPLICATION_DATE_icon.png");
                break;
            case 2:
                file = new File(iconDirectory + "/" + array[0] + "_COMPLICATION_WATCH_icon.png");
                break;
            case 3:
                file = new File(iconDirectory + "/" + array[0] + "_COMPLICATION_PHONE_icon.png");
                break;
            case 4:
                file = new File(iconDirectory + "/" + array[0] + "_COMPLICATION_WEATHER_icon.png");
                break;
            case 5:
                file = new File(iconDirectory + "/" + array[0] + "_COMPLICATION_STEP_icon.png");
                break;
            // Positions outside 0 to 5 leave file null. file.getAbsolutePath() then throws, the
            // catch below swallows it, and null is returned.
            default:
                file = null;
                break;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps a full alpha channel for the icon.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // decodeFile returns null when the icon file is missing or is not a decodable image,
            // so callers must handle a null result for any position.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Returns a scaled copy whose longer side equals requiredSizeDouble, or the input itself if
     * scaling fails. filter turns on bilinear filtering.
     */
    public Bitmap scaleBitmap(Bitmap bitmap,
                              float requiredSizeDouble, boolean filter) {
        try {
            // Taking the smaller ratio keeps the aspect ratio and fits the image inside a
            // requiredSizeDouble square. Example: 200x100 to 50 gives min(0.25, 0.5) = 0.25, so
            // 50x25. Smaller images are enlarged the same way: 20x10 to 50 gives 2.5, again 50x25.
            float scale =
                    Math.min(
                            requiredSizeDouble / bitmap.getWidth(),
                            requiredSizeDouble / bitmap.getHeight());

            // Either side can round to 0 for very thin images. For example, 1000x1 fitted to 100
            // gives scale 0.1 and height 0; createScaledBitmap then throws, and the original
            // unscaled bitmap is returned from the catch.
            int width = Math.round(bitmap.getWidth() * scale);
            int height = Math.round(bitmap.getHeight() * scale);

            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, filter);
            return bitmap;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }


}
