package com.zenlenix.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.zenlenix.db.dao.AiCommentDao;

/**
 * The teacher comment and avatar picked once for a quiz.
 */
@Entity(tableName = "ai_comment")
public class AIComment extends BaseTable {
    @PrimaryKey
    public int quizId;
    public int commentIndex;
    public int avatarIndex;

    @Override
    public long save() {
        getDao(AiCommentDao.class).insert(this);
        return 0;
    }
}
