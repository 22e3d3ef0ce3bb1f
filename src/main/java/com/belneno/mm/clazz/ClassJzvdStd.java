package com.belneno.mm.clazz;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Lesson video player: remembers which player engine it runs on and how often playback failed,
 * and reports completion to its host.
 */
public class ClassJzvdStd extends JzvdStd {

    /**
     * 0 PlayerSettings, 1 PlayerTypeOne, 2 the system player.
     */
    public int playerType;
    /**
     * Playback errors seen by this view.
     */
    public int errorCount;

    private PlaybackControl playListener;

    public ClassJzvdStd(Context context) {
        super(context);
    }

    public ClassJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayListener(PlaybackControl listener) {
        this.playListener = listener;
    }

    @Override
    public void onStateError() {
        super.onStateError();
        errorCount++;
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (playListener != null) {
            playListener.play();
        }
    }
}
