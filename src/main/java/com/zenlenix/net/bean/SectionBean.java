/*
 * Holds one section of a lesson, and viewType picks how it is shown using the TYPE_ constants.
 * String flags are read through helpers that compare a constant against the field, so null or
 * missing values read as false. A section may point to homework by homeworkId and to an
 * after-class quiz by quizId, with quizRes carrying that quiz's progress and status.
 */
package com.zenlenix.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 小节信息
 */
public class SectionBean extends BaseFocusBean {

    public static final int TYPE_CONTENT = 0;  //内容
    public static final int TYPE_HOMEWORK = 1;  //作业
    public static final int TYPE_AI_TEST = 2;  //测评
    public static final int TYPE_POSTER = 3;  //封面
    /**
     * TYPE_END does not follow on from the other constants, so viewType values do not form a
     * continuous range and must be matched by constant.
     */
    public static final int TYPE_END = 10;

    public int viewType = TYPE_CONTENT; //显示样式

    public boolean isFirst = false;
    public int id;
    public String name;  //标题
    public String code;
    public String introduction; //介绍
    public int contentNum;  //内容的数量
    public List<String> contentTypeList; //内容的类型
    public int process; //完成进度0-5
    public String image;
    public List<ToolBean> toolList;
    public boolean latestSection;
    public String goldNum;
    public long startDate;
    public List<String> submitHomeworkHeadImageList;
    public String submitHomeworkPeopleNum;

    public String isHasTools;  //是否有工具
    public String isCanAccess;   //该小节是否可访问
    public String isHasHomework;    //是否有作业
    public String homeworkStatus;	//作业状态 1未完成 2已完成
    public String gameStatus;	//游戏状态 1未完成 2已完成
    public String gameLinkUrl;

    public int homeworkId;		//该小节对应的作业id, 已知作业后根据lesson_id和run_id可以找到对应的课后练习id
    public String quizId;		//该小节对应的课后练习id, 已知作业后根据lesson_id和run_id可以找到对应的课后练习id

    public String hourAndMinute; //课程时间

    public String contentType;
    public QuizResBean quizRes;
    public int money; //1主线
    public String awardStatus; //上次抽奖结果,'unAwarded'--未抽中,'awarded'--已抽中

    public int dayOfTheWeek;//周几

    /**
     * Nested Serializable record for the section's quiz; SectionBean itself does not declare
     * Serializable, so only this part is marked.
     */
    public static class QuizResBean implements Serializable{
        public int id;			//课后练习id
        public int lessonId;	//课程id
        public int courseId;	//课程id
        public int courseProductId;
        public int process;		//练习进度百分比
        public String image;	//题目图片
        public String status;	//状态 'finish'--完成,'doing'--进行中
        public String name;
        public String code;
        public long dateCreated;
        public long lastUpdated;
    }

    public boolean canAccess(){
        return "1".equals(isCanAccess);
    }
    public boolean hasHomework(){
        return "1".equals(isHasHomework);
    }

    /**
     * A section without homework counts as finished; with homework, any status other than "1"
     * counts as finished, e.g. "2" or null gives true and "1" gives false.
     */
    public boolean isFinishHomework(){
        return hasHomework() ? !"1".equals(homeworkStatus) : true;
    }

    public boolean hasTools(){
        return "1".equals(isHasTools);
    }
}
