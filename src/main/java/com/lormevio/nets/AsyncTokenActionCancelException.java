package com.lormevio.nets;

/** Thrown by an action whose token was cancelled, or whose wait was interrupted. */
public class AsyncTokenActionCancelException extends Exception {
}
