/*
 * Static helpers with no shared state: a null-or-empty list check, a mobile-number match, setters
 * for an EditText's accepted characters and length, a mounted-storage check and a soft keyboard
 * request.
 */
package com.lormevio.utils;

import android.content.Context;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;
import java.util.regex.Pattern;

/** Lists, input limits and small device checks. */
public final class ListUtils {
    /** Mainland mobile numbers: 11 digits, 13x to 19x. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private ListUtils() {
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isMobileNumber(String text) {
        // Null is false; the whole text must match, so 13800138000 passes while 12800138000 fails
        // on its second digit.
        return text != null && MOBILE.matcher(text).matches();
    }

    /** Digits only, at most maxLength of them. */
    public static void limitNumberInput(EditText editText, int maxLength) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters the field already had rather than adding to them.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public static void limitPhoneInput(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    /** Digits and the X of the check digit, at most maxLength of them. */
    public static void limitIdCardInput(EditText editText, int maxLength) {
        // The key listener alone limits the characters; the input type is not changed here.
        editText.setKeyListener(android.text.method.DigitsKeyListener.getInstance("0123456789xX"));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public static boolean isSdCardAvailable() {
        // A read-only or missing card counts as unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void showSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without an input method service nothing is shown.
        if (manager != null) manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
