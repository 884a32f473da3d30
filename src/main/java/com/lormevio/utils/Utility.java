package com.lormevio.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The other version's name for the stored settings: its values are ConfigStore's.
 */
public final class Utility {
    private Utility() {
    }

    public static String getSpData(Context context, String key) {
        return ConfigStore.getString(key);
    }

    public static String getSpData(Context context, String key, String defaultValue) {
        return ConfigStore.getValueOrDefault(key, defaultValue);
    }

    public static void setSpData(Context context, String key, String value) {
        ConfigStore.putString(key, value);
    }

    public static boolean isLogined(Context context) {
        return ConfigStore.isLoggedIn(context);
    }

    public static int dip2px(Context context, float dp) {
        return ConfigStore.dip2px(context, dp);
    }

    /** Parses text into out[0]; false, with out untouched, when it is not a whole number. */
    public static boolean tryParseInt(String text, int[] out) {
        try {
            out[0] = Integer.parseInt(text.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The amount with two decimals, e.g. "12345.6" gives "12345.60"; unparsable text gives "0.00". */
    public static String getMoneyString(String amount, int mode) {
        double value = NumberUtils.parseDouble(amount, 0d);
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
