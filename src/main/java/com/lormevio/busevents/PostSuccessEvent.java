package com.lormevio.busevents;

/** Posted after a new forum post was stored. */
public class PostSuccessEvent {
}
