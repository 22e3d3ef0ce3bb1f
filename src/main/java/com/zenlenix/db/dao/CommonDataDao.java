package com.zenlenix.db.dao;

import android.arch.persistence.room.ah;
import android.arch.persistence.room.b_2;
import android.arch.persistence.room.n;
import android.arch.persistence.room.s;

import com.zenlenix.db.CommonData;

@b_2
public interface CommonDataDao {
    @n
    void insert(CommonData data);

    @ah
    void update(CommonData data);

    @s(a = "delete from common_data")
    void deleteAll();

    /**
     * One row or null. With no ORDER BY, which row is not fixed.
     */
    @s(a = "select * from common_data limit(1)")
    CommonData load();

    /**
     * The :id name must match the parameter name.
     */
    @s(a = "select * from common_data where id=:id")
    CommonData load(int id);

}
