/*
 * One withdrawal record: when it was made, the amount and its status.
 */
package com.zenlenix.net.bean;

public class AccountWithDrawsBean {
    public long dateCreated;
    public int money;
    public String status;
}
