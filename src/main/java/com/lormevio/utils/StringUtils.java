/*
 * Null-safe emptiness checks, and styling of chosen parts of a text with colour and size spans.
 */
package com.lormevio.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static SpannableString styleText(Context context, String text, String part, int colorRes, int sizeRes) {
        // The single part becomes one-element arrays for styleTexts.
        return styleTexts(context, text, new String[]{part}, new int[]{colorRes}, new int[]{sizeRes});
    }

    /**
     * Gives each part's first occurrence in text the colour and text size of the same index; a
     * colour of -1 keeps the text's own colour.
     */
    public static SpannableString styleTexts(Context context, String text, String[] parts, int[] colorRes, int[] sizeRes) {
        SpannableString styled = new SpannableString(text);
        for (int i = 0; i < parts.length; i++) {
            // An empty part is skipped, since indexOf would find it at 0; a part that is not in
            // the text is skipped too.
            int start = isEmpty(parts[i]) ? -1 : text.indexOf(parts[i]);
            if (start < 0) continue;
            // For the text "余额 1200元" and the part "1200", start is 3 and end is 7.
            int end = start + parts[i].length();
            if (colorRes[i] != -1) {
                styled.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes[i])), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The size is applied to every part that is found, so each sizeRes must name a
            // dimension resource.
            int size = context.getResources().getDimensionPixelSize(sizeRes[i]);
            // Exclusive bounds keep text typed at a part's edges unstyled.
            styled.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }
}
