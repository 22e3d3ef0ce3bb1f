package com.zenlenix.net.bean;

public class HomeworkContentBean {
    public String homeworkType; //1文字 2视频 3语音 4图片
    public String homeworkContent;
    public long duration; //毫秒

    public int getDuration() {
        return (int) duration;
    }
}
