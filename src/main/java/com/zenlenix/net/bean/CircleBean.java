/*
 * One post of the circle feed with its baby, study counts, video and like state, as listed by
 * CircleHttpModel.getCircleList.
 */
package com.zenlenix.net.bean;

public class CircleBean {
    public int postId;
    public String sectionName;
    public String babyAge;
    public String babyHeadimg;
    public int studyDayCount;
    public int homeworkSubmitCount;
    public int score;
    public String video;
    public int likeNum;
    public boolean islike;
}
