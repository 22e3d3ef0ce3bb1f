/*
 * Carries out VersionUpdateDao against a RoomDatabase. The constructor prepares one adapter that
 * binds a VersionUpdate into an INSERT and another that binds it into an UPDATE keyed by id.
 * insert and update each run their adapter inside a transaction. Both load methods bind one
 * argument into a pooled query, copy the first result row into a new VersionUpdate, and return
 * null when there is no row. Both statements and their bind methods share the column order id,
 * version_code, version_name, path, title, desc, forcedUpdate, status, download_url, so any column
 * change must be made in all of them.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.zenlenix.db.VersionUpdate;

public class VersionUpdateDao_Impl implements VersionUpdateDao {
    /**
     * Every statement here runs against this database; it is also handed to both adapters when
     * they are built.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfVersionUpdate;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfVersionUpdate;

    public VersionUpdateDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVersionUpdate = new EntityInsertionAdapter<VersionUpdate>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an object that was never stored does
                // not insert the literal key 0; if id is the integer primary key, SQLite assigns a
                // fresh rowid instead. OR ABORT makes a constraint conflict stop the statement and
                // throw.
                return "INSERT OR ABORT INTO `version_update`(`id`,`version_code`,`version_name`,`path`,`title`,`desc`,`forcedUpdate`,`status`,`download_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VersionUpdate value) {
                // Placeholder numbers follow the column list in createQuery: 1 is id and 9 is
                // download_url.
                stmt.bindLong(1, value.id);
                // Null strings go through bindNull so the column stores SQL NULL; every string
                // column below has the same check.
                if (value.versionCode == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.versionCode);
                }
                if (value.versionName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.versionName);
                }
                if (value.path == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.path);
                }
                if (value.title == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.title);
                }
                if (value.desc == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.desc);
                }
                // The boolean is stored as an integer: true becomes 1 and false becomes 0.
                final int _tmp7 = value.forcedUpdate ? 1 : 0;
                stmt.bindLong(7, _tmp7);
                if (value.status == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.status);
                }
                if (value.downloadUrl == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.downloadUrl);
                }
            }
        };
        this.__updateAdapterOfVersionUpdate = new EntityDeletionOrUpdateAdapter<VersionUpdate>(__db) {
            @Override
            public String createQuery() {
                // There are ten placeholders: 1 to 9 set every column including id, and 10 is the
                // id in the WHERE clause. Both get the same value, so the row keeps its key. If no
                // row has that id, nothing changes and no error is raised.
                return "UPDATE OR ABORT `version_update` SET `id` = ?,`version_code` = ?,`version_name` = ?,`path` = ?,`title` = ?,`desc` = ?,`forcedUpdate` = ?,`status` = ?,`download_url` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VersionUpdate value) {
                stmt.bindLong(1, value.id);
                if (value.versionCode == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.versionCode);
                }
                if (value.versionName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.versionName);
                }
                if (value.path == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.path);
                }
                if (value.title == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.title);
                }
                if (value.desc == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.desc);
                }
                final int _tmp7 = value.forcedUpdate ? 1 : 0;
                stmt.bindLong(7, _tmp7);
                if (value.status == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.status);
                }
                if (value.downloadUrl == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.downloadUrl);
                }
                stmt.bindLong(10, value.id);
            }
        };
    }

    @Override
    public void insert(VersionUpdate versionUpdate) {
        // endTransaction in the finally block commits only if setTransactionSuccessful ran first.
        // When the adapter throws, for example on a constraint conflict, the insert is rolled back
        // and the exception still reaches the caller.
        __db.beginTransaction();
        try {
            __insertionAdapterOfVersionUpdate.insert(versionUpdate);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(VersionUpdate versionUpdate) {
        __db.beginTransaction();
        try {
            // handle runs the UPDATE for this one object and its row count is dropped, so a caller
            // cannot tell whether a row with this id existed.
            __updateAdapterOfVersionUpdate.handle(versionUpdate);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public VersionUpdate load(long id) {
        final String _sql = "select * from version_update where id = ?";
        // acquire takes a query object from Room's pool sized for one argument; the finally block
        // gives it back after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before reading; getColumnIndexOrThrow
            // throws IllegalArgumentException if the result lacks a column.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfVersionCode = _cursor.getColumnIndexOrThrow("version_code");
            final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("version_name");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            final int _cursorIndexOfForcedUpdate = _cursor.getColumnIndexOrThrow("forcedUpdate");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final VersionUpdate _result;
            // Only the first row is read; if nothing matched, moveToFirst is false and the method
            // returns null.
            if(_cursor.moveToFirst()) {
                _result = new VersionUpdate();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.versionCode = _cursor.getString(_cursorIndexOfVersionCode);
                _result.versionName = _cursor.getString(_cursorIndexOfVersionName);
                _result.path = _cursor.getString(_cursorIndexOfPath);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.desc = _cursor.getString(_cursorIndexOfDesc);
                // Any nonzero integer counts as true, which matches the 1 or 0 written by the bind
                // methods.
                _result.forcedUpdate = _cursor.getInt(_cursorIndexOfForcedUpdate) != 0;
                _result.status = _cursor.getString(_cursorIndexOfStatus);
                _result.downloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, and both happen even when
            // reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public VersionUpdate load(String versionName) {
        final String _sql = "select * from version_update where version_name = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null name is bound as NULL, and version_name = NULL is never true in SQL, so
        // load(null) returns null even if rows with a null name exist.
        if (versionName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, versionName);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfVersionCode = _cursor.getColumnIndexOrThrow("version_code");
            final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("version_name");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            final int _cursorIndexOfForcedUpdate = _cursor.getColumnIndexOrThrow("forcedUpdate");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final VersionUpdate _result;
            // The row is copied to an object exactly as in load(long); when several rows share a
            // version name, the first matching row wins.
            if(_cursor.moveToFirst()) {
                _result = new VersionUpdate();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.versionCode = _cursor.getString(_cursorIndexOfVersionCode);
                _result.versionName = _cursor.getString(_cursorIndexOfVersionName);
                _result.path = _cursor.getString(_cursorIndexOfPath);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.desc = _cursor.getString(_cursorIndexOfDesc);
                _result.forcedUpdate = _cursor.getInt(_cursorIndexOfForcedUpdate) != 0;
                _result.status = _cursor.getString(_cursorIndexOfStatus);
                _result.downloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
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
