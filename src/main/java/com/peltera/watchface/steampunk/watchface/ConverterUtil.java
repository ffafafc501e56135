package com.peltera.watchface.steampunk.watchface;

public class ConverterUtil {

    /** Rounded to the nearest degree: 70°F gives 21°C. */
    public static int convertFahrenheitToCelsius(int fahrenheit) {
        return Math.round((fahrenheit - 32) * 5 / 9f);
    }
}
