/*
 * Sends messages to Android's log under one tag. i always logs. debug logs only when the app's
 * DEBUG flag is set, and runs String.format only when arguments are given.
 */
package com.lormevio.common.log;

import android.util.Log;

import com.lormevio.funds.LormevioFund;

public final class Logger {
    private static final String TAG = "LormevioFund";

    private Logger() {
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String format, Object... args) {
        if (LormevioFund.DEBUG) Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }
}
