/*
 * Declares the database operations on the version_update table: adding and rewriting a
 * VersionUpdate row, and reading one back by its id or by its version name.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.zenlenix.db.VersionUpdate;

@Dao
public interface VersionUpdateDao {
    @Insert
    void insert(VersionUpdate versionUpdate);

    @Update
    void update(VersionUpdate versionUpdate);

    @Query("select * from version_update where id = :id")
    VersionUpdate load(long id);

    @Query("select * from version_update where version_name = :versionName")
    VersionUpdate load(String versionName);
}
