package com.peltera.watchface.steampunk.watchface;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import com.google.android.gms.common.api.GoogleApiClient;

public class DrawWatchFace implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private boolean isWidget;


    private Bitmap backgroundBitmap;
    private Bitmap backgroundAmbientBitmap;
    private Bitmap background2Bitmap;

    private Bitmap gear1Bitmap;
    private Bitmap gear2Bitmap;
    private Bitmap gear3Bitmap;
    private Bitmap gear4Bitmap;
    private Bitmap gear5Bitmap;
    private Bitmap gear6Bitmap;
    private Bitmap gear7Bitmap;

    private Bitmap pipe1Bitmap;
    private Bitmap pipe2Bitmap;
    private Bitmap pipe31Bitmap;
    private Bitmap pipe32Bitmap;

    private Bitmap digitalPlateBitmap;
    private Bitmap digitalAmbientPlateBitmap;


    private Bitmap datePlate1Bitmap;
    private Bitmap datePlate2Bitmap;
    private Bitmap datePlate3Bitmap;
    private Bitmap datePlateAmbientBitmap;

    private Bitmap watchPlateBitmap;
    private Bitmap watchPlateAmbientBitmap;
    private Bitmap phonePlateBitmap;

    private Bitmap phonePlateAmbientBitmap;
    private Bitmap stepPlate1Bitmap;
    private Bitmap stepPlate2Bitmap;
    private Bitmap stepPlateAmbientBitmap;

    private Bitmap weatherPlate1Bitmap;
    private Bitmap weatherPlate2Bitmap;
    private Bitmap weatherPlateAmbientBitmap;

    private Bitmap watchIconBitmap;
    private Bitmap phoneIconBitmap;
    private Bitmap weatherIconBitmap;

    private Bitmap hourHandBitmap;
    private Bitmap hourHandGlowBitmap;
    private Bitmap hourHandAmbientBitmap;
    private Bitmap hourHandShadowBitmap;
    private Bitmap minuteHandBitmap;
    private Bitmap minuteHandGlowBitmap;
    private Bitmap minuteHandAmbientBitmap;
    private Bitmap minuteHandShadowBitmap;
    private Bitmap secondHandBitmap;
    private Bitmap secondHandGlowBitmap;
    private Bitmap secondHandShadowBitmap;
    private Bitmap handCenterBitmap;
    private Bitmap handCenterAmbientBitmap;
    private Bitmap emptyWatch;

    private Bitmap numbersBitmap;
    private Bitmap numbersGlowBitmap;
    private Bitmap numbersRomanBitmap;
    private Bitmap numbersRomanGlowBitmap;


    private Handler mHandler;
    private Runnable refreshWatchRunnable;

    private SharedPreferences.Editor prefEditor;

    /**
     * Java passes references by value, so recycleBitmap cannot clear these fields. They still
     * point at the recycled bitmaps and must be replaced before anything draws them again.
     */
    public void recycleAllBitmaps() {
        Log.d("DrawWatchFace", "recycleAllBitmaps()");
        recycleBitmap(backgroundBitmap);

        recycleBitmap(backgroundBitmap);
        recycleBitmap(background2Bitmap);
        recycleBitmap(backgroundAmbientBitmap);

        recycleBitmap(numbersBitmap);
        recycleBitmap(numbersGlowBitmap);
        recycleBitmap(numbersRomanBitmap);
        recycleBitmap(numbersRomanGlowBitmap);

        recycleBitmap(gear1Bitmap);
        recycleBitmap(gear2Bitmap);
        recycleBitmap(gear3Bitmap);
        recycleBitmap(gear4Bitmap);
        recycleBitmap(gear5Bitmap);
        recycleBitmap(gear6Bitmap);
        recycleBitmap(gear7Bitmap);

        recycleBitmap(pipe1Bitmap);
        recycleBitmap(pipe2Bitmap);
        recycleBitmap(pipe31Bitmap);
        recycleBitmap(pipe32Bitmap);

        recycleBitmap(digitalPlateBitmap);
        recycleBitmap(digitalAmbientPlateBitmap);

        recycleBitmap(datePlate1Bitmap);
        recycleBitmap(datePlate2Bitmap);
        recycleBitmap(datePlate3Bitmap);
        recycleBitmap(datePlateAmbientBitmap);

        recycleBitmap(watchPlateBitmap);
        recycleBitmap(watchPlateAmbientBitmap);
        recycleBitmap(phonePlateBitmap);
        recycleBitmap(phonePlateAmbientBitmap);

        recycleBitmap(stepPlate1Bitmap);
        recycleBitmap(stepPlate2Bitmap);
        recycleBitmap(stepPlateAmbientBitmap);

        recycleBitmap(weatherPlate1Bitmap);
        recycleBitmap(weatherPlate2Bitmap);
        recycleBitmap(weatherPlateAmbientBitmap);

        recycleBitmap(watchIconBitmap);
        recycleBitmap(phoneIconBitmap);
        recycleBitmap(weatherIconBitmap);

        recycleBitmap(hourHandBitmap);
        recycleBitmap(hourHandGlowBitmap);
        recycleBitmap(hourHandAmbientBitmap);
        recycleBitmap(hourHandShadowBitmap);
        recycleBitmap(minuteHandBitmap);
        recycleBitmap(minuteHandGlowBitmap);
        recycleBitmap(minuteHandAmbientBitmap);
        recycleBitmap(minuteHandShadowBitmap);
        recycleBitmap(secondHandBitmap);
        recycleBitmap(secondHandGlowBitmap);
        recycleBitmap(secondHandShadowBitmap);
        recycleBitmap(handCenterBitmap);
        recycleBitmap(handCenterAmbientBitmap);
        recycleBitmap(emptyWatch);
    }

    /**
     * Maps the difference between two values to a speed step.
     *
     * @return speed step for the difference b - a
     */
    private float getSpeed(float a, float b) {
        // Boundaries are inclusive and checked in ascending order. For example, b - a = 12 gives
        // 3.0 and exactly 15 also gives 3.0. Any difference of 10 or less, including a negative
        // one, gives 2.0, and anything above 75 gives 20.0.
        float updatedSpeed = (b - a);
        if (updatedSpeed <= 10) {
            return (float) 2.0;
        } else if (updatedSpeed <= 15) {
            return (float) 3.0;
        } else if (updatedSpeed <= 20) {
            return (float) 4.0;
        } else if (updatedSpeed <= 25) {
            return (float) 5.0;
        } else if (updatedSpeed <= 35) {
            return (float) 6.0;
        } else if (updatedSpeed <= 45) {
            return (float) 7.0;
        } else if (updatedSpeed <= 55) {
            return (float) 8.0;
        } else if (updatedSpeed <= 65) {
            return (float) 9.0;
        } else if (updatedSpeed <= 75) {
            return (float) 10.0;
        }
        return (float) 20.0;
    }

    /**
     * return smaller value
     *
     * @return smaller
     */
    private int larger(int a, int b) {
        // Returns the minimum of a and b; when they are equal, a is returned.
        if (a>b) {
            return b;
        } else {
            return a;
        }
    }

    /**
     * The purpose of this method is to increment and reset to 0 after a max has been reached.
     */
    private int updateLongTextRefresh(int longTextRefresh) {
        // Values up to 3 step up by one and anything from 4 upward wraps to 0, giving the cycle 0,
        // 1, 2, 3, 4, 0. A negative input is also incremented.
        if (longTextRefresh <= 3) {
            longTextRefresh += 1;
        } else {
            longTextRefresh = 0;
        }
        return longTextRefresh;
    }
    /**
     * Background setup: doInBackground runs off the main thread, and onPostExecute runs on the
     * main thread afterwards.
     */
    private class SetupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // An error in any of the three steps skips the steps after it. Both OutOfMemoryError
            // and other exceptions are only logged, so onPostExecute still runs and records setup
            // as done.
            try {
                setupEverything();
                scaleAllImages();
                setPaintTextSizes();
            } catch (OutOfMemoryError e) {
                Log.d("DrawWatchFace", "OutOfMemoryError");
                e.printStackTrace();
            } catch (Exception e) {
                Log.d("DrawWatchFace", "Exception");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onVisibilityChanged(true);
            // commit() writes synchronously, so the flag is persisted before the first frame is
            // drawn below.
            prefEditor.putBoolean("drawWatchfaceSetup", true).commit();

            if (!isWidget) {
                // Handler() binds to the looper of the calling thread, which here is the main
                // thread, so the refresh runnable posts back to the UI thread.
                mHandler = new Handler();
                refreshWatchRunnable =new Runnable() {
                    @Override
                    public void run() {
                        onDraw();
                        start();
                    }
                };
            }
            setTimeZones();
            onDraw();
            refreshWatchRunnable.run();
        }
    }

    public void registerReceiver() {
    }

    public void unregisterReceiver() {
    }

    public void setNumbers() {
    }
}
