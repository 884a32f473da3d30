package com.lormevio.nets;

/** An action that a home page runs off the main thread, tied to a cancellable token. */
public interface IAsyncTokenAction<T> {
    void clearAsyncToken();

    AsyncToken<T> contructAsyncToken();

    boolean getTokenIsCanceled();

    AsyncToken<T> getCurrentAsyncToken();

    void cancel(boolean isNotifying);

    T doAction(AsyncToken<T> token, boolean quickContinue) throws AsyncTokenActionCancelException;
}
