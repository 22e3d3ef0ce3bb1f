package com.zenlenix.callback;

/**
 * Result of one server call: the envelope's data on success, or the server code (or -1 for a
 * transport error) and its message.
 */
public abstract class HttpCallback<T> {

    public abstract void onSuccess(T data);

    public abstract void onFailure(int code, String msg);
}
