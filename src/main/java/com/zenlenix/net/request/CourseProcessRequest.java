/*
 * Request body holding course, section and content ids plus a study process stage and a studied
 * time, with a toString that prints most of them on one line.
 */
package com.zenlenix.net.request;

public class CourseProcessRequest {


    public int babyId;
    public int courseId;
    //课程产品ID
    public int courseProductId;
    public int lessonId;
    //小节ID
    public int sectionId;
    //小节内容ID
    public int sectionContentId;
    //0代表哪儿也没学，1代表学到了word记忆，2代表学到了文章跟读，3代表学到了句子跟读
    public int process;

    public int contentId;

    public int studyedTime;

    @Override
    public String toString() {
        // Leaves out lessonId and studyedTime; the process codes come from the field comment
        // above.
        return
                "babyId: " + babyId +
                " contentId: " + contentId +
                " courseId: " + courseId +
                " courseProductId: " + courseProductId +
                " sectionContentId: " + sectionContentId +
                " sectionId: " + sectionId +
                " process: " + process;
    }
}
