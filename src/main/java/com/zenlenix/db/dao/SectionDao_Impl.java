/*
 * Implements SectionDao on a RoomDatabase using an insertion adapter, an update adapter, a shared
 * DELETE statement and two pooled SELECT queries. Both adapters bind the same nine Section fields
 * in the same order. Writes run inside a transaction that commits only when
 * setTransactionSuccessful is reached. Reads acquire a query, bind any argument, map cursor rows
 * into Section objects, and release the cursor and query in finally. load returns at most one
 * object, and loadAll returns a list in id order.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zenlenix.db.Section;

import java.util.ArrayList;
import java.util.List;

public class SectionDao_Impl implements SectionDao {
    private final RoomDatabase __db;

    /**
     * Binds a Section into the INSERT, whose column list fixes placeholder indexes 1 to 9.
     */
    private final EntityInsertionAdapter __insertionAdapterOfSection;

    /**
     * Binds a Section into the UPDATE; the tenth placeholder repeats id for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfSection;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public SectionDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSection = new EntityInsertionAdapter<Section>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) writes NULL when id is 0, so if id is an integer primary key SQLite
                // picks a new rowid; a nonzero id is stored as given, and OR ABORT throws on a
                // constraint conflict.
                return "INSERT OR ABORT INTO `section`(`id`,`courseId`,`courseProductId`,`lessonId`,`sectionId`,`name`,`code`,`dayOfTheWeek`,`image`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Section value) {
                // Order is id, courseId, courseProductId, lessonId, sectionId, then name, code,
                // dayOfTheWeek and image; only the three string fields get a null check.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.courseId);
                stmt.bindLong(3, value.courseProductId);
                stmt.bindLong(4, value.lessonId);
                stmt.bindLong(5, value.sectionId);
                if (value.name == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.name);
                }
                if (value.code == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.code);
                }
                stmt.bindLong(8, value.dayOfTheWeek);
                if (value.image == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.image);
                }
            }
        };
        this.__updateAdapterOfSection = new EntityDeletionOrUpdateAdapter<Section>(__db) {
            @Override
            public String createQuery() {
                // The row is chosen by its id, and every column, id included, is rewritten from
                // the object; if no row has that id, nothing changes and no error is raised.
                return "UPDATE OR ABORT `section` SET `id` = ?,`courseId` = ?,`courseProductId` = ?,`lessonId` = ?,`sectionId` = ?,`name` = ?,`code` = ?,`dayOfTheWeek` = ?,`image` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Section value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.courseId);
                stmt.bindLong(3, value.courseProductId);
                stmt.bindLong(4, value.lessonId);
                stmt.bindLong(5, value.sectionId);
                if (value.name == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.name);
                }
                if (value.code == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.code);
                }
                stmt.bindLong(8, value.dayOfTheWeek);
                if (value.image == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.image);
                }
                // Index 10 feeds WHERE `id` = ? with the same value as index 1, so an update never
                // moves a row to a different id.
                stmt.bindLong(10, value.id);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from section";
                return _query;
            }
        };
    }

    @Override
    public void insert(Section section) {
        __db.beginTransaction();
        try {
            // An insert failure, such as OR ABORT on a conflict, skips setTransactionSuccessful,
            // so endTransaction rolls the insert back.
            __insertionAdapterOfSection.insert(section);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(Section section) {
        __db.beginTransaction();
        try {
            // handle binds and runs the UPDATE for this one Section; the count of changed rows it
            // returns is discarded.
            __updateAdapterOfSection.handle(section);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction and released in finally after it ends, so the shared
        // statement is returned even when the delete throws.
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
    public Section load(long id) {
        final String _sql = "select * from section where id = ?";
        // Pooled query with one argument slot; it must be released after use, which is done in
        // finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Each getColumnIndexOrThrow throws if the result lacks that column, before any row is
            // read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
            final int _cursorIndexOfCourseProductId = _cursor.getColumnIndexOrThrow("courseProductId");
            final int _cursorIndexOfLessonId = _cursor.getColumnIndexOrThrow("lessonId");
            final int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("sectionId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfDayOfTheWeek = _cursor.getColumnIndexOrThrow("dayOfTheWeek");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
            final Section _result;
            // moveToFirst is false on an empty cursor, so an unknown id yields null rather than an
            // exception.
            if(_cursor.moveToFirst()) {
                _result = new Section();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.courseId = _cursor.getInt(_cursorIndexOfCourseId);
                _result.courseProductId = _cursor.getInt(_cursorIndexOfCourseProductId);
                _result.lessonId = _cursor.getInt(_cursorIndexOfLessonId);
                _result.sectionId = _cursor.getInt(_cursorIndexOfSectionId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.code = _cursor.getString(_cursorIndexOfCode);
                _result.dayOfTheWeek = _cursor.getInt(_cursorIndexOfDayOfTheWeek);
                _result.image = _cursor.getString(_cursorIndexOfImage);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Section> loadAll() {
        final String _sql = "select * from section order by id";
        // Zero argument slots, because the SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
            final int _cursorIndexOfCourseProductId = _cursor.getColumnIndexOrThrow("courseProductId");
            final int _cursorIndexOfLessonId = _cursor.getColumnIndexOrThrow("lessonId");
            final int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("sectionId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfDayOfTheWeek = _cursor.getColumnIndexOrThrow("dayOfTheWeek");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
            // Presized to the row count; with no rows the result is an empty list, not null.
            final List<Section> _result = new ArrayList<Section>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once, in the
            // id order set by the query.
            while(_cursor.moveToNext()) {
                final Section _item;
                _item = new Section();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.courseId = _cursor.getInt(_cursorIndexOfCourseId);
                _item.courseProductId = _cursor.getInt(_cursorIndexOfCourseProductId);
                _item.lessonId = _cursor.getInt(_cursorIndexOfLessonId);
                _item.sectionId = _cursor.getInt(_cursorIndexOfSectionId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.code = _cursor.getString(_cursorIndexOfCode);
                _item.dayOfTheWeek = _cursor.getInt(_cursorIndexOfDayOfTheWeek);
                _item.image = _cursor.getString(_cursorIndexOfImage);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }
}
