/*
 * Reads the stored AIComment for a quiz id through the shared database's comment DAO.
 */
package com.zenlenix.db.model;

import com.zenlenix.db.AIComment;
import com.zenlenix.db.DbManager;

public class AiCommentDbModel {

    public static AIComment getCommentByQuizId(int quizId) {
        return DbManager.getInstance().getDataBase().aiCommentDao().load(quizId);
    }
}
