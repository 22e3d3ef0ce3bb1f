/*
 * Room row holding the course, lesson, section and content ids of one entry, keyed by id. save()
 * updates the row with the same id if one exists, otherwise inserts it.
 */
package com.zenlenix.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.zenlenix.db.dao.CommonDataDao;

/**
 * The course the user last opened from home.
 */
@Entity(tableName = "common_data")
public class CommonData extends BaseTable {
    @PrimaryKey
    public int id;
    public int babyId;
    public int courseId;
    public int courseProductId;
    public int lessonId;
    public int sectionId;
    public int contentId;
    public int goodsId;
    public String courseProductType;
    public String levelName;
    public String lessonName;

    @Override
    public long save() {
        // The lookup first is needed because a plain insert of an existing id would fail.
        CommonDataDao dao = getDao(CommonDataDao.class);
        if (dao.load(this.id) != null)
            dao.update(this);
        else
            dao.insert(this);
        return 0;
    }
}
