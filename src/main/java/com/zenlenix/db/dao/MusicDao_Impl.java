/*
 * Implements MusicDao on a RoomDatabase passed in once and shared by all three methods. An
 * insertion adapter binds each Music into an INSERT. A shared DELETE statement clears the table.
 * load fills a pooled query and copies cursor rows into new Music objects. Both write methods run
 * inside a transaction that commits only if setTransactionSuccessful is reached, so a failure
 * leaves the table as it was.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zenlenix.db.Music;

import java.util.ArrayList;
import java.util.List;

public class MusicDao_Impl implements MusicDao {
    private final RoomDatabase __db;

    /**
     * Reuses one compiled INSERT; its bind method fills the eight placeholders from one Music in
     * the column order given by createQuery.
     */
    private final EntityInsertionAdapter __insertionAdapterOfMusic;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public MusicDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMusic = new EntityInsertionAdapter<Music>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL when musicId is 0, so if that column is an integer
                // primary key SQLite assigns the next rowid; other values are written as given,
                // and OR ABORT makes a constraint conflict throw.
                return "INSERT OR ABORT INTO `music`(`musicId`,`courseId`,`courseProductId`,`courseTermName`,`name`,`lessonName`,`image`,`url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Music value) {
                stmt.bindLong(1, value.musicId);
                stmt.bindLong(2, value.courseId);
                stmt.bindLong(3, value.courseProductId);
                // A null string is bound with bindNull, which leaves SQL NULL in the column,
                // instead of being passed to bindString.
                if (value.courseTermName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.courseTermName);
                }
                if (value.name == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.name);
                }
                if (value.lessonName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.lessonName);
                }
                if (value.image == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.image);
                }
                if (value.url == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.url);
                }
            }
        };
        // One compiled DELETE is reused across calls; acquire hands it out and release returns it,
        // so each acquire needs a matching release.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from music";
                return _query;
            }
        };
    }

    @Override
    public void insert(List<Music> musics) {
        // If any row in the list fails, setTransactionSuccessful is skipped and endTransaction
        // rolls back the rows already inserted from the same list; an empty list inserts nothing.
        __db.beginTransaction();
        try {
            __insertionAdapterOfMusic.insert(musics);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction starts and released in finally after it
        // ends, so it is returned even if the delete throws.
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
    public List<Music> load(String courseTermName) {
        final String _sql = "select * from music where courseTermName = ? order by musicId";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null term binds SQL NULL, and since NULL = NULL is never true in a WHERE clause, the
        // result is then an empty list.
        if (courseTermName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseTermName);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once before the loop; getColumnIndexOrThrow throws if
            // the result lacks a column.
            final int _cursorIndexOfMusicId = _cursor.getColumnIndexOrThrow("musicId");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
            final int _cursorIndexOfCourseProductId = _cursor.getColumnIndexOrThrow("courseProductId");
            final int _cursorIndexOfCourseTermName = _cursor.getColumnIndexOrThrow("courseTermName");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfLessonName = _cursor.getColumnIndexOrThrow("lessonName");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            // Presized to the row count; an empty cursor yields an empty list, not null.
            final List<Music> _result = new ArrayList<Music>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Music _item;
                _item = new Music();
                _item.musicId = _cursor.getLong(_cursorIndexOfMusicId);
                _item.courseId = _cursor.getInt(_cursorIndexOfCourseId);
                _item.courseProductId = _cursor.getInt(_cursorIndexOfCourseProductId);
                _item.courseTermName = _cursor.getString(_cursorIndexOfCourseTermName);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.lessonName = _cursor.getString(_cursorIndexOfLessonName);
                _item.image = _cursor.getString(_cursorIndexOfImage);
                _item.url = _cursor.getString(_cursorIndexOfUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }
}
