/*
 * Passes every scroll change of the WebView to one listener, and adds a call when the vertical
 * offset reaches 0 or leaves it.
 */
package com.lormevio.ui.WebView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its scrolling, and when the page reaches or leaves the top.
 */
public class ScrollWebView extends WebView {
    private OnScrollChangeListener listener;

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener the scroll is still applied by super.
        if (listener == null) return;
        listener.onScroll(l, t, oldl, oldt);
        // Only transitions fire: oldt 40 to t 0 reaches the top, 0 to 15 leaves it, and 40 to 20
        // gives onScroll alone.
        if (t == 0 && oldt != 0) {
            listener.onScrolledToTop(l, t, oldl, oldt);
        } else if (t != 0 && oldt == 0) {
            listener.onScrolledAwayFromTop(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScroll(int l, int t, int oldl, int oldt);

        void onScrolledToTop(int l, int t, int oldl, int oldt);

        void onScrolledAwayFromTop(int l, int t, int oldl, int oldt);
    }
}
