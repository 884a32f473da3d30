package com.lormevio.nets;

import com.lormevio.data.RequestMsg;

/** Receives a server answer on the main thread. */
public abstract class ResponseCallback {
    public abstract void onResponse(RequestMsg msg);
}
