/*
 * Replaces the stored sections with those from a SectionBean list and reads them all back.
 */
package com.zenlenix.db.model;

import com.zenlenix.db.DbManager;
import com.zenlenix.db.Section;
import com.zenlenix.net.bean.SectionBean;

import java.util.List;

/**
 * The sections of the lesson last listed, in list order.
 */
public class SectionDbModel {

    public static void save(List<SectionBean> beans) {
        // Old sections are removed first, so only the latest list remains; each new section is
        // then saved on its own, one call per bean.
        DbManager.getInstance().getDataBase().sectionDao().deleteAll();
        for (SectionBean bean : beans) {
            Section section = new Section();
            section.sectionId = bean.id;
            section.name = bean.name;
            section.code = bean.code;
            section.image = bean.image;
            section.dayOfTheWeek = bean.dayOfTheWeek;
            section.save();
        }
    }

    public static List<Section> getAll() {
        return DbManager.getInstance().getDataBase().sectionDao().loadAll();
    }
}
