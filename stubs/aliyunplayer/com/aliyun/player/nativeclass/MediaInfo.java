// Stand-in for the Aliyun player SDK's media description (device SDK, not served).
package com.aliyun.player.nativeclass;

import java.util.List;

public class MediaInfo {
    private final String videoId;
    private final List<TrackInfo> trackInfos;

    public MediaInfo(String videoId, List<TrackInfo> trackInfos) {
        this.videoId = videoId;
        this.trackInfos = trackInfos;
    }

    public String getVideoId() {
        return videoId;
    }

    public List<TrackInfo> getTrackInfos() {
        return trackInfos;
    }
}
