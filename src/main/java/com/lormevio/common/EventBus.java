/*
 * Holds one Otto bus for the whole app. ThreadEnforcer.ANY lets any thread post events and
 * register on it.
 */
package com.lormevio.common;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** The app's one event bus (Otto). */
public final class EventBus {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private EventBus() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
