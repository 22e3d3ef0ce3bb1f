/*
 * Describes one quiz content entry, where type says which of the three nested payloads applies:
 * quizContentText, quizContentSelect or quizContentDialogue. Every class here is Serializable, so
 * an entry and its nested parts can be passed whole. A dialogue holds a question Item and an
 * answer Item, each with its own text, translation, audio and quiz flag.
 */
package com.zenlenix.net.bean;

import java.io.Serializable;
import java.util.List;

public class QuizContent implements Serializable {

    public int id;
    public int quizId;
    public int sort;
    public String image;  //显示的图片URL
    public String audio;  //如果有音频文件，则播放该音频文件
    public String type;//类型，text--绿色框内容,dialogue-- 对话内容,select--选择答案
    public String module; //练习模块，word--词汇,sentence--句子,speak--口语，text--课文
    public String isStudy; //是否已听读该内容
    public String isNeedQuiz; //是否需要出题

    public QuizContentSelect quizContentSelect;
    public QuizContentText quizContentText;
    public QuizContentDialogue quizContentDialogue;

    public static class QuizContentText implements Serializable{
        public String content;  //英文内容
        public String translate;  //中文翻译
    }


    public static class QuizContentSelect implements Serializable{
        public String text;  //英文内容
        public String translate;  //中文翻译
        public List<QuizSelectAnswer> selectAnswerList; //选择答案
    }


    public static class QuizContentDialogue implements Serializable{
        public Item dialogQuestion; //问
        public Item dialogAnswer; //答
        public static class Item implements Serializable{
            public String content;  //英文内容
            public String translate;  //中文翻译
            public String audio;// 需要解析文本的音频URL
            public String isNeedQuiz; //是否需要出题

            /**
             * Calls equals on the field itself, so isNeedQuiz must not be null or this throws a
             * NullPointerException; only the exact text "true" gives true, and the result is
             * boxed.
             */
            public Boolean needQuiz(){
                return this.isNeedQuiz.equals("true");
            }
        }
    }
}
