/*
 * Holder for the homework-submission fields in the JSON sample below. sectionTime is kept as the
 * raw date-time string rather than parsed, and toString quotes the text fields for logging.
 */
package com.belneno.mm.h5.data;

public class H5SubmitHomeworkData {

    /**
     * "sectionName": "kkk",
     * "lessonName": "aaa",
     * "courseProductId": 6,
     * "sectionId": 1,
     * "sectionTime": "2018/12/12 03:03:22"
     */

    public String sectionName;
    public String lessonName;
    public int courseProductId;
    public int sectionId;
    public String sectionTime;

    @Override
    public String toString() {
        return "H5SubmitHomeworkData{" +
                "sectionName='" + sectionName + '\'' +
                ", lessonName='" + lessonName + '\'' +
                ", courseProductId=" + courseProductId +
                ", sectionId=" + sectionId +
                ", sectionTime='" + sectionTime + '\'' +
                '}';
    }
}
