/*
 * Turns a numeric weather condition id into one of the app's icon ids through a single chain of
 * inclusive range and equality checks, where the first matching branch sets the result. Ids that
 * fall in no branch, such as negatives, 0 or gaps like 233 to 299, keep the default. Several input
 * ranges share one output, so the mapping cannot be inverted.
 */
package com.peltera.watchface.steampunk.weather.OpenWeather;

public class ConvertCondition {

    public static int ConvertConditionResult(int weatherIdCode) {
        /* Maps OpenWeather condition ids, which are grouped by ranges, to the app's condition icon ids */
        int conditionConvertedId = 3200; //new condition icons id, 3200 when no group matches
        if (weatherIdCode >= 200 && weatherIdCode <=  232) {
            //Group Thunderstorm
            conditionConvertedId  = 4;
        } else if (weatherIdCode >= 300 && weatherIdCode <= 321) {
            //Group Drizzle:
            conditionConvertedId = 9;
        } else if (weatherIdCode >= 500 && weatherIdCode <= 501) {
            //Group Rain:
            conditionConvertedId = 11;
        } else if (weatherIdCode >= 502 && weatherIdCode <= 504) {
            // 503 fails the 500 to 501 test above and lands here, giving 12.
            conditionConvertedId = 12;
        } else if (weatherIdCode == 511) {
            // 505 to 510 sit between this and the neighbouring rain branches and match nothing, so
            // they return 3200.
            conditionConvertedId  = 10;
        } else if (weatherIdCode >= 520 && weatherIdCode <= 521) {
            conditionConvertedId  = 11;
        } else if (weatherIdCode >= 522 && weatherIdCode <= 531) {
            conditionConvertedId  = 12;
        } else if (weatherIdCode == 600) {
            //Group Snow:
            conditionConvertedId  = 14;
        } else if (weatherIdCode == 601) {
            conditionConvertedId  = 16;
        } else if (weatherIdCode == 602) {
            conditionConvertedId  = 41;
        } else if (weatherIdCode >= 611 && weatherIdCode <= 612) {
            // 613 and 614 are not covered by any branch and keep 3200.
            conditionConvertedId = 8;
        } else if (weatherIdCode >= 615 && weatherIdCode <= 620) {
            conditionConvertedId  = 5;
        } else if (weatherIdCode >= 621 && weatherIdCode <= 622) {
            conditionConvertedId  = 10;
        } else if (weatherIdCode >= 701 && weatherIdCode <= 771) {
            //Group Atmosphere:
            conditionConvertedId  = 15;
        } else if (weatherIdCode == 781) {
            // Output 2 is shared with 900 to 902 and with 961 and 962.
            conditionConvertedId  = 2;
        } else if (weatherIdCode == 800) {
            //Group Clear:
            conditionConvertedId  = 32;
        } else if (weatherIdCode >= 801 && weatherIdCode <= 804) {
            //Group Clouds:
            conditionConvertedId  = 44;
        } else if (weatherIdCode >= 900 && weatherIdCode <= 902) {
            //Group Extreme:
            conditionConvertedId  = 2;
        } else if (weatherIdCode == 903) {
            conditionConvertedId  = 25;
        } else if (weatherIdCode == 904) {
            conditionConvertedId  = 36;
        } else if (weatherIdCode == 905) {
            conditionConvertedId  = 24;
        } else if (weatherIdCode == 906) {
            conditionConvertedId  = 17;
        } else if (weatherIdCode == 951) {
            // 951 gets the same id as the clouds group 801 to 804.
            conditionConvertedId  = 44;
        } else if (weatherIdCode >= 952 && weatherIdCode <= 955) {
            conditionConvertedId  = 20;
        } else if (weatherIdCode == 956) {
            // 956 and 957 to 959 all give 24, the same as 905.
            conditionConvertedId  = 24;
        } else if (weatherIdCode >= 957 && weatherIdCode <= 959) {
            conditionConvertedId  = 24;
        } else if (weatherIdCode == 960) {
            conditionConvertedId  =  37;
        } else if (weatherIdCode == 961 || weatherIdCode == 962) {
            conditionConvertedId  = 2;
        }
        // For example 800 returns 32 while 805 returns the default 3200.
        return conditionConvertedId;
    }
}
