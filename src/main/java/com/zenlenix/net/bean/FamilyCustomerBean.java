/*
 * One member account of a family, as listed by FamilyCustomerResponse.
 */
package com.zenlenix.net.bean;

public class FamilyCustomerBean {
    public int customerId;
    public String type;
    public String headimg;
    public String isMainCustomer; //1主账号
}
