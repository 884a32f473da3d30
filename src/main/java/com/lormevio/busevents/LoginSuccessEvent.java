package com.lormevio.busevents;

/** Posted after the user has logged in. */
public class LoginSuccessEvent {
}
