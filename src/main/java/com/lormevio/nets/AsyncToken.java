package com.lormevio.nets;

/**
 * The result of one asynchronous action. Setting the result or cancelling wakes a thread waiting
 * on the token.
 */
public class AsyncToken<T> {
    private T result;
    private boolean canceled;

    public synchronized void setResult(T result) {
        this.result = result;
        notifyAll();
    }

    public synchronized T getResult() {
        return result;
    }

    /** Cancels and wakes the waiting thread, whose action then reports the cancel. */
    public synchronized void cancel() {
        canceled = true;
        notifyAll();
    }

    /** Cancels without waking anyone: a later answer is dropped, and no one is told. */
    public synchronized void cancelNoException() {
        canceled = true;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }
}
