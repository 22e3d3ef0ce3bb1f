package com.zenlenix.net.response;

import com.zenlenix.net.bean.QuizContentResult;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable works only because the nested QuizLevelRes also implements it. A field that is not
 * serializable would throw NotSerializableException.
 */
public class QuizResultResponse implements Serializable {

//    "id": 测验提交结果主键
//    "quizId": 测验id
//    "courseProductId": 所属课程产品id
//    "courseId": 所属课程id
//    "lessonId": 所属小课程id
//    "cumulativeWordsCount": 测验涉及的累积单词数
//    "score":测验总完成度
//    "accuracyNum": 所有题目准确度均值
//    "fluentNum": 所有题目流利度均值
//    "completionNum":	所有题目的完成度均值
//    "totalSubmitNum":	测验总提交结果次数
//    "submitNum":	最新	系列测验提交结果次数
//    "isFinish":    当前系列测验是否做完 0 ~ n
//    "quizLevelRes": {测验级别相关字段信息},
//		"quizContentResultList": {   当前 子测验id 该子测验 提交结果 信息}


    public int id;
    public int quizId;
    public int cumulativeWordsCount;
    public int courseProductId;
    public int courseId;
    public int lessonId;
    public int totalSubmitNum; // 测验总提交结果次数
    public int submitNum;      // 测验本次提交结果次数
    public String isFinish;    // 是否完成

    /**
     * Boxed Floats stay null when unset, unlike the int counters, so check them before unboxing.
     */
    public Float score;         // 分数
    public Float accuracyNum;  // 所有题目准确度均值
    public Float fluentNum;    //所有题目流利度均值
    public Float completionNum;  //所有题目的完成度均值

    public QuizLevelRes quizLevelRes;
    public List<QuizContentResult> quizContentResultList;

    /**
     * This is separate from the bean QuizLevelRes used by QuizResponse. Here, level is a String.
     */
    public static class QuizLevelRes  implements Serializable {

//        "id":"测验级别id",
//        name":"名称",
//        "level":"级别id 0~n",
//        "courseLevel":"级别名称",
//        "wordsCount":"涉及单词数量"

        public int id;
        public String name;
        public String courseLevel;
        public String level;
        public int wordsCount;

    }

}
