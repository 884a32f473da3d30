/*
 * Adapts HttpClient.request to the CyHttpInterface callback: each answer HttpClient gives the
 * ResponseCallback is passed on unchanged to postResult.
 */
package com.lormevio.nets;

import android.content.Context;

import com.lormevio.data.RequestMsg;
import com.squareup.okhttp.FormEncodingBuilder;

/** The other version's name for HttpClient. */
public final class OkhttpUtils {
    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private OkhttpUtils() {
    }

    public static void postRequest(Context context, String url, FormEncodingBuilder params, final CyHttpInterface callback) {
        HttpClient.request(context, url, params, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg msg) {
                callback.postResult(msg);
            }
        });
    }
}
