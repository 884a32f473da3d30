package com.lormevio.funds;

import android.app.Application;

import com.lormevio.common.CacheManager;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.AppConstants;
import com.lormevio.utils.ConfigStore;
import com.lormevio.utils.HistoryStorage;

/** The Application: sets up what the static helpers need before any screen runs. */
public class LormevioFund extends Application {
    public static final boolean DEBUG = true;

    @Override
    public void onCreate() {
        super.onCreate();
        ConfigStore.init(this);
        HistoryStorage.init(this);
        CacheManager.init(this);
        AppConfig.init(this);
        AppConstants.init(this);
    }
}
