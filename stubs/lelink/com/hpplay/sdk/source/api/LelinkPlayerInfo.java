// Stand-in for the Lelink casting SDK's media description (device SDK, not served).
package com.hpplay.sdk.source.api;

public class LelinkPlayerInfo {
    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
