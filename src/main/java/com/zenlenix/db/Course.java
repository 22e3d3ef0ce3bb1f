/*
 * Room row linking a course to its product and product type. save() updates the row with the same
 * id, or inserts it when none exists.
 */
package com.zenlenix.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.zenlenix.db.dao.CourseDao;

@Entity(tableName = "course")
public class Course extends BaseTable {
    @PrimaryKey
    public int id;
    public int courseId;
    public int courseProductId;
    public String courseProductType;

    @Override
    public long save() {
        CourseDao dao = getDao(CourseDao.class);
        if (dao.load(this.id) != null)
            dao.update(this);
        else
            dao.insert(this);
        return 0;
    }
}
