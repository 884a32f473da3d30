package com.lormevio.nets;

import com.lormevio.data.RequestMsg;

/** The other version's name for ResponseCallback. */
public interface CyHttpInterface {
    void postResult(RequestMsg result);
}
