package com.zenlenix.net.response;

public class VersionUpdateResponse {
    public String version;
    public String title;
    public String desc;
    public boolean forcedUpdate;
    /** Where the package of this version is downloaded from (VersionUpdate.downloadUrl). */
    public String downloadUrl;
}
