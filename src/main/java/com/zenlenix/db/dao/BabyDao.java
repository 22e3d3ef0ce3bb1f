/*
 * Room data access for the baby table: insert, update by key, delete every row, and load either an
 * arbitrary single row or the row with a given id.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.room.Update;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.zenlenix.db.Baby;

@Dao
public interface BabyDao {
    @Insert
    void insert(Baby baby);

    @Update
    void update(Baby baby);

    @Query("delete from baby")
    void deleteAll();

    @Query("select * from baby limit(1)")
    Baby load();

    @Query("select * from baby where id=:id")
    Baby load(int id);
}
