package com.lormevio.utils;

/** The other version's name for NumberUtils. */
public final class NumberUtil {
    private NumberUtil() {
    }

    public static float getFloat(String text, float defaultValue) {
        return NumberUtils.parseFloat(text, defaultValue);
    }
}
