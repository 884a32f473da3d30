/*
 * Parses trimmed text to a number, falling back to a default instead of throwing.
 */
package com.lormevio.utils;

public final class NumberUtils {
    private NumberUtils() {
    }

    public static int parseInt(String text, int defaultValue) {
        try {
            // Null, blank or non-integer text such as "4.2" gives the default; " 42 " gives 42.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    public static double parseDouble(String text, double defaultValue) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
