package com.lormevio.nets;

import com.lormevio.data.RequestMsg;

/**
 * Receives a server answer on the main thread. Callers override onResponse or its other name,
 * onResult.
 */
public abstract class ResponseCallback {
    public void onResponse(RequestMsg msg) {
        onResult(msg);
    }

    public void onResult(RequestMsg msg) {
    }
}
