/*
 * Implements AppDataBase on Room's runtime. createOpenHelper wires a RoomOpenHelper delegate that
 * builds the nine tables plus Room's master table when the file is first created. The base
 * RoomDatabase also takes the invalidation tracker from createInvalidationTracker. Each DAO
 * accessor lazily builds one instance under a lock on this object. clearAllTables empties every
 * table in one transaction and then compacts the file. The table names are repeated in the create,
 * drop, tracker and clear lists, and these four lists must stay in step.
 */
package com.zenlenix.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import com.zenlenix.db.dao.UserDao;
import com.zenlenix.db.dao.UserDao_Impl;
import com.zenlenix.db.dao.BabyDao;
import com.zenlenix.db.dao.BabyDao_Impl;
import com.zenlenix.db.dao.CommonDataDao;
import com.zenlenix.db.dao.CommonDataDao_Impl;
import com.zenlenix.db.dao.AiCommentDao;
import com.zenlenix.db.dao.AiCommentDao_Impl;
import com.zenlenix.db.dao.CourseDao;
import com.zenlenix.db.dao.CourseDao_Impl;
import com.zenlenix.db.dao.SectionDao;
import com.zenlenix.db.dao.SectionDao_Impl;
import com.zenlenix.db.dao.VersionUpdateDao;
import com.zenlenix.db.dao.VersionUpdateDao_Impl;
import com.zenlenix.db.dao.LessonDao;
import com.zenlenix.db.dao.LessonDao_Impl;
import com.zenlenix.db.dao.MusicDao;
import com.zenlenix.db.dao.MusicDao_Impl;

/**
 * Creates the schema of version 1 on first open and hands out one shared instance of each DAO.
 */
public class AppDataBase_Impl extends AppDataBase {
    /**
     * Volatile, so the unlocked null check in an accessor only sees a DAO after its construction
     * is complete; each field stays null until first request and is not reassigned after that.
     */
    private volatile UserDao _userDao;
    private volatile BabyDao _babyDao;
    private volatile CommonDataDao _commonDataDao;
    private volatile AiCommentDao _aiCommentDao;
    private volatile CourseDao _courseDao;
    private volatile SectionDao _sectionDao;
    private volatile VersionUpdateDao _versionUpdateDao;
    private volatile LessonDao _lessonDao;
    private volatile MusicDao _musicDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper compares version 1 with the file's stored version, and checks the two
        // hash arguments against the row in room_master_table on open, so that a file whose schema
        // differs from these entities is detected.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These primary keys have no AUTOINCREMENT, so the caller supplies ids. A row
                // written with an existing id hits the key, and the DAO's conflict strategy
                // decides what happens. courseNum is the only nullable INTEGER column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER NOT NULL, `token` TEXT, `mobile` TEXT, `type` TEXT, `gender` TEXT, `headimg` TEXT, `nickname` TEXT, `realname` TEXT, `username` TEXT, `familyId` INTEGER NOT NULL, `courseNum` INTEGER, `isMainCustomer` TEXT, `registerChannelId` INTEGER NOT NULL, `firstPurchageChannelId` INTEGER NOT NULL, `totalCost` TEXT, `status` TEXT, `dateCreated` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `baby` (`id` INTEGER NOT NULL, `name` TEXT, `gender` TEXT, `headimg` TEXT, `birthday` TEXT, `familyId` INTEGER NOT NULL, `age` TEXT, `dateCreated` INTEGER NOT NULL, `isSelect` INTEGER NOT NULL, `isExchangeCourseProduct` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `common_data` (`id` INTEGER NOT NULL, `babyId` INTEGER NOT NULL, `courseId` INTEGER NOT NULL, `courseProductId` INTEGER NOT NULL, `lessonId` INTEGER NOT NULL, `sectionId` INTEGER NOT NULL, `contentId` INTEGER NOT NULL, `goodsId` INTEGER NOT NULL, `courseProductType` TEXT, `levelName` TEXT, `lessonName` TEXT, PRIMARY KEY(`id`))");
                // Keyed by quizId alone, so the table holds at most one commentIndex/avatarIndex
                // pair per quiz.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ai_comment` (`quizId` INTEGER NOT NULL, `commentIndex` INTEGER NOT NULL, `avatarIndex` INTEGER NOT NULL, PRIMARY KEY(`quizId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course` (`id` INTEGER NOT NULL, `courseId` INTEGER NOT NULL, `courseProductId` INTEGER NOT NULL, `courseProductType` TEXT, PRIMARY KEY(`id`))");
                // The section, version_update and music tables use AUTOINCREMENT, so SQLite never
                // reuses a freed id in them. The DELETEs in clearAllTables leave their
                // sqlite_sequence counters intact, so new ids keep climbing above the old maximum.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `section` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `courseId` INTEGER NOT NULL, `courseProductId` INTEGER NOT NULL, `lessonId` INTEGER NOT NULL, `sectionId` INTEGER NOT NULL, `name` TEXT, `code` TEXT, `dayOfTheWeek` INTEGER NOT NULL, `image` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `version_update` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `version_code` TEXT, `version_name` TEXT, `path` TEXT, `title` TEXT, `desc` TEXT, `forcedUpdate` INTEGER NOT NULL, `status` TEXT, `download_url` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `lesson` (`lessonId` INTEGER NOT NULL, `courseId` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `name` TEXT, `isPurchase` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, PRIMARY KEY(`lessonId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `music` (`musicId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `courseId` INTEGER NOT NULL, `courseProductId` INTEGER NOT NULL, `courseTermName` TEXT, `name` TEXT, `lessonName` TEXT, `image` TEXT, `url` TEXT)");
                // INSERT OR REPLACE on a fixed id keeps exactly one hash row even if this runs
                // again. That hash must equal the one given to RoomOpenHelper, or opening fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"33a5b93d1e8827d47d2fc94da067d8ef\")");
            }

            // Used on a destructive fallback, after which createAllTables rebuilds everything;
            // room_master_table is not dropped here, and its row is overwritten on rebuild.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `user`");
                _db.execSQL("DROP TABLE IF EXISTS `baby`");
                _db.execSQL("DROP TABLE IF EXISTS `common_data`");
                _db.execSQL("DROP TABLE IF EXISTS `ai_comment`");
                _db.execSQL("DROP TABLE IF EXISTS `course`");
                _db.execSQL("DROP TABLE IF EXISTS `section`");
                _db.execSQL("DROP TABLE IF EXISTS `version_update`");
                _db.execSQL("DROP TABLE IF EXISTS `lesson`");
                _db.execSQL("DROP TABLE IF EXISTS `music`");
            }

            // Runs only when the file is first created, after createAllTables. Callbacks added on
            // the builder receive it in the order they were added.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the opened database on the instance and sets up change tracking on it;
                // user onOpen callbacks run last, once tracking is ready.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            /**
             * Version 1 is the only version, so no migration ever reaches this check.
             */
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
            }
        }, "33a5b93d1e8827d47d2fc94da067d8ef", "33a5b93d1e8827d47d2fc94da067d8ef");
        // A null configuration.name gives an in-memory database; the callback routes create,
        // upgrade and open events to the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Observers are notified by these names, so they must match createAllTables exactly; a
        // table left out here would never trigger a refresh.
        return new InvalidationTracker(this, "user", "baby", "common_data", "ai_comment", "course", "section", "version_update", "lesson", "music");
    }

    @Override
    public void clearAllTables() {
        // Room throws here on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All nine deletes share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, which leaves
            // every table unchanged.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `user`");
            _db.execSQL("DELETE FROM `baby`");
            _db.execSQL("DELETE FROM `common_data`");
            _db.execSQL("DELETE FROM `ai_comment`");
            _db.execSQL("DELETE FROM `course`");
            _db.execSQL("DELETE FROM `section`");
            _db.execSQL("DELETE FROM `version_update`");
            _db.execSQL("DELETE FROM `lesson`");
            _db.execSQL("DELETE FROM `music`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs inside finally, so it also runs after a failed delete. The checkpoint copies
            // the write-ahead log into the main file. VACUUM is skipped while an outer transaction
            // is open, because SQLite refuses VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked locking. The unlocked read returns the shared DAO cheaply, and the recheck
     * under the lock stops two threads that both saw null from building two instances. For
     * example, thread A builds UserDao_Impl, then thread B takes the lock, finds the field set and
     * returns A's instance.
     */
    @Override
    public UserDao userDao() {
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized(this) {
                if(_userDao == null) {
                    _userDao = new UserDao_Impl(this);
                }
                return _userDao;
            }
        }
    }

    @Override
    public BabyDao babyDao() {
        if (_babyDao != null) {
            return _babyDao;
        } else {
            synchronized(this) {
                if(_babyDao == null) {
                    _babyDao = new BabyDao_Impl(this);
                }
                return _babyDao;
            }
        }
    }

    /**
     * Uses the same pattern as userDao. Every accessor locks on this one object, so first-time
     * creation of different DAOs is serialised, while later calls take no lock.
     */
    @Override
    public CommonDataDao commonDataDao() {
        if (_commonDataDao != null) {
            return _commonDataDao;
        } else {
            synchronized(this) {
                if(_commonDataDao == null) {
                    _commonDataDao = new CommonDataDao_Impl(this);
                }
                return _commonDataDao;
            }
        }
    }

    @Override
    public AiCommentDao aiCommentDao() {
        if (_aiCommentDao != null) {
            return _aiCommentDao;
        } else {
            synchronized(this) {
                if(_aiCommentDao == null) {
                    _aiCommentDao = new AiCommentDao_Impl(this);
                }
                return _aiCommentDao;
            }
        }
    }

    @Override
    public CourseDao courseDao() {
        if (_courseDao != null) {
            return _courseDao;
        } else {
            synchronized(this) {
                if(_courseDao == null) {
                    _courseDao = new CourseDao_Impl(this);
                }
                return _courseDao;
            }
        }
    }

    @Override
    public SectionDao sectionDao() {
        if (_sectionDao != null) {
            return _sectionDao;
        } else {
            synchronized(this) {
                if(_sectionDao == null) {
                    _sectionDao = new SectionDao_Impl(this);
                }
                return _sectionDao;
            }
        }
    }

    @Override
    public VersionUpdateDao versionUpdateDao() {
        if (_versionUpdateDao != null) {
            return _versionUpdateDao;
        } else {
            synchronized(this) {
                if(_versionUpdateDao == null) {
                    _versionUpdateDao = new VersionUpdateDao_Impl(this);
                }
                return _versionUpdateDao;
            }
        }
    }

    @Override
    public LessonDao lessonDao() {
        if (_lessonDao != null) {
            return _lessonDao;
        } else {
            synchronized(this) {
                if(_lessonDao == null) {
                    _lessonDao = new LessonDao_Impl(this);
                }
                return _lessonDao;
            }
        }
    }

    /**
     * Last of the nine accessors. A new DAO needs its own volatile field and an accessor of this
     * shape, and its entity's table must be added to all four table lists.
     */
    @Override
    public MusicDao musicDao() {
        if (_musicDao != null) {
            return _musicDao;
        } else {
            synchronized(this) {
                if(_musicDao == null) {
                    _musicDao = new MusicDao_Impl(this);
                }
                return _musicDao;
            }
        }
    }
}
