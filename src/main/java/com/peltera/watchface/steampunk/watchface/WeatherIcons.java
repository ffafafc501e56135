package com.peltera.watchface.steampunk.watchface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peltera.watchface.steampunk.R;

public class WeatherIcons {

    /**
     * The drawable weather_icon_ID for an icon id from ConvertCondition; -1 (no weather yet) and
     * any id without its own icon give weather_icon_none.
     */
    public static Bitmap getWeatherIcon(int iconId, Context context) {
        int resId = context.getResources().getIdentifier("weather_icon_" + iconId, "drawable", context.getPackageName());
        if (iconId < 0 || resId == 0) {
            resId = R.drawable.weather_icon_none;
        }
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
