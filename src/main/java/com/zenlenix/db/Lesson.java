package com.zenlenix.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A lesson of a course, in course order (sort).
 */
@Entity(tableName = "lesson")
public class Lesson {
    @PrimaryKey
    public int lessonId;
    public int courseId;
    public int sort;
    public String name;
    public boolean isPurchase;
    public boolean isFree;
}
