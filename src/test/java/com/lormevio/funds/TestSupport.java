package com.lormevio.funds;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lormevio.stubserver.ApiServer;
import com.lormevio.utils.ConfigStore;

import java.util.concurrent.Callable;

/** Starts the in-process server replacement and waits for answers on the main looper. */
final class TestSupport {
    private TestSupport() {
    }

    /** A fresh server on a free port, with the app pointed at it. */
    static ApiServer startServer() throws Exception {
        ApiServer server = ApiServer.start(0);
        ConfigStore.putString("API_BASE_URL", server.getBaseUrl());
        return server;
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
