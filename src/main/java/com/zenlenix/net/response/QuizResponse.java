/*
 * Quiz payload tying a quiz to its course product, course, lesson and level, carrying its content
 * items and level details as nested beans.
 */
package com.zenlenix.net.response;

import com.zenlenix.net.bean.QuizContent;
import com.zenlenix.net.bean.QuizLevelRes;

import java.util.List;

public class QuizResponse {

    public int id;
    public String name;
    public String image;
    public int courseProductId; //课程产品id
    public int courseId;//相关课程id
    public int lessonId;//关联的小课程id
    public int levelId;//等级id
    public int cumulativeWordsCount;//当前累积单词数
    public String code;//编码
    public List<QuizContent> quizContentList;
    public QuizLevelRes quizLevelRes;

}
