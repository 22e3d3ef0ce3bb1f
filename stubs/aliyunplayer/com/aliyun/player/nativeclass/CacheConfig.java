// Stand-in for the Aliyun player SDK's cache settings (device SDK, not served); the stand-in
// player keeps them but caches nothing.
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable;
    public int mMaxDurationS;
    public String mDir;
    public int mMaxSizeMB;
}
