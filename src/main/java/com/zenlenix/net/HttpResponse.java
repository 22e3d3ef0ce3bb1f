package com.zenlenix.net;

/**
 * Envelope of every answer: code and msg are checked by ApiResponseFunc, data is the payload.
 */
public class HttpResponse<T> {
    public int code;
    public String msg;
    public T data;
}
