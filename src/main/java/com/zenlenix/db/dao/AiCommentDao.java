/*
 * Room data access for the ai_comment table: add an AIComment row, or fetch one by quizId.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.zenlenix.db.AIComment;

@Dao
public interface AiCommentDao {

    @Insert
    void insert(AIComment aiComment);

    @Query("select * from ai_comment where quizId=:quizId")
    AIComment load(int quizId);
}
