/*
 * Checks, without Android, how ConvertCondition maps weather condition ids to icon numbers, with
 * 3200 for any id outside the known ranges, and how StringFormater capitalizes each word.
 */
package com.peltera.watchface.steampunk.weather.OpenWeather;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WeatherHelpersTest {

  @Test public void convertsOpenWeatherIdsByRangeAndGapsGiveNotAvailable() {
    // The pairs cover range ends and single ids, and unmapped ids next to the ranges, such as 199,
    // 233 and 505, as well as -1, give 3200.
    int[][] idToIcon = {
        {200, 4}, {232, 4}, {300, 9}, {321, 9}, {501, 11}, {502, 12}, {511, 10}, {520, 11}, {531, 12},
        {600, 14}, {601, 16}, {602, 41}, {611, 8}, {615, 5}, {622, 10}, {701, 15}, {781, 2}, {800, 32},
        {804, 44}, {900, 2}, {903, 25}, {904, 36}, {905, 24}, {906, 17}, {951, 44}, {955, 20}, {956, 24},
        {959, 24}, {960, 37}, {962, 2},
        {199, 3200}, {233, 3200}, {505, 3200}, {512, 3200}, {613, 3200}, {772, 3200}, {907, 3200}, {963, 3200}, {-1, 3200}};
    for (int[] pair : idToIcon) {
      assertEquals("id " + pair[0], pair[1], ConvertCondition.ConvertConditionResult(pair[0]));
    }
  }

  @Test public void capitalizesEachWord() {
    assertEquals("Light Rain", StringFormater.capitalize("light RAIN"));
    assertEquals("A", StringFormater.capitalize("a"));
    // Double spaces are kept as they are.
    assertEquals("Broken  Clouds", StringFormater.capitalize("broken  clouds"));
    assertEquals("", StringFormater.capitalize(""));
    // A leading space yields an empty result.
    assertEquals("", StringFormater.capitalize(" leading"));
  }
}
