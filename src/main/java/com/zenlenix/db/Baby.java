/*
 * Room row for a baby, keyed by id. save() looks up the row with the same id and updates it if
 * found, otherwise inserts it.
 */
package com.zenlenix.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.zenlenix.db.dao.BabyDao;

/**
 * The baby the app currently shows.
 */
@Entity(tableName = "baby")
public class Baby extends BaseTable {
    @PrimaryKey
    public int id;
    public String name;
    public String gender;
    public String headimg;
    public String birthday;
    public int familyId;
    public String age;
    public long dateCreated;
    public boolean isSelect;
    public boolean isExchangeCourseProduct;

    @Override
    public long save() {
        BabyDao babyDao = getDao(BabyDao.class);
        if (babyDao.load(this.id) != null)
            babyDao.update(this);
        else
            babyDao.insert(this);
        // Always 0; no row id is returned.
        return 0;
    }
}
