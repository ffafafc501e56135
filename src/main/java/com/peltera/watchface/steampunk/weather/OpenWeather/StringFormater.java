/*
 * Title-cases a phrase by splitting on single spaces, capitalising each part's first character,
 * lower-casing the rest and rejoining with one space per split.
 */
package com.peltera.watchface.steampunk.weather.OpenWeather;

public class StringFormater {

    public static String capitalize(String word) {
        // Trailing empty parts are dropped by split, so "ab  " becomes "Ab".
        String[] val = word.split(" ");
        StringBuilder sb = new StringBuilder();

        // Empty or space-led input leaves the first part empty and returns "", as for " ab".
        if (val[0].length() > 0) {
            sb.append(Character.toUpperCase(val[0].charAt(0)));
            sb.append(val[0].subSequence(1, val[0].length()).toString().toLowerCase());
            //start from 1 while 0 index is in if statement
            for (int i = 1; i < val.length; i++) {
                sb.append(" ");
                // consecutive spaces produce empty parts
                if (val[i].length() > 0) {
                    sb.append(Character.toUpperCase(val[i].charAt(0)));
                    sb.append(val[i].subSequence(1, val[i].length()).toString().toLowerCase());
                }
            }
        }
        return sb.toString();
    }
}
