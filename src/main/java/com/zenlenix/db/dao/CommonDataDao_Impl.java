/*
 * Implements CommonDataDao for a RoomDatabase by pairing each DAO method with a piece prepared
 * once in the constructor. CommonData has eleven columns: eight ids bound with bindLong and three
 * nullable strings bound as text or NULL. The insert and update adapters bind them in the same
 * order, and the update adds the id again for its WHERE clause. Writes and the delete run inside a
 * transaction; the two loads read the first cursor row into a new CommonData, or return null.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.zenlenix.db.CommonData;

public class CommonDataDao_Impl implements CommonDataDao {

    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfCommonData;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfCommonData;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public CommonDataDao_Impl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapterOfCommonData = new EntityInsertionAdapter<CommonData>(db) {
            @Override
            public String createQuery() {
                // Parameters 1 to 11 follow this column list; adding a field to CommonData means
                // changing this SQL, both bind methods and both load methods together.
                return "INSERT OR ABORT INTO `common_data`(`id`,`babyId`,`courseId`,`courseProductId`,`lessonId`,`sectionId`,`contentId`,`goodsId`,`courseProductType`,`levelName`,`lessonName`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CommonData value) {
                // The ids are bound with no null check, so each must hold a number; only the three
                // strings below can store NULL.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.babyId);
                stmt.bindLong(3, value.courseId);
                stmt.bindLong(4, value.courseProductId);
                stmt.bindLong(5, value.lessonId);
                stmt.bindLong(6, value.sectionId);
                stmt.bindLong(7, value.contentId);
                stmt.bindLong(8, value.goodsId);
                // A null courseProductType, levelName or lessonName becomes SQL NULL and reads
                // back as null through getString.
                if (value.courseProductType == null)
                    stmt.bindNull(9);
                else
                    stmt.bindString(9, value.courseProductType);
                if (value.levelName == null)
                    stmt.bindNull(10);
                else
                    stmt.bindString(10, value.levelName);
                if (value.lessonName == null)
                    stmt.bindNull(11);
                else
                    stmt.bindString(11, value.lessonName);
            }
        };
        // Rebinds every column for the row matched by id; update() uses it and changes nothing
        // when that id has no row.
        this.__updateAdapterOfCommonData = new EntityDeletionOrUpdateAdapter<CommonData>(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `common_data` SET `id` = ?,`babyId` = ?,`courseId` = ?,`courseProductId` = ?,`lessonId` = ?,`sectionId` = ?,`contentId` = ?,`goodsId` = ?,`courseProductType` = ?,`levelName` = ?,`lessonName` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CommonData value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.babyId);
                stmt.bindLong(3, value.courseId);
                stmt.bindLong(4, value.courseProductId);
                stmt.bindLong(5, value.lessonId);
                stmt.bindLong(6, value.sectionId);
                stmt.bindLong(7, value.contentId);
                stmt.bindLong(8, value.goodsId);
                if (value.courseProductType == null)
                    stmt.bindNull(9);
                else
                    stmt.bindString(9, value.courseProductType);
                if (value.levelName == null)
                    stmt.bindNull(10);
                else
                    stmt.bindString(10, value.levelName);
                if (value.lessonName == null)
                    stmt.bindNull(11);
                else
                    stmt.bindString(11, value.lessonName);
                // Parameter 12 fills WHERE `id` = ? with the object's current id, the same value
                // bound to parameter 1.
                stmt.bindLong(12, value.id);
            }
        };
        // The delete statement is compiled once and lent out by acquire(); release() in deleteAll
        // hands it back for the next call.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "delete from common_data";
            }
        };
    }

    @Override
    public void insert(CommonData data) {
        this.__db.beginTransaction();
        try {
            // INSERT OR ABORT throws if the row breaks a table constraint, which leaves this
            // transaction unmarked so it rolls back.
            this.__insertionAdapterOfCommonData.insert(data);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(CommonData data) {
        this.__db.beginTransaction();
        try {
            // The result of handle() is not returned by this void method, so an update of a
            // missing row is not reported to the caller.
            this.__updateAdapterOfCommonData.handle(data);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquiring before beginTransaction and releasing after endTransaction keeps the shared
        // statement held for the whole transaction.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public CommonData load() {
        // With limit(1) and no ORDER BY, any one of several stored rows may come back.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from common_data limit(1)", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Indices are found once before the cursor moves; a renamed column makes this throw
            // before any row is read.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfBabyId = _cursor.getColumnIndexOrThrow("babyId");
            int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
            int _cursorIndexOfCourseProductId = _cursor.getColumnIndexOrThrow("courseProductId");
            int _cursorIndexOfLessonId = _cursor.getColumnIndexOrThrow("lessonId");
            int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("sectionId");
            int _cursorIndexOfContentId = _cursor.getColumnIndexOrThrow("contentId");
            int _cursorIndexOfGoodsId = _cursor.getColumnIndexOrThrow("goodsId");
            int _cursorIndexOfCourseProductType = _cursor.getColumnIndexOrThrow("courseProductType");
            int _cursorIndexOfLevelName = _cursor.getColumnIndexOrThrow("levelName");
            int _cursorIndexOfLessonName = _cursor.getColumnIndexOrThrow("lessonName");
            CommonData _result;
            // An empty table yields null, so callers must check before reading fields.
            if (_cursor.moveToFirst()) {
                _result = new CommonData();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.babyId = _cursor.getInt(_cursorIndexOfBabyId);
                _result.courseId = _cursor.getInt(_cursorIndexOfCourseId);
                _result.courseProductId = _cursor.getInt(_cursorIndexOfCourseProductId);
                _result.lessonId = _cursor.getInt(_cursorIndexOfLessonId);
                _result.sectionId = _cursor.getInt(_cursorIndexOfSectionId);
                _result.contentId = _cursor.getInt(_cursorIndexOfContentId);
                _result.goodsId = _cursor.getInt(_cursorIndexOfGoodsId);
                // Text columns come back as null where NULL was stored, matching how the bind step
                // wrote them.
                _result.courseProductType = _cursor.getString(_cursorIndexOfCourseProductType);
                _result.levelName = _cursor.getString(_cursorIndexOfLevelName);
                _result.lessonName = _cursor.getString(_cursorIndexOfLessonName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the pooled query returned
            // every time.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public CommonData load(int id) {
        // Binds id into the single placeholder; only a row with that id is read, and no match
        // gives null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from common_data where id=?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) id);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfBabyId = _cursor.getColumnIndexOrThrow("babyId");
            int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
            int _cursorIndexOfCourseProductId = _cursor.getColumnIndexOrThrow("courseProductId");
            int _cursorIndexOfLessonId = _cursor.getColumnIndexOrThrow("lessonId");
            int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("sectionId");
            int _cursorIndexOfContentId = _cursor.getColumnIndexOrThrow("contentId");
            int _cursorIndexOfGoodsId = _cursor.getColumnIndexOrThrow("goodsId");
            int _cursorIndexOfCourseProductType = _cursor.getColumnIndexOrThrow("courseProductType");
            int _cursorIndexOfLevelName = _cursor.getColumnIndexOrThrow("levelName");
            int _cursorIndexOfLessonName = _cursor.getColumnIndexOrThrow("lessonName");
            CommonData _result;
            if (_cursor.moveToFirst()) {
                _result = new CommonData();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.babyId = _cursor.getInt(_cursorIndexOfBabyId);
                _result.courseId = _cursor.getInt(_cursorIndexOfCourseId);
                _result.courseProductId = _cursor.getInt(_cursorIndexOfCourseProductId);
                _result.lessonId = _cursor.getInt(_cursorIndexOfLessonId);
                _result.sectionId = _cursor.getInt(_cursorIndexOfSectionId);
                _result.contentId = _cursor.getInt(_cursorIndexOfContentId);
                _result.goodsId = _cursor.getInt(_cursorIndexOfGoodsId);
                _result.courseProductType = _cursor.getString(_cursorIndexOfCourseProductType);
                _result.levelName = _cursor.getString(_cursorIndexOfLevelName);
                _result.lessonName = _cursor.getString(_cursorIndexOfLessonName);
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
