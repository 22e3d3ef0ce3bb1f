/*
 * Room data access for the common_data table, with the same five operations as BabyDao: insert,
 * update, delete all, load any one row, or load by id.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.room.Update;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.zenlenix.db.CommonData;

@Dao
public interface CommonDataDao {
    @Insert
    void insert(CommonData data);

    @Update
    void update(CommonData data);

    @Query("delete from common_data")
    void deleteAll();

    @Query("select * from common_data limit(1)")
    CommonData load();

    @Query("select * from common_data where id=:id")
    CommonData load(int id);

}
