/*
 * Keeps the density and package name read by init in static fields, for density checks and the
 * FileProvider authority.
 */
package com.lormevio.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Facts of this install: the screen density and the FileProvider's authority. */
public final class AppConstants {
    /**
     * Until init, density counts as xxhdpi, so all three checks return false; after init, 320 dpi
     * is xhdpi and 480 dpi matches none.
     */
    private static int densityDpi = DisplayMetrics.DENSITY_XXHIGH;
    private static String packageName;

    private AppConstants() {
    }

    public static void init(Context context) {
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        packageName = context.getPackageName();
    }

    public static boolean isMdpi() {
        return densityDpi <= DisplayMetrics.DENSITY_MEDIUM;
    }

    public static boolean isHdpi() {
        return densityDpi > DisplayMetrics.DENSITY_MEDIUM && densityDpi <= DisplayMetrics.DENSITY_HIGH;
    }

    public static boolean isXhdpi() {
        return densityDpi > DisplayMetrics.DENSITY_HIGH && densityDpi <= DisplayMetrics.DENSITY_XHIGH;
    }

    /** Must match the provider's authorities in the manifest. */
    public static String getFileProviderAuthority() {
        return packageName + ".fileprovider";
    }
}
