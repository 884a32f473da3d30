package com.lormevio.push;

import android.content.Context;

/**
 * Stand-in for the push SDK, which is not served: it keeps the app info, code and enabled flag, and
 * register() records a registration while enabled. No device token is fetched.
 */
public final class PushManager {
    private static PushManager instance;

    private String appId;
    private String appKey;
    private String appCode;
    private boolean enabled;
    private int registrations;

    private PushManager() {
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) instance = new PushManager();
        return instance;
    }

    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void register() {
        if (enabled && appId != null && appKey != null) registrations++;
    }

    public String getAppCode() {
        return appCode;
    }

    public int getRegistrations() {
        return registrations;
    }
}
