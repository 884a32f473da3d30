/*
 * Static listener registry plus a fetch of the app config. check sends the request and, on code 1,
 * reads results.loanPage and results.upgrade. The loan page's url and title are saved and sent to
 * listeners only when either differs from the stored pair, while an upgrade object is parsed with
 * Gson and sent on every successful check.
 */
package com.lormevio.nets;

import android.content.Context;

import com.google.gson.Gson;
import com.lormevio.busevents.WebPageEvent;
import com.lormevio.data.RequestMsg;
import com.lormevio.data.UpgradInfo;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.ConfigStore;
import com.lormevio.utils.JsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the app config: stores the loan page's url and title as LOAN_PAGE_INFO_URL and
 * LOAN_PAGE_INFO_TITLE and tells the listeners when they changed, and hands on upgrade info.
 */
public final class AppConfigChecker {
    /**
     * Shared by every check call; addListener keeps each listener in it once.
     */
    private static final List<OnConfigListener> LISTENERS = new ArrayList<>();

    public interface OnConfigListener {
        void onUpgradeInfo(UpgradInfo info);

        void onPageInfoChanged(WebPageEvent event);
    }

    private AppConfigChecker() {
    }

    public static void addListener(OnConfigListener listener) {
        // Adding the same listener twice is a no-op, so it is called once per event.
        if (!LISTENERS.contains(listener)) LISTENERS.add(listener);
    }

    public static void check(Context context) {
        HttpClient.request(context, AppConfig.getInstance().getAppConfigUrl(), null, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg msg) {
                // A failed request or other code leaves the stored values and listeners untouched.
                if (msg.getCode() != 1) return;
                JSONObject results = JsonUtils.getJsonObject(msg.getResult(), "results");
                JSONObject page = JsonUtils.getJsonObject(results, "loanPage");
                if (page != null) {
                    // optString gives "" for a missing key, so url and title are never null here.
                    String url = page.optString("url");
                    String title = page.optString("title");
                    // Example: stored url U and title T, new url U and title T2: the title
                    // differs, so both are rewritten and listeners get U and T2.
                    if (!url.equals(ConfigStore.getString("LOAN_PAGE_INFO_URL")) || !title.equals(ConfigStore.getString("LOAN_PAGE_INFO_TITLE"))) {
                        ConfigStore.putString("LOAN_PAGE_INFO_URL", url);
                        ConfigStore.putString("LOAN_PAGE_INFO_TITLE", title);
                        WebPageEvent event = new WebPageEvent(url, title);
                        // Iterates a copy so a listener can register another during the callback
                        // without breaking the loop.
                        for (OnConfigListener listener : new ArrayList<>(LISTENERS)) listener.onPageInfoChanged(event);
                    }
                }
                JSONObject upgrade = JsonUtils.getJsonObject(results, "upgrade");
                if (upgrade != null) {
                    // Gson maps the object's fields onto UpgradInfo by name.
                    UpgradInfo info = new Gson().fromJson(upgrade.toString(), UpgradInfo.class);
                    for (OnConfigListener listener : new ArrayList<>(LISTENERS)) listener.onUpgradeInfo(info);
                }
            }
        });
    }
}
