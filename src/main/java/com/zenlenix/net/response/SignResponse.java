/*
 * Sign-in calendar payload: signed days as strings, day counts, lesson progress counts, and yes/no
 * flags sent as "0"/"1" strings.
 */
package com.zenlenix.net.response;

public class SignResponse {
    //    List<"2011-03">——签到列表表示日历
//    signDaysNum":——签到天数
//    "totalSignDaysNum":——总签到天数
//    "isSign":是否签到,0没签talbeNum：1签到了
//    "message":——描述信息
//    "isStudyFinish":——0代表已学习14小节，1代表否
//    "isSignFinish":——是否已领取，0代表否,1代表是
//    "isCanSign":——是否可以签到,0代表否,1代表是
//    "isCanGetAward":——是否可以领取,0代表否,1代表是
//    "isAlreadyGetAward":——是否已领取,0代表否,1代表是
//    "totalLessonNum":——课程总小节数
//    "studyLessonNum":——已学习小节数
    public String[] signDays;
    /**
     * signDaysNum and totalSignDaysNum are two separate counts, so they need not be equal.
     */
    public int signDaysNum;
    public int totalSignDaysNum;
    /**
     * The "0"/"1" string fields are not turned into booleans here, so callers must compare the
     * text.
     */
    public String isSign;
    public String message;
    public String isStudyFinish;
    public String isSignFinish;
    public String isCanSign;
    public String isCanGetAward;
    public String isAlreadyGetAward;
    public int totalLessonNum;
    public int studyLessonNum;


    // 哪一天的课程
    public int courseIndexId;

}
