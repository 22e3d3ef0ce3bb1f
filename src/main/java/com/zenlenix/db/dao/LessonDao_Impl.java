/*
 * Implements LessonDao with one insert adapter and one cursor query. A whole list is written in a
 * single transaction with replace-on-conflict. Each lesson of a course is read back into a new
 * Lesson in sort order, with booleans turned back from integer columns.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.zenlenix.db.Lesson;

import java.util.ArrayList;
import java.util.List;

public class LessonDao_Impl implements LessonDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfLesson;

    public LessonDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLesson = new EntityInsertionAdapter<Lesson>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes the row with the same lessonId and inserts the new one, so
                // saving a list again refreshes it without errors.
                return "INSERT OR REPLACE INTO `lesson`(`lessonId`,`courseId`,`sort`,`name`,`isPurchase`,`isFree`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Lesson value) {
                stmt.bindLong(1, value.lessonId);
                stmt.bindLong(2, value.courseId);
                stmt.bindLong(3, value.sort);
                // A null name is stored as SQL NULL and comes back as null from getString.
                if (value.name == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.name);
                }
                // Booleans are stored as 1 or 0 and read back with "!= 0".
                final int _tmp5 = value.isPurchase ? 1 : 0;
                stmt.bindLong(5, _tmp5);
                final int _tmp6 = value.isFree ? 1 : 0;
                stmt.bindLong(6, _tmp6);
            }
        };
    }

    @Override
    public void insert(List<Lesson> lessons) {
        __db.beginTransaction();
        try {
            // The list is written in one transaction. If one row throws, none of the rows are
            // kept.
            __insertionAdapterOfLesson.insert(lessons);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Lesson> loadAll(int courseId) {
        final String _sql = "select * from lesson where courseId = ? order by sort";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, courseId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfLessonId = _cursor.getColumnIndexOrThrow("lessonId");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
            final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfIsPurchase = _cursor.getColumnIndexOrThrow("isPurchase");
            final int _cursorIndexOfIsFree = _cursor.getColumnIndexOrThrow("isFree");
            // Sized from the row count. A course with no lessons gives an empty list, never null.
            final List<Lesson> _result = new ArrayList<Lesson>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Lesson _item;
                _item = new Lesson();
                _item.lessonId = _cursor.getInt(_cursorIndexOfLessonId);
                _item.courseId = _cursor.getInt(_cursorIndexOfCourseId);
                _item.sort = _cursor.getInt(_cursorIndexOfSort);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.isPurchase = _cursor.getInt(_cursorIndexOfIsPurchase) != 0;
                _item.isFree = _cursor.getInt(_cursorIndexOfIsFree) != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
