package com.peltera.watchface.steampunk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.peltera.watchface.steampunk.watchface.DrawWatchFace;

/**
 * The live preview: shows the animated face in an ImageView as wide as the screen.
 */
public class PreviewActivity extends Activity {

    private DrawWatchFace drawWatchFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ImageView imageView = findViewById(R.id.preview_image);
        drawWatchFace = new DrawWatchFace(this, imageView, false, getResources().getDisplayMetrics().widthPixels);
        // The setup task shows the face and starts the refresh loop when it is done.
        drawWatchFace.createWatch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (drawWatchFace.isWatchfaceReady()) {
            drawWatchFace.onVisibilityChanged(true);
            drawWatchFace.start();
        }
    }

    @Override
    protected void onPause() {
        if (drawWatchFace.isWatchfaceReady()) {
            drawWatchFace.endWatchRefresh();
            drawWatchFace.onVisibilityChanged(false);
        }
        super.onPause();
    }
}
