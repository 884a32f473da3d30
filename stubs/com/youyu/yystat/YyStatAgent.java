package com.youyu.yystat;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which is not served: it records the calls and sends nothing.
 */
public final class YyStatAgent {
    private static int initCount;

    private YyStatAgent() {
    }

    public static void init(Context context) {
        initCount++;
    }

    public static int getInitCount() {
        return initCount;
    }
}
