package com.zenlenix.net.request;

/**
 * The acting customer and the customer to delete.
 */
public class CustomerDeleteRequest {
    public int customerId;
    public int delCustomerId;
}
