/*
 * Room DAO for lessons. insert replaces any row with the same lessonId, and loadAll returns one
 * course's lessons in ascending sort order.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.zenlenix.db.Lesson;

import java.util.List;

@Dao
public interface LessonDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Lesson> lessons);

    @Query("select * from lesson where courseId = :courseId order by sort")
    List<Lesson> loadAll(int courseId);
}
