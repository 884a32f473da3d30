package com.lormevio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a mainland resident ID number: 18 characters (17 digits, a real birth date at 7 to 14,
 * and the ISO 7064 MOD 11-2 check digit, X for 10) or the old 15-digit form (birth date yyMMdd of
 * the 1900s at 7 to 12).
 */
public final class IdCardValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    private IdCardValidator() {
    }

    public static boolean isValid(String idCard) {
        if (idCard == null) return false;
        String id = idCard.trim().toUpperCase(Locale.US);
        if (id.matches("\\d{15}")) {
            return isDate("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[\\dX]") || !isDate(id.substring(6, 14))) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }

    /** A real calendar date yyyyMMdd, not after today. */
    private static boolean isDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            return !format.parse(text).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
