/*
 * A lesson poster's name and image with the same four counts as LessonMetaData.
 */
package com.zenlenix.net.bean;

public class LessonPosterBean {
    public String name;
    public String lessonImage;
    public int wordNum;
    public int sentencesNum;
    public int pictureBookNum;
    public int songNum;
}
