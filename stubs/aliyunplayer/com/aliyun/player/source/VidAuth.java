// Stand-in for the Aliyun player SDK's video-id source (device SDK, not served).
package com.aliyun.player.source;

public class VidAuth {
    private String vid;
    private String playAuth;
    private String quality;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVid() {
        return vid;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public void setQuality(String quality, boolean forceQuality) {
        this.quality = quality;
    }

    public String getQuality() {
        return quality;
    }
}
