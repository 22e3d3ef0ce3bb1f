package com.zenlenix.db.dao;

import android.arch.persistence.room.b_2;
import android.arch.persistence.room.n;
import android.arch.persistence.room.s;

import com.zenlenix.db.AIComment;

@b_2
public interface AiCommentDao {

    @n
    void insert(AIComment aiComment);

    /**
     * The :quizId name must match the parameter name.
     */
    @s(a = "select * from ai_comment where quizId=:quizId")
    AIComment load(int quizId);
}
