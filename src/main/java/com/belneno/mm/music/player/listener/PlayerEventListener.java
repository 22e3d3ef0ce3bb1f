/*
 * Callbacks a player reports through: preparation, buffering percent, completion, error and stop.
 */
package com.belneno.mm.music.player.listener;

import android.media.MediaPlayer;

public interface PlayerEventListener {
    void onPrepared();
    void onBufferingUpdate(MediaPlayer mp, int percent);
    void onCompletion();
    void onError();
    void onStop();
}
