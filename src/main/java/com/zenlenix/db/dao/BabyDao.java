package com.zenlenix.db.dao;

import android.arch.persistence.room.ah;
import android.arch.persistence.room.b_2;
import android.arch.persistence.room.n;
import android.arch.persistence.room.s;

import com.zenlenix.db.Baby;

@b_2
public interface BabyDao {
    @n
    void insert(Baby baby);

    @ah
    void update(Baby baby);

    @s(a = "delete from baby")
    void deleteAll();

    /**
     * Any one row, or null for an empty table. With no ORDER BY, which row comes back is not
     * fixed.
     */
    @s(a = "select * from baby limit(1)")
    Baby load();

    @s(a = "select * from baby where id=:id")
    Baby load(int id);
}
