/*
 * Maps one row of the section table to course, lesson and section ids plus display fields; save()
 * probes SectionDao by the current id and then updates or inserts.
 */
package com.zenlenix.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.zenlenix.db.dao.SectionDao;

@Entity(tableName = "section")
public class Section extends BaseTable {


    @PrimaryKey(autoGenerate = true)
    public long id;

    public int courseId;
    public int courseProductId;

    public int lessonId;
    public int sectionId;

    public String name;
    public String code;
    public int dayOfTheWeek;

    public String image;

    @Override
    public long save() {
        SectionDao sectionDao = getDao(SectionDao.class);
        // An existing row with this id is overwritten, otherwise a new row is added; 0 is returned
        // either way.
        if (sectionDao.load(this.id) != null)
            sectionDao.update(this);
        else
            sectionDao.insert(this);
        return 0;
    }
}
