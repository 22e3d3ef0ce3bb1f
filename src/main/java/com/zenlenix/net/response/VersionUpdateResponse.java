package com.zenlenix.net.response;

public class VersionUpdateResponse {
    public String version;
    public String title;
    public String desc;
    public boolean forcedUpdate;
}
