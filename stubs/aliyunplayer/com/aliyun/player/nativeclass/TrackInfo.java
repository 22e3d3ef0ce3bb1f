// Stand-in for the Aliyun player SDK's track description (device SDK, not served).
package com.aliyun.player.nativeclass;

/**
 * Holds one track's index, definition, play url and frame size exactly as constructed.
 */
public class TrackInfo {
    private final int index;
    private final String vodDefinition;
    private final String vodPlayUrl;
    private final int videoWidth;
    private final int videoHeight;

    public TrackInfo(int index, String vodDefinition, String vodPlayUrl, int videoWidth, int videoHeight) {
        this.index = index;
        this.vodDefinition = vodDefinition;
        this.vodPlayUrl = vodPlayUrl;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public int getIndex() {
        return index;
    }

    public String getVodDefinition() {
        return vodDefinition;
    }

    public String getVodPlayUrl() {
        return vodPlayUrl;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
