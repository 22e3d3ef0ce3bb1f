/*
 * Turns a BabyInfoRes from the network into the one stored Baby row, and reads, edits or removes
 * that row through the shared database's BabyDao.
 */
package com.zenlenix.db.model;

import com.zenlenix.BaseApplication;
import com.zenlenix.db.Baby;
import com.zenlenix.db.DbManager;
import com.zenlenix.db.dao.BabyDao;
import com.zenlenix.net.bean.BabyInfoRes;

/**
 * The selected baby: the table holds that one baby only.
 */
public class BabyDbModel {

    /**
     * The DAO is fetched from the DbManager singleton on every call instead of being cached in a
     * field.
     */
    private static BabyDao dao() {
        return DbManager.getInstance().getDataBase().babyDao();
    }

    public static Baby getBaby() {
        return dao().load();
    }

    /**
     * Makes this baby the stored one.
     */
    public static Baby save(BabyInfoRes info) {
        Baby baby = new Baby();
        copy(info, baby);
        // Old rows are deleted before the save, so a baby with a different id does not stay
        // alongside the new one.
        dao().deleteAll();
        baby.save();
        return baby;
    }

    /**
     * Applies edited details to the stored baby, if it is this one.
     */
    public static void updateBabyInfo(BabyInfoRes info) {
        Baby baby = dao().load(info.babyId);
        if (baby != null) {
            copy(info, baby);
            baby.save();
        }
    }

    public static void clear() {
        dao().deleteAll();
        // Besides emptying the table, this resets the application's current baby id to 0.
        BaseApplication.instance.setBabyId(0);
    }

    /**
     * All ten fields are overwritten, id included, so the Baby ends up mirroring the response.
     */
    private static void copy(BabyInfoRes info, Baby baby) {
        baby.id = info.babyId;
        baby.name = info.name;
        baby.gender = info.gender;
        baby.headimg = info.headimg;
        baby.birthday = info.birthday;
        baby.familyId = info.familyId;
        baby.age = info.age;
        baby.dateCreated = info.dateCreated;
        baby.isSelect = info.isSelect;
        baby.isExchangeCourseProduct = info.isExchangeCourseProduct;
    }
}
