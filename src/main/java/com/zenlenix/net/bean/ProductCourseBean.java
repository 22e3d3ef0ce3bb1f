/*
 * A purchased course product with its end time, the bound baby and its status.
 */
package com.zenlenix.net.bean;

public class ProductCourseBean {
    public int id; //购买记录id
    public int courseProductId;
    public String courseProductName;
    public long courseEndTime;
    public String babyName;
    public String babyHeadimg;
    public String productStatus; //1未绑定 2学习中 3已退款 4已完成
}
