/*
 * Carries one lesson's data as public fields, with many flags kept as strings and read through
 * small boolean helpers. Each helper calls equals on a constant rather than on the field, so a
 * null or unexpected value reads as false instead of throwing. The class extends BaseFocusBean and
 * is Serializable, and every field declared here is a primitive or a String.
 */
package com.zenlenix.net.bean;

import java.io.Serializable;

public class LessonBean extends BaseFocusBean implements Serializable {

    public int id;
    public int courseId;
    public String image;

    public String isPurchase;
    public String code;
    public String name;
    public String introduction;
    public String status;
    public String isFreeLesson;//是否可以免费看 1是
    public int finishedSectionNum; //已学习的课小节数
    public int sectionNum;
    public String poster;
    public int money; //1主线
    public int songNum; //歌曲数量
    public int wordNum;//词汇数量
    public int pictureBookNum;//绘本数量
    public int sentencesNum; //句子数量
    public int contentNum;
    public int studyPeopleNum;
    public boolean latestStudyLesson; //是否最近学习
    public boolean releaseLock; //封测临时解锁 true是
    public String awardPeopleNum; //抽奖人数
    public String awardHeadImageList; //已抽奖头像集合,|隔开
    public String wxHeadImageList;//参加抽奖的微信群人员头像集合,|隔开
    public String startTime; //所有抽奖按钮起始时间
    public String endTime;//所有抽奖按钮结束时间
    public String residualUnlockNum;//一共可解锁多少次
    public String unlock;// 是否已经解锁,true,false

    public String isGetAwardMoney; //是否获得现金红包 1-是,0-否
    public String awardStatus; //上次抽奖结果,'unAwarded'--未抽中，'awarded'--已抽中
    public String newestLession; //最新一课,直接跳转到该课
    public String isCanViewLessonPoster;//是否可以查看原画,1是
    public String deleteStatus; //用于针对老师端制作课程时的删除操作
    public int sort;
    public long dateCreated;
    public long lastUpdated;
    /**
     * Unlike the "1" flags below, unlock holds the text "true"; any other value, including null or
     * "TRUE", means locked.
     */
    public boolean isUnlock(){
        return "true".equals(unlock);
    }

    /**
     * The same null-tolerant pattern as isUnlock, but the expected value is "1", e.g. isFreeLesson
     * "0" or null gives false.
     */
    public boolean isFree(){
        return "1".equals(isFreeLesson);
    }

    public boolean isBuy(){
        return "1".equals(isPurchase);
    }

    public boolean isGetAward(){
        return "1".equals(isGetAwardMoney);
    }

    public boolean canViewPoster(){
        return "1".equals(isCanViewLessonPoster);
    }

    public int lessonProcess;//课程学习最终进度

}
