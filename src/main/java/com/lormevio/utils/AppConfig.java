/*
 * Builds every server endpoint by appending a fixed path to the base URL from getBaseUrl. The
 * instance is created by init and read through getInstance, so init must run before any getter is
 * used.
 */
package com.lormevio.utils;

import android.content.Context;

import com.lormevio.fundzj.R;

/**
 * The server's addresses. The base URL is the string resource api_base_url, which the stored
 * setting API_BASE_URL overrides.
 */
public final class AppConfig {
    private static AppConfig instance;
    private final Context context;

    private AppConfig(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Keeps the application context, which lives as long as the process, rather than the
        // caller's.
        instance = new AppConfig(context.getApplicationContext());
    }

    public static AppConfig getInstance() {
        // Returns null until init has run.
        return instance;
    }

    public String getBaseUrl() {
        // Read on every call, so a changed stored setting applies to the next URL built.
        String base = ConfigStore.getValueOrDefault("API_BASE_URL", context.getString(R.string.api_base_url));
        // Drops one trailing slash so paths starting with / join cleanly: a base x/ gives
        // x/loan/orders, not x//loan/orders.
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public String getSplashConfigUrl() {
        return getBaseUrl() + "/config/splash";
    }

    public String getAppConfigUrl() {
        return getBaseUrl() + "/config/app";
    }

    public String getDiscoverConfigUrl() {
        return getBaseUrl() + "/config/discover";
    }

    public String getCityListUrl() {
        return getBaseUrl() + "/config/cities";
    }

    public String getLoginUrl() {
        return getBaseUrl() + "/user/login";
    }

    public String getURL_HOME() {
        return getBaseUrl() + "/home/flush";
    }

    public String getForumArticlesUrl() {
        return getBaseUrl() + "/forum/articles";
    }

    public String getForumTagsUrl() {
        return getBaseUrl() + "/forum/tags";
    }

    public String getPostArticleUrl() {
        return getBaseUrl() + "/forum/post";
    }

    public String getPostSearchUrl() {
        return getBaseUrl() + "/forum/search";
    }

    public String getLoanOrderListUrl() {
        return getBaseUrl() + "/loan/orders";
    }

    public String getLoanApplyStateUrl() {
        return getBaseUrl() + "/loan/state";
    }

    public String getLoanApplyUrl() {
        return getBaseUrl() + "/loan/apply";
    }

    public String getLoanInfoUrl() {
        return getBaseUrl() + "/loan/info";
    }

    public String getUploadImageUrl() {
        return getBaseUrl() + "/loan/upload";
    }

    public String getBankListUrl() {
        return getBaseUrl() + "/loan/banks";
    }

    public String getBankAreaUrl() {
        return getBaseUrl() + "/loan/areas";
    }
}
