/*
 * One submitted homework with its content pieces and, once evaluated, the teacher's text or audio
 * answer; HomeworkHttpModel's list and detail both return it.
 */
package com.zenlenix.net.bean;

import java.util.List;

public class HomeworkItemBean {
    public int homeworkId;
    /**
     * The field initializer runs when the object is built with the default constructor, so it
     * stays 1 unless the JSON sends its own itemType.
     */
    public int itemType = 1; //列表行类型,1为作业
    public boolean isFirstDay;
    public int sectionId;
    public int courseProductId;
    public int courseTypeId;
    public String lessonName;
    public String sectionName;
    public String babyNickname;
    public String customerType;
    public String customerHeadimg;
    public long homeworkCommitTime;
    public List<HomeworkContentBean> homeworkContentList;
    public boolean isCommented;
    public int homeworkEvaluateId; //0未点评
    public String teacherNickname;
    public String teacherHeadimg;
    public String evaluateText;
    public String evaluateAudio;
    public int audioDuration; //秒
    public long homeworkEvaluateTime;
}
