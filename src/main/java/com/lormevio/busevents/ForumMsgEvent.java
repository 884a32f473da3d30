package com.lormevio.busevents;

/** The number of unread forum messages. */
public class ForumMsgEvent {
    public final int count;

    public ForumMsgEvent(int count) {
        this.count = count;
    }
}
