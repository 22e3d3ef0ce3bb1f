package com.zenlenix.net.response;

/**
 * The order id created by a successful redemption.
 */
public class ActiveCodeResultResponse {
    public String orderId;
}
