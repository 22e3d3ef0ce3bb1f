/*
 * Declares the Room data-access contract for the section table: inserting and updating one
 * section, deleting all rows, and loading a single section by id or every section.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.zenlenix.db.Section;

import java.util.List;

@Dao
public interface SectionDao {
    @Insert
    void insert(Section section);

    @Update
    void update(Section section);

    @Query("delete from section")
    void deleteAll();

    @Query("select * from section where id = :id")
    Section load(long id);

    /**
     * In the order they were saved.
     */
    @Query("select * from section order by id")
    List<Section> loadAll();
}
