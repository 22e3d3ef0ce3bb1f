/*
 * Records one scored attempt on a quiz content entry: the quiz, course, lesson and product ids,
 * the content, audio and image shown, and four float scores for fluency, accuracy, completeness
 * and overall score.
 */
package com.zenlenix.net.bean;

import java.io.Serializable;

public class QuizContentResult implements Serializable {
    public int quizId; //题目Id
    public  int courseId;
    public  int lessonId;
    public  int courseProductId;
    public String quizContentId;
    public String  content;
    public String audio;
    public  String image;
    public  String type;//类型，text--绿色框内容,dialogue-- 对话内容,select--选择答案;
    public  String module;

    public float fluentNum;                 //流畅度
    public float accuracyNum;               //准确度
    public float completionNum;             //完整度
    public float score;                               //分数
}
