package com.lormevio.common;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps the text at most max characters long, and tells its listener when it cuts the input.
 */
public class MaxLengthFilter implements InputFilter {
    private final int max;
    private OnMaxLengthListener listener;

    public MaxLengthFilter(int max) {
        this.max = max;
    }

    public void setOnMaxLengthListener(OnMaxLengthListener listener) {
        this.listener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = max - (dest.length() - (dend - dstart));
        if (keep >= end - start) return null;
        if (listener != null) listener.onMaxLength(source, max);
        if (keep <= 0) return "";
        keep += start;
        // A surrogate pair is not split.
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
            if (keep == start) return "";
        }
        return source.subSequence(start, keep);
    }

    public interface OnMaxLengthListener {
        void onMaxLength(CharSequence source, int maxLength);
    }
}
