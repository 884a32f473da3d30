package com.lormevio.busevents;

/** Posted when the user has logged out. */
public class LogOutEvent {
}
