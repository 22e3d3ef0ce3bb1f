/*
 * Describes one quiz level with its id, sort order, level, name and word count.
 */
package com.zenlenix.net.bean;

public class QuizLevelRes {
    public String level;  //级别
    public String name;  //等级名称
    public  int id;
    public int  sort;
    public int wordsCount;
}
