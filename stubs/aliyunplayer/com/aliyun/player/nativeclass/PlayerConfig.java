// Stand-in for the Aliyun player SDK's buffer settings (device SDK, not served); the stand-in
// player keeps them but buffers nothing.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public int mMaxBufferDuration;
    public int mHighBufferDuration;
    public int mStartBufferDuration;
}
