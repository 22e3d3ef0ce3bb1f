/*
 * Holds one answer choice with its text and a correctness flag.
 */
package com.zenlenix.net.bean;

import java.io.Serializable;

public class QuizSelectAnswer implements Serializable {
    public String isRight; //是否为正确选项,'1'--表示是,'0'--否
    public String content; //选项文字

    /**
     * isRight must be non-null; only "1" counts as correct.
     */
    public Boolean isCorrect(){
        return this.isRight.equals("1");
    }
}
