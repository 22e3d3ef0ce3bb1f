package com.zenlenix.db.dao;

import android.arch.persistence.room.ah;
import android.arch.persistence.room.b_2;
import android.arch.persistence.room.n;
import android.arch.persistence.room.s;

import com.zenlenix.db.Course;

@b_2
public interface CourseDao {

    @n
    void insert(Course course);

    @ah
    void update(Course course);

    /**
     * No WHERE clause, so this SQL removes every row in course.
     */
    @s(a = "delete from course")
    void deleteAll();

    /**
     * One row at most. With no ORDER BY, which row is not fixed.
     */
    @s(a = "select * from course limit(1)")
    Course load();


    /**
     * The :id name must match the parameter name.
     */
    @s(a = "select * from course where id=:id")
    Course load(int id);
}
