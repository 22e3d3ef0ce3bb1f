/*
 * A baby's profile within a customer's family; gender, birthday and age arrive as strings,
 * dateCreated as a long.
 */
package com.zenlenix.net.bean;

public class BabyInfoRes {
    public int babyId;
    public int customerId;
    public int familyId;
    public String customerType;
    public String name;
    public String gender; //1男 2女
    public String headimg;
    public String birthday;
    public String age;
    public long dateCreated;
    public boolean isSelect;
    public boolean isExchangeCourseProduct;
}
