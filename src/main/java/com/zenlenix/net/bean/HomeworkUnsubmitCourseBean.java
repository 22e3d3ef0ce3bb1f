/*
 * Pairs a course product id with its display name.
 */
package com.zenlenix.net.bean;

public class HomeworkUnsubmitCourseBean {
    public int courseProductId;
    public String courseProductName;
}
