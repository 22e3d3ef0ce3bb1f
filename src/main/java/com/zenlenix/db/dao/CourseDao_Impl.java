/*
 * Implements CourseDao on a RoomDatabase with prepared statements: an insert and an update adapter
 * that bind Course fields, a shared delete-all statement, and two cursor queries that map one row
 * back into a Course. Each write runs in its own transaction, and each query closes its cursor and
 * releases its statement before returning. Course.save relies on load(id) returning null for a
 * missing row to choose between update and insert.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zenlenix.db.Course;

public class CourseDao_Impl implements CourseDao {
    private final RoomDatabase __db;

    /**
     * Binds id, courseId, courseProductId and courseProductType, in that order, to the four
     * placeholders.
     */
    private final EntityInsertionAdapter __insertionAdapterOfCourse;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfCourse;

    /**
     * One compiled statement that is reused; acquire and release must be paired around each use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public CourseDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCourse = new EntityInsertionAdapter<Course>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes inserting an id that already exists throw a constraint error
                // instead of replacing the row.
                return "INSERT OR ABORT INTO `course`(`id`,`courseId`,`courseProductId`,`courseProductType`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Course value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.courseId);
                stmt.bindLong(3, value.courseProductId);
                // A null type is bound as SQL NULL, since bindString does not take null.
                if (value.courseProductType == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.courseProductType);
                }
            }
        };
        this.__updateAdapterOfCourse = new EntityDeletionOrUpdateAdapter<Course>(__db) {
            @Override
            public String createQuery() {
                // The key is set and matched with the same id, so it never changes. An id not in
                // the table updates no row and raises no error.
                return "UPDATE OR ABORT `course` SET `id` = ?,`courseId` = ?,`courseProductId` = ?,`courseProductType` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Course value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.courseId);
                stmt.bindLong(3, value.courseProductId);
                if (value.courseProductType == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.courseProductType);
                }
                // The fifth placeholder is the WHERE key.
                stmt.bindLong(5, value.id);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from course";
                return _query;
            }
        };
    }

    @Override
    public void insert(Course course) {
        // The transaction is committed only if setTransactionSuccessful runs. A thrown insert
        // rolls back in endTransaction.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCourse.insert(course);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(Course course) {
        __db.beginTransaction();
        try {
            // The count of changed rows returned by handle is not used.
            __updateAdapterOfCourse.handle(course);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction and released in finally, so the shared statement is
        // returned even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public Course load() {
        // There is no ORDER BY, so when the table holds several courses, which one comes back is
        // not fixed.
        final String _sql = "select * from course limit(1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Throws if the table lacks one of these columns, instead of reading a wrong index.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
            final int _cursorIndexOfCourseProductId = _cursor.getColumnIndexOrThrow("courseProductId");
            final int _cursorIndexOfCourseProductType = _cursor.getColumnIndexOrThrow("courseProductType");
            final Course _result;
            // An empty table gives null rather than a blank Course.
            if(_cursor.moveToFirst()) {
                _result = new Course();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.courseId = _cursor.getInt(_cursorIndexOfCourseId);
                _result.courseProductId = _cursor.getInt(_cursorIndexOfCourseProductId);
                _result.courseProductType = _cursor.getString(_cursorIndexOfCourseProductType);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs on success and on any exception, freeing the cursor and the pooled query.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Course load(int id) {
        final String _sql = "select * from course where id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id is widened to long; placeholders are numbered from 1.
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
            final int _cursorIndexOfCourseProductId = _cursor.getColumnIndexOrThrow("courseProductId");
            final int _cursorIndexOfCourseProductType = _cursor.getColumnIndexOrThrow("courseProductType");
            final Course _result;
            // At most one row can match, since id is the primary key. No match returns null, which
            // save() reads as "insert".
            if(_cursor.moveToFirst()) {
                _result = new Course();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.courseId = _cursor.getInt(_cursorIndexOfCourseId);
                _result.courseProductId = _cursor.getInt(_cursorIndexOfCourseProductId);
                _result.courseProductType = _cursor.getString(_cursorIndexOfCourseProductType);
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
