/*
 * Implements UserDao on a RoomDatabase. Writes go through an insertion adapter, an update adapter
 * and a shared DELETE statement, and two pooled SELECT queries each map one cursor row into a
 * User. Both adapters bind the seventeen User fields in the same order: string fields and
 * courseNum pass through a null check, and the other numeric fields are bound directly. Writes
 * commit only if setTransactionSuccessful runs before endTransaction. Both load methods return
 * null when no row matches, and read a NULL courseNum back as null.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zenlenix.db.User;

public class UserDao_Impl implements UserDao {
    private final RoomDatabase __db;

    /**
     * Binds one User into the INSERT; placeholder positions 1 to 17 follow the column list in
     * createQuery.
     */
    private final EntityInsertionAdapter __insertionAdapterOfUser;

    /**
     * Binds one User into the UPDATE; placeholders 1 to 17 set the columns and 18 selects the row
     * by id.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfUser;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public UserDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter reuses one compiled INSERT, and bind is called once for each User passed to
        // insert.
        this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
            @Override
            public String createQuery() {
                // There is no nullif around the id placeholder, so id is written exactly as set, 0
                // included; a constraint conflict makes OR ABORT throw and the insert fails.
                return "INSERT OR ABORT INTO `user`(`id`,`token`,`mobile`,`type`,`gender`,`headimg`,`nickname`,`realname`,`username`,`familyId`,`courseNum`,`isMainCustomer`,`registerChannelId`,`firstPurchageChannelId`,`totalCost`,`status`,`dateCreated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                stmt.bindLong(1, value.id);
                // Each string field is bound with bindNull when null, which leaves SQL NULL in
                // that column rather than text.
                if (value.token == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.token);
                }
                if (value.mobile == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.mobile);
                }
                if (value.type == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.type);
                }
                if (value.gender == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.gender);
                }
                if (value.headimg == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.headimg);
                }
                if (value.nickname == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.nickname);
                }
                if (value.realname == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.realname);
                }
                if (value.username == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.username);
                }
                // familyId, registerChannelId, firstPurchageChannelId and dateCreated are bound
                // with no null check.
                stmt.bindLong(10, value.familyId);
                // courseNum is the only numeric field given a null check; when it is set, its
                // value is bound as a long.
                if (value.courseNum == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.courseNum);
                }
                // isMainCustomer and totalCost are bound as text, not numbers, so they come back
                // as the same strings.
                if (value.isMainCustomer == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.isMainCustomer);
                }
                stmt.bindLong(13, value.registerChannelId);
                stmt.bindLong(14, value.firstPurchageChannelId);
                if (value.totalCost == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.totalCost);
                }
                if (value.status == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.status);
                }
                stmt.bindLong(17, value.dateCreated);
            }
        };
        this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
            @Override
            public String createQuery() {
                // Every column, id included, is overwritten from the object, and WHERE `id` = ?
                // picks the row; if no row has that id, nothing changes and no exception is
                // thrown.
                return "UPDATE OR ABORT `user` SET `id` = ?,`token` = ?,`mobile` = ?,`type` = ?,`gender` = ?,`headimg` = ?,`nickname` = ?,`realname` = ?,`username` = ?,`familyId` = ?,`courseNum` = ?,`isMainCustomer` = ?,`registerChannelId` = ?,`firstPurchageChannelId` = ?,`totalCost` = ?,`status` = ?,`dateCreated` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                // Binds the same values in the same order as the insert, so both bind methods must
                // change together when a column is added.
                stmt.bindLong(1, value.id);
                if (value.token == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.token);
                }
                if (value.mobile == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.mobile);
                }
                if (value.type == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.type);
                }
                if (value.gender == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.gender);
                }
                if (value.headimg == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.headimg);
                }
                if (value.nickname == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.nickname);
                }
                if (value.realname == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.realname);
                }
                if (value.username == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.username);
                }
                stmt.bindLong(10, value.familyId);
                // courseNum gets the same null handling as in the insert.
                if (value.courseNum == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.courseNum);
                }
                if (value.isMainCustomer == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.isMainCustomer);
                }
                stmt.bindLong(13, value.registerChannelId);
                stmt.bindLong(14, value.firstPurchageChannelId);
                if (value.totalCost == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.totalCost);
                }
                if (value.status == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.status);
                }
                stmt.bindLong(17, value.dateCreated);
                // Index 18 repeats id for the WHERE clause, so the id written at index 1 always
                // equals the one matched, and an update never renumbers a row.
                stmt.bindLong(18, value.id);
            }
        };
        // One compiled DELETE, reused across deleteAll calls through acquire and release.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from user";
                return _query;
            }
        };
    }

    @Override
    public void insert(User user) {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back before the exception reaches the caller.
        __db.beginTransaction();
        try {
            __insertionAdapterOfUser.insert(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(User user) {
        __db.beginTransaction();
        try {
            // handle runs the UPDATE for this one user and returns how many rows changed; that
            // count is ignored, so updating a user not yet stored does nothing and reports
            // nothing.
            __updateAdapterOfUser.handle(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired outside the transaction and released in finally after endTransaction, so the
        // shared statement is returned on every path.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every user row; once this commits, load() returns null.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public User load() {
        // With no ORDER BY, the query does not fix which row LIMIT 1 returns when the table holds
        // several; on an empty table the method returns null.
        final String _sql = "select * from user limit 1";
        // No argument slots, because the SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // All seventeen column positions are resolved once up front; a missing column throws
            // before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
            final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
            final int _cursorIndexOfHeadimg = _cursor.getColumnIndexOrThrow("headimg");
            final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
            final int _cursorIndexOfRealname = _cursor.getColumnIndexOrThrow("realname");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFamilyId = _cursor.getColumnIndexOrThrow("familyId");
            final int _cursorIndexOfCourseNum = _cursor.getColumnIndexOrThrow("courseNum");
            final int _cursorIndexOfIsMainCustomer = _cursor.getColumnIndexOrThrow("isMainCustomer");
            final int _cursorIndexOfRegisterChannelId = _cursor.getColumnIndexOrThrow("registerChannelId");
            final int _cursorIndexOfFirstPurchageChannelId = _cursor.getColumnIndexOrThrow("firstPurchageChannelId");
            final int _cursorIndexOfTotalCost = _cursor.getColumnIndexOrThrow("totalCost");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfDateCreated = _cursor.getColumnIndexOrThrow("dateCreated");
            final User _result;
            // moveToFirst returns false on an empty cursor, which selects the null branch below.
            if(_cursor.moveToFirst()) {
                _result = new User();
                // id is read as an int, matching the int parameter of load(int).
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.token = _cursor.getString(_cursorIndexOfToken);
                _result.mobile = _cursor.getString(_cursorIndexOfMobile);
                _result.type = _cursor.getString(_cursorIndexOfType);
                _result.gender = _cursor.getString(_cursorIndexOfGender);
                _result.headimg = _cursor.getString(_cursorIndexOfHeadimg);
                _result.nickname = _cursor.getString(_cursorIndexOfNickname);
                _result.realname = _cursor.getString(_cursorIndexOfRealname);
                _result.username = _cursor.getString(_cursorIndexOfUsername);
                _result.familyId = _cursor.getInt(_cursorIndexOfFamilyId);
                // courseNum is checked for NULL first, so an absent value stays null instead of
                // being read as a number; the other int columns are read without this check.
                if (_cursor.isNull(_cursorIndexOfCourseNum)) {
                    _result.courseNum = null;
                } else {
                    _result.courseNum = _cursor.getInt(_cursorIndexOfCourseNum);
                }
                _result.isMainCustomer = _cursor.getString(_cursorIndexOfIsMainCustomer);
                _result.registerChannelId = _cursor.getInt(_cursorIndexOfRegisterChannelId);
                _result.firstPurchageChannelId = _cursor.getInt(_cursorIndexOfFirstPurchageChannelId);
                _result.totalCost = _cursor.getString(_cursorIndexOfTotalCost);
                _result.status = _cursor.getString(_cursorIndexOfStatus);
                // dateCreated is the only column read with getLong; every other numeric column
                // here uses getInt.
                _result.dateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released in finally, whether mapping
            // succeeds or throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public User load(int id) {
        // The :id placeholder becomes a positional ? bound at index 1.
        final String _sql = "select * from user where id = ?";
        // Pooled query with one argument slot; it must not be used after the release in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id widens to a long for binding, so any int value is matched exactly.
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column lookups happen before moveToFirst, so a schema mismatch throws even when no
            // row matches.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
            final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
            final int _cursorIndexOfHeadimg = _cursor.getColumnIndexOrThrow("headimg");
            final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
            final int _cursorIndexOfRealname = _cursor.getColumnIndexOrThrow("realname");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFamilyId = _cursor.getColumnIndexOrThrow("familyId");
            final int _cursorIndexOfCourseNum = _cursor.getColumnIndexOrThrow("courseNum");
            final int _cursorIndexOfIsMainCustomer = _cursor.getColumnIndexOrThrow("isMainCustomer");
            final int _cursorIndexOfRegisterChannelId = _cursor.getColumnIndexOrThrow("registerChannelId");
            final int _cursorIndexOfFirstPurchageChannelId = _cursor.getColumnIndexOrThrow("firstPurchageChannelId");
            final int _cursorIndexOfTotalCost = _cursor.getColumnIndexOrThrow("totalCost");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfDateCreated = _cursor.getColumnIndexOrThrow("dateCreated");
            final User _result;
            // If no user has this id, the cursor is empty and the method returns null; if several
            // rows matched, only the first would be mapped.
            if(_cursor.moveToFirst()) {
                _result = new User();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.token = _cursor.getString(_cursorIndexOfToken);
                _result.mobile = _cursor.getString(_cursorIndexOfMobile);
                _result.type = _cursor.getString(_cursorIndexOfType);
                _result.gender = _cursor.getString(_cursorIndexOfGender);
                _result.headimg = _cursor.getString(_cursorIndexOfHeadimg);
                _result.nickname = _cursor.getString(_cursorIndexOfNickname);
                _result.realname = _cursor.getString(_cursorIndexOfRealname);
                _result.username = _cursor.getString(_cursorIndexOfUsername);
                _result.familyId = _cursor.getInt(_cursorIndexOfFamilyId);
                // Same NULL check as in load(), which keeps an absent courseNum as null.
                if (_cursor.isNull(_cursorIndexOfCourseNum)) {
                    _result.courseNum = null;
                } else {
                    _result.courseNum = _cursor.getInt(_cursorIndexOfCourseNum);
                }
                _result.isMainCustomer = _cursor.getString(_cursorIndexOfIsMainCustomer);
                _result.registerChannelId = _cursor.getInt(_cursorIndexOfRegisterChannelId);
                _result.firstPurchageChannelId = _cursor.getInt(_cursorIndexOfFirstPurchageChannelId);
                _result.totalCost = _cursor.getString(_cursorIndexOfTotalCost);
                _result.status = _cursor.getString(_cursorIndexOfStatus);
                _result.dateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Releasing in finally returns the cursor and query even when getColumnIndexOrThrow
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
