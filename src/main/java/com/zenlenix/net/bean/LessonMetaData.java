/*
 * Counts of words, sentences, picture books and songs in one lesson, from
 * LessonHttpModel.getLessonMetaData.
 */
package com.zenlenix.net.bean;

public class LessonMetaData {
    public int wordNum;
    public int sentencesNum;
    public int pictureBookNum;
    public int songNum;
}
