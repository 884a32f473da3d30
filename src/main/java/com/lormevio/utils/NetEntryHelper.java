package com.lormevio.utils;

import com.lormevio.data.GjjUserData;

/** Holds the home data last loaded, for the screens opened from the home page. */
public final class NetEntryHelper {
    public static GjjUserData homeGjjUserData;

    private NetEntryHelper() {
    }
}
