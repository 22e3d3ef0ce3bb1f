package com.zenlenix.net.request;

/**
 * Names the baby and customer for a baby selection call.
 */
public class BabySelectRequest {
    public int babyId;
    public int customerId;
}
