package com.lormevio.funds;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lormevio.fundzj.R;

import com.lormevio.stubserver.ApiServer;
import com.lormevio.utils.ConfigStore;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Starts the in-process server replacement and waits for answers on the main looper. */
final class TestSupport {
    private TestSupport() {
    }

    /** A fresh server on a free port for each test, with the app pointed at it; stopped after it. */
    static final class ServerRule extends ExternalResource {
        ApiServer api;

        @Override
        protected void before() throws Exception {
            api = ApiServer.start(0);
            ConfigStore.putString("API_BASE_URL", api.getBaseUrl());
        }

        @Override
        protected void after() {
            api.stop();
        }
    }

    /** Opens the city picker for the request and, once the server's cities are shown, taps the second (上海). */
    static CityChooseActivity pickSecondCity(Intent request) throws Exception {
        CityChooseActivity chooser = Robolectric.buildActivity(CityChooseActivity.class, request).setup().get();
        final ListView cities = (ListView) chooser.findViewById(R.id.lv_choose);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cities.getAdapter() != null;
            }
        });
        cities.performItemClick(null, 1, 1);
        return chooser;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
