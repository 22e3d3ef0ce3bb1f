package com.zenlenix.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.zenlenix.db.dao.VersionUpdateDao;

/**
 * The unique index on version_name makes the database refuse a second row with an equal
 * versionName, even under a different id.
 */
@Entity(tableName = "version_update", indices = @Index(value = "version_name", unique = true))
public class VersionUpdate extends BaseTable {


    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "version_code")
    public String versionCode;

    @ColumnInfo(name = "version_name")
    public String versionName;

    /**
     * Starts as an empty string, so a fresh object stores that rather than NULL unless path is
     * assigned.
     */
    public String path = "";
    public String title;
    public String desc;
    public boolean forcedUpdate;
    public String status;

    @ColumnInfo(name = "download_url")
    public String downloadUrl;


    @Override
    public long save() {
        VersionUpdateDao versionUpdateDao = getDao(VersionUpdateDao.class);
        // Insert when no row has this id, update otherwise; the branch order is reversed from the
        // other entities but the effect is the same.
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
