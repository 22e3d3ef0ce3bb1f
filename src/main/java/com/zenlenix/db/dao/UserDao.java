/*
 * Declares the Room data-access contract for the user table: inserting, updating and deleting
 * rows, plus loading one user either as the first row or by id.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.zenlenix.db.User;

@Dao
public interface UserDao {
    @Insert
    void insert(User user);

    @Update
    void update(User user);

    @Query("delete from user")
    void deleteAll();

    /**
     * The signed-in user, or null.
     */
    @Query("select * from user limit 1")
    User load();

    @Query("select * from user where id = :id")
    User load(int id);
}
