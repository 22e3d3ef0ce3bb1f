package com.zenlenix.net.bean;

import java.util.List;

/**
 * One term of appreciation audios, with its tracks.
 */
public class CourseAudioBean {
    public String courseTermName;
    public List<AudioItem> audioList;

    public static class AudioItem {
        public int id;
        public String name;
        public String lessonName;
        public String image;
        public String audio;
    }
}
