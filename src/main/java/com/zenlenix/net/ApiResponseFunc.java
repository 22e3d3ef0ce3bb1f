package com.zenlenix.net;

import io.reactivex.functions.Function;

/**
 * Passes an envelope with the success code through and turns any other into an ApiException
 * carrying the server's code and message.
 */
public class ApiResponseFunc<T extends HttpResponse> implements Function<T, T> {

    public static final int SUCCESS = 200;

    @Override
    public T apply(T response) {
        if (response.code != SUCCESS) {
            throw new ApiException(response.msg, response.code);
        }
        return response;
    }
}
