// Stand-in for the Aliyun player SDK's AliPlayer (device SDK, not served): an IPlayer that also
// takes a video-id source.
package com.aliyun.player;

import com.aliyun.player.source.VidAuth;

public interface AliPlayer extends IPlayer {
    void setDataSource(VidAuth source);
}
