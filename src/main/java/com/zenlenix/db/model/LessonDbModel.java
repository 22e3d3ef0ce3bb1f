/*
 * Converts server LessonBeans into Lesson rows, inserts them in one batch, and reads back the
 * lessons of a course.
 */
package com.zenlenix.db.model;

import com.zenlenix.db.DbManager;
import com.zenlenix.db.Lesson;
import com.zenlenix.net.bean.LessonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lessons of each course, in the order the server listed them.
 */
public class LessonDbModel {

    public static List<Lesson> loadAll(int courseId) {
        return DbManager.getInstance().getDataBase().lessonDao().loadAll(courseId);
    }

    public static List<Lesson> save(List<LessonBean> beans) {
        List<Lesson> lessons = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            LessonBean bean = beans.get(i);
            Lesson lesson = new Lesson();
            lesson.lessonId = bean.id;
            lesson.courseId = bean.courseId;
            // sort holds the 0-based list position, so the third bean gets 2 and the beans keep
            // their order in the rows.
            lesson.sort = i;
            lesson.name = bean.name;
            lesson.isPurchase = bean.isBuy();
            lesson.isFree = bean.isFree();
            lessons.add(lesson);
        }
        // All lessons go to the DAO in one call after the loop; nothing is deleted beforehand.
        DbManager.getInstance().getDataBase().lessonDao().insert(lessons);
        return lessons;
    }
}
