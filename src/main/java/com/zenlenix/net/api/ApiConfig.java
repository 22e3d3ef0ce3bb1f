package com.zenlenix.net.api;

public class ApiConfig {

    /**
     * Sent in the "terminal" header of every signed-in request.
     */
    public static final String Terminal = "android";
}
