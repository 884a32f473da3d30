package com.lormevio.funds;

import android.view.KeyEvent;

/** A page that takes the home screen's key events first; true when it used the key. */
public interface KeyDownHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
