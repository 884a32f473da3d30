/*
 * Sends every request through one shared OkHttp client. request and postMultipart build the body
 * and hand it to send, which adds the appId and accessToken headers from ConfigStore and enqueues
 * the call; the parsed answer, or a failure message, is posted to the main thread so callbacks can
 * update views. A null form means a GET, any body a POST.
 */
package com.lormevio.nets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lormevio.data.RequestMsg;
import com.lormevio.utils.ConfigStore;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Calls the server: a POST with the form (a GET without one), the login headers added, the
 * envelope parsed into a RequestMsg and handed to the callback on the main thread.
 */
public final class HttpClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Built on first use in getClient.
     */
    private static OkHttpClient client;

    private HttpClient() {
    }

    /**
     * Synchronized so that concurrent first calls create a single client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
            // A server that does not connect or answer within 15 seconds ends in onFailure and so
            // in the failure message.
            client.setConnectTimeout(15, TimeUnit.SECONDS);
            client.setReadTimeout(15, TimeUnit.SECONDS);
        }
        return client;
    }

    public static void request(Context context, String url, FormEncodingBuilder params, ResponseCallback callback) {
        send(url, params == null ? null : params.build(), callback);
    }

    public static void postMultipart(Context context, String url, MultipartBuilder params, ResponseCallback callback) {
        send(url, params.build(), callback);
    }

    private static void send(String url, RequestBody body, final ResponseCallback callback) {
        // The headers are read at each send, so a token newly saved in ConfigStore applies to the
        // next request.
        Request.Builder builder = new Request.Builder().url(url)
                .header("appId", ConfigStore.getString("appId"))
                .header("accessToken", ConfigStore.getString("accessToken"));
        // Without a body the builder keeps its default GET.
        if (body != null) builder.post(body);
        getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliver(callback, RequestMsg.failure());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-2xx status gives the same failure message as a network error; only 2xx
                // bodies are parsed as the envelope.
                deliver(callback, response.isSuccessful() ? RequestMsg.fromEnvelope(response.body().string()) : RequestMsg.failure());
            }
        });
    }

    private static void deliver(final ResponseCallback callback, final RequestMsg msg) {
        // OkHttp calls back on its own thread; posting to the main looper lets callbacks touch
        // views.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(msg);
            }
        });
    }
}
