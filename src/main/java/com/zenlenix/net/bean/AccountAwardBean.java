/*
 * One award record of the account, with its money, status and lesson.
 */
package com.zenlenix.net.bean;

public class AccountAwardBean {
    public long dateCreated;
    public int money;
    public String isRefund;
    public String status;
    public String lessonName;
}
