package com.belneno.mm.clazz;

/**
 * Callbacks from a video player view to the screen that hosts it.
 */
public interface PlaybackControl {

    boolean isPlaying();

    void play();

    void pause();

    void stop();

    void setDuration(long duration);

    void setSubmitting(boolean submitting);
}
