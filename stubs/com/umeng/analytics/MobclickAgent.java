package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK, which is not served: it records the event ids and sends nothing.
 */
public final class MobclickAgent {
    private static final List<String> EVENTS = new ArrayList<>();

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static List<String> getEvents() {
        return EVENTS;
    }
}
