/*
 * A course product that a baby holds, with its descriptive metadata.
 */
package com.zenlenix.net.bean;

public class CourseBean {
    public int id;
    public int courseId;
    public int courseProductId;
    public String courseProductType;
    public boolean latest; //上次学习的课程
    public CourseMetadata courseMetadata;

    public static class CourseMetadata {
        public String level;
        public String courseDescription;
        public String suitableBaby;
        public String learningTarget;
        /**
         * Stays plain text after the Gson parse; getting the items needs a second parse of this
         * string.
         */
        public String learningContent; //JSON: List<LearningContentBean>
    }
}
