package com.zenlenix.net.request;

/**
 * Binds a purchase record, by its id, to a baby.
 */
public class BindCourseByPurchaseIdRequest {
    public int babyId;
    public int purchasedId;
}
