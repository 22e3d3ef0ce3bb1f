/*
 * Implements AiCommentDao on a RoomDatabase. The constructor builds one insertion adapter whose
 * SQL and bind step map AIComment's three int fields to ai_comment columns. insert() runs that
 * adapter inside a transaction, and load() runs a parameterized select and copies the first
 * matching row into a new AIComment.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.zenlenix.db.AIComment;

public class AiCommentDao_Impl implements AiCommentDao {

    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfAIComment;

    public AiCommentDao_Impl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapterOfAIComment = new EntityInsertionAdapter<AIComment>(db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw, so insert() never reaches
                // setTransactionSuccessful and the transaction rolls back.
                return "INSERT OR ABORT INTO `ai_comment`(`quizId`,`commentIndex`,`avatarIndex`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AIComment value) {
                // Indices 1 to 3 follow the column list in the SQL above; reordering one without
                // the other stores values in the wrong columns.
                stmt.bindLong(1, value.quizId);
                stmt.bindLong(2, value.commentIndex);
                stmt.bindLong(3, value.avatarIndex);
            }
        };
    }

    @Override
    public void insert(AIComment aiComment) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfAIComment.insert(aiComment);
            this.__db.setTransactionSuccessful();
        } finally {
            // Commits only if setTransactionSuccessful was reached, and ends the transaction even
            // when the insert throws.
            this.__db.endTransaction();
        }
    }

    @Override
    public AIComment load(int quizId) {
        // A pooled query with one argument slot, which receives quizId widened to long.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from ai_comment where quizId=?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) quizId);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfQuizId = _cursor.getColumnIndexOrThrow("quizId");
            int _cursorIndexOfCommentIndex = _cursor.getColumnIndexOrThrow("commentIndex");
            int _cursorIndexOfAvatarIndex = _cursor.getColumnIndexOrThrow("avatarIndex");
            AIComment _result;
            // Only the first row is read; no match returns null, and later rows with the same
            // quizId are ignored.
            if (_cursor.moveToFirst()) {
                _result = new AIComment();
                _result.quizId = _cursor.getInt(_cursorIndexOfQuizId);
                _result.commentIndex = _cursor.getInt(_cursorIndexOfCommentIndex);
                _result.avatarIndex = _cursor.getInt(_cursorIndexOfAvatarIndex);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
