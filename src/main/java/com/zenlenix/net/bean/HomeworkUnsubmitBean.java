/*
 * A section whose homework is not yet submitted, with its lesson and course product.
 */
package com.zenlenix.net.bean;

public class HomeworkUnsubmitBean {
    public boolean isFirst;
    public int lessonId;
    public int sectionId;
    public int courseProductId;
    public String lessonName;
    public String sectionName;
    public long sectionTime;
}
