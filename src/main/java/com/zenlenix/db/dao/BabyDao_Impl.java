/*
 * Implements BabyDao against a RoomDatabase. The constructor builds three reusable pieces: an
 * insertion adapter and an update adapter that bind Baby's ten fields in the same order, and a
 * shared statement that deletes every row. Each write goes through one of these inside its own
 * transaction. The two load methods differ only in their SQL and argument; both find column
 * positions by name and copy the first cursor row into a new Baby, or return null when the cursor
 * is empty.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.zenlenix.db.Baby;

public class BabyDao_Impl implements BabyDao {

    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfBaby;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfBaby;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public BabyDao_Impl(RoomDatabase db) {
        this.__db = db;
        // The SQL and the bind step are kept together: the column list in createQuery fixes which
        // parameter index each field must be bound to in bind.
        this.__insertionAdapterOfBaby = new EntityInsertionAdapter<Baby>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `baby`(`id`,`name`,`gender`,`headimg`,`birthday`,`familyId`,`age`,`dateCreated`,`isSelect`,`isExchangeCourseProduct`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Baby value) {
                stmt.bindLong(1, value.id);
                // Nullable strings are checked first so that a null Java field is written as SQL
                // NULL.
                if (value.name == null)
                    stmt.bindNull(2);
                else
                    stmt.bindString(2, value.name);
                if (value.gender == null)
                    stmt.bindNull(3);
                else
                    stmt.bindString(3, value.gender);
                if (value.headimg == null)
                    stmt.bindNull(4);
                else
                    stmt.bindString(4, value.headimg);
                if (value.birthday == null)
                    stmt.bindNull(5);
                else
                    stmt.bindString(5, value.birthday);
                // familyId and dateCreated are bound without a null check, so an unset value is
                // stored as 0, not NULL.
                stmt.bindLong(6, value.familyId);
                if (value.age == null)
                    stmt.bindNull(7);
                else
                    stmt.bindString(7, value.age);
                stmt.bindLong(8, value.dateCreated);
                // Booleans are stored as 1 or 0; the load methods turn them back with a non-zero
                // test.
                stmt.bindLong(9, (long) (value.isSelect ? 1 : 0));
                stmt.bindLong(10, (long) (value.isExchangeCourseProduct ? 1 : 0));
            }
        };
        // Rewrites every column, id included, of the row whose id matches the object.
        this.__updateAdapterOfBaby = new EntityDeletionOrUpdateAdapter<Baby>(db) {
            @Override
            public String createQuery() {
                // Affects only the row with this id; if no such row exists, nothing changes and no
                // error is raised.
                return "UPDATE OR ABORT `baby` SET `id` = ?,`name` = ?,`gender` = ?,`headimg` = ?,`birthday` = ?,`familyId` = ?,`age` = ?,`dateCreated` = ?,`isSelect` = ?,`isExchangeCourseProduct` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Baby value) {
                stmt.bindLong(1, value.id);
                if (value.name == null)
                    stmt.bindNull(2);
                else
                    stmt.bindString(2, value.name);
                if (value.gender == null)
                    stmt.bindNull(3);
                else
                    stmt.bindString(3, value.gender);
                if (value.headimg == null)
                    stmt.bindNull(4);
                else
                    stmt.bindString(4, value.headimg);
                if (value.birthday == null)
                    stmt.bindNull(5);
                else
                    stmt.bindString(5, value.birthday);
                stmt.bindLong(6, value.familyId);
                if (value.age == null)
                    stmt.bindNull(7);
                else
                    stmt.bindString(7, value.age);
                stmt.bindLong(8, value.dateCreated);
                stmt.bindLong(9, (long) (value.isSelect ? 1 : 0));
                stmt.bindLong(10, (long) (value.isExchangeCourseProduct ? 1 : 0));
                // Parameter 11 is the WHERE key, taken from the same id as parameter 1, so an
                // update cannot move a row to a new id.
                stmt.bindLong(11, value.id);
            }
        };
        // One delete statement is compiled once and lent out through acquire and release on each
        // deleteAll call.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "delete from baby";
            }
        };
    }

    @Override
    public void insert(Baby baby) {
        // Each write gets its own transaction; a throw inside leaves it unmarked, so
        // endTransaction rolls it back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfBaby.insert(baby);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(Baby baby) {
        this.__db.beginTransaction();
        try {
            // handle() binds the object and runs the UPDATE; a Baby whose id has no row is skipped
            // without error, so an upsert must check with load(id) first, as the save methods of
            // Section, User and VersionUpdate do with their own DAOs.
            this.__updateAdapterOfBaby.handle(baby);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction begins and released in finally only
        // after endTransaction, so it goes back to the pool even if the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // Removes all rows; on an empty table it completes with nothing deleted.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public Baby load() {
        // No ORDER BY and no arguments, so when several rows exist, which one comes back is up to
        // SQLite.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from baby limit(1)", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Column positions are looked up by name, so they don't depend on the table's column
            // order; a missing column throws IllegalArgumentException before any row is read.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
            int _cursorIndexOfHeadimg = _cursor.getColumnIndexOrThrow("headimg");
            int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
            int _cursorIndexOfFamilyId = _cursor.getColumnIndexOrThrow("familyId");
            int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
            int _cursorIndexOfDateCreated = _cursor.getColumnIndexOrThrow("dateCreated");
            int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
            int _cursorIndexOfIsExchangeCourseProduct = _cursor.getColumnIndexOrThrow("isExchangeCourseProduct");
            Baby _result;
            // moveToFirst is false on an empty result, which makes load() return null rather than
            // a Baby with default fields.
            if (_cursor.moveToFirst()) {
                _result = new Baby();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.gender = _cursor.getString(_cursorIndexOfGender);
                _result.headimg = _cursor.getString(_cursorIndexOfHeadimg);
                _result.birthday = _cursor.getString(_cursorIndexOfBirthday);
                _result.familyId = _cursor.getInt(_cursorIndexOfFamilyId);
                _result.age = _cursor.getString(_cursorIndexOfAge);
                _result.dateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                // Any non-zero stored value reads as true: 1 gives true and 0 gives false.
                _result.isSelect = _cursor.getInt(_cursorIndexOfIsSelect) != 0;
                _result.isExchangeCourseProduct = _cursor.getInt(_cursorIndexOfIsExchangeCourseProduct) != 0;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query happen on every exit path,
            // including a throw from a column lookup.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Baby load(int id) {
        // Same mapping as load(), but with one argument slot bound to id, the key the update
        // adapter matches on; no match gives null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from baby where id=?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) id);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
            int _cursorIndexOfHeadimg = _cursor.getColumnIndexOrThrow("headimg");
            int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
            int _cursorIndexOfFamilyId = _cursor.getColumnIndexOrThrow("familyId");
            int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
            int _cursorIndexOfDateCreated = _cursor.getColumnIndexOrThrow("dateCreated");
            int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
            int _cursorIndexOfIsExchangeCourseProduct = _cursor.getColumnIndexOrThrow("isExchangeCourseProduct");
            Baby _result;
            if (_cursor.moveToFirst()) {
                _result = new Baby();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.gender = _cursor.getString(_cursorIndexOfGender);
                _result.headimg = _cursor.getString(_cursorIndexOfHeadimg);
                _result.birthday = _cursor.getString(_cursorIndexOfBirthday);
                _result.familyId = _cursor.getInt(_cursorIndexOfFamilyId);
                _result.age = _cursor.getString(_cursorIndexOfAge);
                _result.dateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                _result.isSelect = _cursor.getInt(_cursorIndexOfIsSelect) != 0;
                _result.isExchangeCourseProduct = _cursor.getInt(_cursorIndexOfIsExchangeCourseProduct) != 0;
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
