package com.belneno.mm.clazz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenlenix.utils.PrefsUtil;

import cn.jzvd.JzvdStd;

/**
 * Lesson video player: remembers which player engine it runs on (stored under key_player_type)
 * and how often playback failed, and reports the duration and the completion to its host.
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
        playerType = PrefsUtil.get(context, "key_player_type", 0);
    }

    public ClassJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerType = PrefsUtil.get(context, "key_player_type", 0);
    }

    /**
     * The clarity button opens the lesson screen's own clarity picker (360/480/720), which
     * remembers the choice.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == cn.jzvd.R.id.clarity && getContext() instanceof ClassDetailActivity) {
            ((ClassDetailActivity) getContext()).showVideoClarity();
            return;
        }
        super.onClick(v);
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
    public void onPrepared() {
        super.onPrepared();
        if (playListener != null) {
            playListener.setDuration(getDuration());
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (playListener != null) {
            playListener.play();
        }
    }
}
