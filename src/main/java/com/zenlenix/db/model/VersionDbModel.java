/*
 * Merges a version announcement into the VersionUpdate row with the same version name, creating
 * that row when it is missing.
 */
package com.zenlenix.db.model;

import com.zenlenix.db.DbManager;
import com.zenlenix.db.VersionUpdate;
import com.zenlenix.net.response.VersionUpdateResponse;

public class VersionDbModel {

    /**
     * Stores the announced version (one row per version name) and returns the stored row.
     */
    public static VersionUpdate save(VersionUpdateResponse response) {
        VersionUpdate version = DbManager.getInstance().getDataBase().versionUpdateDao().load(response.version);
        if (version == null) {
            version = new VersionUpdate();
            version.versionName = response.version;
        }
        // Only these four fields come from the response; versionCode, path and status keep their
        // stored values, or stay unset on a new row.
        version.title = response.title;
        version.desc = response.desc;
        version.forcedUpdate = response.forcedUpdate;
        version.downloadUrl = response.downloadUrl;
        version.save();
        return version;
    }
}
