package com.zenlenix.net.response;

/**
 * The code, the chosen SKU, and the baby and customer to redeem it for.
 */
public class ActiveCodeRequest {
    public int babyId;
    public String code;
    public int customerId;
    public int skuId;
}
