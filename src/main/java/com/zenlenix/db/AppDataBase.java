/*
 * Declares a Room database over nine entity tables, with one abstract accessor per DAO.
 * AppDataBase_Impl fills these in, building each DAO once on first request and then sharing it.
 * exportSchema is false, so no schema file is written for version 1, and no migrations are
 * declared here.
 */
package com.zenlenix.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.zenlenix.db.dao.AiCommentDao;
import com.zenlenix.db.dao.BabyDao;
import com.zenlenix.db.dao.CommonDataDao;
import com.zenlenix.db.dao.CourseDao;
import com.zenlenix.db.dao.LessonDao;
import com.zenlenix.db.dao.MusicDao;
import com.zenlenix.db.dao.SectionDao;
import com.zenlenix.db.dao.UserDao;
import com.zenlenix.db.dao.VersionUpdateDao;

/**
 * The app's own tables. Any change to an entity's columns needs a higher version.
 */
@Database(entities = {User.class, Baby.class, CommonData.class, AIComment.class, Course.class,
        Section.class, VersionUpdate.class, Lesson.class, Music.class}, version = 1, exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {
    // Callers reach DAOs only through these accessors, and each returns the same instance on every
    // call to a given database object.
    public abstract UserDao userDao();

    public abstract BabyDao babyDao();

    public abstract CommonDataDao commonDataDao();

    public abstract AiCommentDao aiCommentDao();

    public abstract CourseDao courseDao();

    public abstract SectionDao sectionDao();

    public abstract VersionUpdateDao versionUpdateDao();

    public abstract LessonDao lessonDao();

    public abstract MusicDao musicDao();
}
