package com.lormevio.funds;

/** Push settings of this app. */
public final class PushConfig {
    public static final String HW_APP_CODE = "YOUR_PUSH_APP_CODE";

    private PushConfig() {
    }
}
