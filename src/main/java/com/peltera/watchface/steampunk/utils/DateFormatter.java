package com.peltera.watchface.steampunk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date for the date complication. Each format is a list of parts: one line joins them with
 * ", ", more lines give one part a line, and lines left over stay null.
 */
public class DateFormatter {

    private static final String[][] FORMATS = {
            {"M/d/yyyy"},
            {"d/M/yyyy"},
            {"EEEE", "MMMM d"},
            {"EEEE", "d MMMM"},
    };
    private final int lines;
    private final String[] parts;
    private final boolean abbrev;

    public DateFormatter(int lines, int format, boolean abbrev) {
        this.lines = lines;
        this.parts = FORMATS[format >= 0 && format < FORMATS.length ? format : 2];
        this.abbrev = abbrev;
    }

    public String[] getDateStringArray() {
        Date today = new Date();
        String[] texts = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String pattern = abbrev ? parts[i].replace("EEEE", "EEE").replace("MMMM", "MMM") : parts[i];
            texts[i] = new SimpleDateFormat(pattern, Locale.getDefault()).format(today);
        }
        String[] result = new String[Math.max(lines, 1)];
        if (result.length == 1) {
            result[0] = String.join(", ", texts);
        } else {
            System.arraycopy(texts, 0, result, 0, Math.min(texts.length, result.length));
        }
        return result;
    }
}
