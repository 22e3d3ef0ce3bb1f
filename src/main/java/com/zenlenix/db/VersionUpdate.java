package com.zenlenix.db;

import android.arch.persistence.room.a_2;
import android.arch.persistence.room.h;
import android.arch.persistence.room.m;
import android.arch.persistence.room.q;

import com.zenlenix.db.dao.VersionUpdateDao;

@h(a = "version_update", b = @m(a = "version_name", c = true))
public class VersionUpdate extends BaseTable {


    @q(a = true)
    public long id;

    @a_2(a = "version_code")
    public String versionCode;

    @a_2(a = "version_name")
    public String versionName;

    public String path = "";
    public String title;
    public String desc;
    /**
     * A primitive, so a new object starts as false and never holds null.
     */
    public boolean forcedUpdate;
    public String status;

    @a_2(a = "download_url")
    public String downloadUrl;


    @Override
    public long save() {
        VersionUpdateDao versionUpdateDao = getDao(VersionUpdateDao.class);
        // Checks for absence first, the reverse of the other tables' save, with the same result:
        // insert for an unknown id, update for a known one. Returns 0 either way.
        if (versionUpdateDao.load(this.id)==null)
            versionUpdateDao.insert(this);
        else
            versionUpdateDao.update(this);
        return 0;
    }

    @Override
    public String toString() {
        return "VersionUpdate{" +
                "id=" + id +
                ", versionCode='" + versionCode + '\'' +
                ", versionName='" + versionName + '\'' +
                ", path='" + path + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", forcedUpdate=" + forcedUpdate +
                ", status='" + status + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
