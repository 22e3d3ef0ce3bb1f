package com.zenlenix.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One track of a course term's playlist; url is the audio to play.
 */
@Entity(tableName = "music")
public class Music {
    @PrimaryKey(autoGenerate = true)
    public long musicId;
    public int courseId;
    public int courseProductId;
    public String courseTermName;
    public String name;
    public String lessonName;
    public String image;
    public String url;
}
