/*
 * Checks utility rules against a Robolectric application. PelteraData stores ints and longs under
 * a key string so that the raw preference text does not hold the number in plain form, and a
 * reader with another key gets the caller's default. Utils.timeToCheck reports a check as due when
 * the stored time is missing or old enough. ConverterUtil rounds Fahrenheit to Celsius, and
 * DateFormatter lays out today's date from a line count and a format number. Writers and readers
 * share the "data" preferences file and must use the same key string to see each other's values.
 */
package com.peltera.watchface.steampunk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.peltera.watchface.steampunk.watchface.ConverterUtil;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
  final Application app = RuntimeEnvironment.getApplication();

  @Test public void pelteraDataRoundTripsEncryptedAndAWrongKeyReadsTheDefault() {
    PelteraData data = new PelteraData(app, "data", "DiaMoND!ThrIlLeR");
    data.putInt("currentTemp", 73);
    data.putLong("weatherLastChecked", 1700000000123L);
    assertEquals(73, data.getInt("currentTemp", 0));
    // A fresh instance with the same file name and key reads the long back, so the value lives in
    // the preferences file and not in the object.
    assertEquals(1700000000123L, new PelteraData(app, "data", "DiaMoND!ThrIlLeR").getLong("weatherLastChecked", 0));
    // Reads the raw preference directly, and the stored string must not contain the digits.
    assertFalse(app.getSharedPreferences("data", 0).getString("weatherLastChecked", "").contains("1700000000123"));
    // A different 16-character key cannot read the entry and gets the passed default -5 without
    // throwing.
    assertEquals(-5, new PelteraData(app, "data", "SOME_OTHER_KEY16").getInt("currentTemp", -5));
    assertEquals(-1, data.getInt("weatherCondition", -1));
  }

  @Test public void timeToCheckWhenTheStoredTimeIsOldEnoughOrMissing() {
    PelteraData data = new PelteraData(app, "data", "DiaMoND!ThrIlLeR");
    // Nothing is stored under this key yet in this test, so the check is due.
    assertTrue(Utils.timeToCheck(data, "weatherLastChecked", 2700000L));
    data.putLong("weatherLastChecked", System.currentTimeMillis() - 60000L);
    assertFalse(Utils.timeToCheck(data, "weatherLastChecked", 2700000L));
    data.putLong("weatherLastChecked", System.currentTimeMillis() - 2700000L);
    // An entry written 2700000 ms (45 minutes) ago is due again, while one written a minute ago is
    // not.
    assertTrue(Utils.timeToCheck(data, "weatherLastChecked", 2700000L));
  }

  @Test public void fahrenheitToCelsiusRounds() {
    assertEquals(0, ConverterUtil.convertFahrenheitToCelsius(32));
    // 70 °F is 21.1 °C, which gives 21, and 0 °F is -17.8 °C, which gives -18, so negative values
    // round to the nearest integer and not toward zero.
    assertEquals(21, ConverterUtil.convertFahrenheitToCelsius(70));
    assertEquals(-18, ConverterUtil.convertFahrenheitToCelsius(0));
    assertEquals(-40, ConverterUtil.convertFahrenheitToCelsius(-40));
  }

  @Test public void dateFormatsLinesAndAbbreviations() {
    // Fixes the default locale so the formatter's day and month names match the US names computed
    // here.
    Locale.setDefault(Locale.US);
    Calendar today = Calendar.getInstance();
    String day = today.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
    String month = today.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
    int date = today.get(Calendar.DAY_OF_MONTH);
    int monthNumber = today.get(Calendar.MONTH) + 1;
    int year = today.get(Calendar.YEAR);
    // The first argument is the line count and the second is the format: 0 gives month/day/year, 1
    // gives day/month/year, 2 gives long names, and 3 gives three-letter names with the date
    // before the month.
    assertArrayEquals(new String[] {monthNumber + "/" + date + "/" + year}, new DateFormatter(1, 0, false).getDateStringArray());
    assertArrayEquals(new String[] {date + "/" + monthNumber + "/" + year}, new DateFormatter(1, 1, false).getDateStringArray());
    assertArrayEquals(new String[] {day + ", " + month + " " + date}, new DateFormatter(1, 2, false).getDateStringArray());
    assertArrayEquals(new String[] {day.substring(0, 3) + ", " + date + " " + month.substring(0, 3)},
        new DateFormatter(1, 3, true).getDateStringArray());
    assertArrayEquals(new String[] {day, month + " " + date}, new DateFormatter(2, 2, false).getDateStringArray());
    String[] numericOnTwoLines = new DateFormatter(2, 0, false).getDateStringArray();
    // A numeric format split over two lines leaves the second entry null.
    assertNull(numericOnTwoLines[1]);
    // An unknown format number such as 9 gives the same output as format 2.
    assertArrayEquals(new DateFormatter(1, 2, false).getDateStringArray(), new DateFormatter(1, 9, false).getDateStringArray());
  }
}
