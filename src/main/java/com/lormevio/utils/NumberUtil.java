package com.lormevio.utils;

/** The other version's name for NumberUtils. */
public final class NumberUtil {
    private NumberUtil() {
    }

    public static double getDouble(String text, double defaultValue) {
        return NumberUtils.parseDouble(text, defaultValue);
    }
}
