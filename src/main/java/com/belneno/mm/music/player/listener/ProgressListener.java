/*
 * Receives the playback position alongside the total duration, both as longs.
 */
package com.belneno.mm.music.player.listener;

public interface ProgressListener {
    void onProgress(long pos, long duration);
}
