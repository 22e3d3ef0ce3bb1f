/*
 * Stores four course identifiers through the CommonData DAO, updating the stored row in place or
 * starting a new one.
 */
package com.zenlenix.db.model;

import com.zenlenix.db.CommonData;
import com.zenlenix.db.DbManager;

/**
 * The course context last opened from home, kept in one row.
 */
public class CommonDataModel {

    public static void updateCourse(int courseId, int courseProductId, String courseProductType, int goodsId) {
        CommonData data = DbManager.getInstance().getDataBase().commonDataDao().load();
        // When no row is stored, a new CommonData is used; an existing row keeps any fields not
        // set here.
        if (data == null) {
            data = new CommonData();
        }
        data.courseId = courseId;
        data.courseProductId = courseProductId;
        data.courseProductType = courseProductType;
        data.goodsId = goodsId;
        data.save();
    }
}
