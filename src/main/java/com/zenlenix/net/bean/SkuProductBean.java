package com.zenlenix.net.bean;

/**
 * One course product in a SKU, with its course name.
 */
public class SkuProductBean {
    public String courseName;
    public String courseProductName;
}
