/*
 * One key and value pair of a course's learning content.
 */
package com.zenlenix.net.bean;

public class LearningContentBean {
    public String key;
    public String value;
}
