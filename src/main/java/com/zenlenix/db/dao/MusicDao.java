/*
 * Declares the Room data-access contract for the music table: inserting a list of rows, deleting
 * every row, and loading one term's rows ordered by musicId.
 */
package com.zenlenix.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.zenlenix.db.Music;

import java.util.List;

@Dao
public interface MusicDao {
    @Insert
    void insert(List<Music> musics);

    @Query("delete from music")
    void deleteAll();

    @Query("select * from music where courseTermName = :courseTermName order by musicId")
    List<Music> load(String courseTermName);
}
