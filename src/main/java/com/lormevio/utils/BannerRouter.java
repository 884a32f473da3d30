package com.lormevio.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import com.lormevio.data.GjjHomeEntryItemData;

/** Where a banner's image comes from and where a tap on it leads. */
public final class BannerRouter {
    private BannerRouter() {
    }

    public static Uri getImageUri(Context context, String url) {
        return Uri.parse(url);
    }

    /** Opens the banner's link in the browser. */
    public static void open(Context context, FragmentManager fragmentManager, GjjHomeEntryItemData item) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
    }
}
