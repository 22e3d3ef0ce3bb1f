/*
 * Plain holder for the lesson fields shown in the JSON sample below, with toString listing every
 * field for log output; courseProductType stays a raw string rather than an enum.
 */
package com.belneno.mm.h5.data;

public class H5LessonData {

    /**
     * {"babyId":441,"courseId":1,"courseProductId":6,
     * "courseProductType":"NINE_NINE","lessonId":39}
     */

    public int babyId;
    public int courseId;
    public int courseProductId;
    public String courseProductType;
    public int lessonId;

    @Override
    public String toString() {
        return "H5LessonData{" +
                "babyId=" + babyId +
                ", courseId=" + courseId +
                ", courseProductId=" + courseProductId +
                ", courseProductType='" + courseProductType + '\'' +
                ", lessonId=" + lessonId +
                '}';
    }
}
