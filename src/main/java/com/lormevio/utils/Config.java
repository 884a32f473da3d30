package com.lormevio.utils;

import android.content.Context;

/** The other version's name for AppConfig. */
public final class Config {
    private Config() {
    }

    public static AppConfig getInstanceConfig(Context context) {
        return AppConfig.getInstance();
    }
}
