package com.zenlenix.callback;

/**
 * Receives the value a dialog or page hands back when it closes.
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
