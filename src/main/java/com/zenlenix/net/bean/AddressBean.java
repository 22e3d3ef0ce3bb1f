/*
 * A customer's delivery address, tied to a family and an order; gender, status and isDefault
 * arrive as strings, not numbers or booleans.
 */
package com.zenlenix.net.bean;

public class AddressBean {
    public int id;
    public int customerId;
    public String familyId;
    public String orderId;
    public String name;
    public String gender;
    public String mobile;
    public String province;
    public String city;
    public String district;
    public String address;
    public String status;
    public String isDefault; //1默认地址
}
