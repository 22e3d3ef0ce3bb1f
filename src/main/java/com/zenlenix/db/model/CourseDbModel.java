/*
 * Saves each CourseBean in the list as a new Course carrying its four identifiers; stored courses
 * are not removed first, and the list must not be null.
 */
package com.zenlenix.db.model;

import com.zenlenix.db.Course;
import com.zenlenix.net.bean.CourseBean;

import java.util.List;

public class CourseDbModel {

    public static void save(List<CourseBean> list) {
        for (CourseBean bean : list) {
            Course course = new Course();
            course.id = bean.id;
            course.courseId = bean.courseId;
            course.courseProductId = bean.courseProductId;
            course.courseProductType = bean.courseProductType;
            course.save();
        }
    }
}
