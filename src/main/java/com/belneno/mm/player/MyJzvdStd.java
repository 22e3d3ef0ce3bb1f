package com.belneno.mm.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

import com.belneno.mm.clazz.PlaybackControl;

public class MyJzvdStd extends JzvdStd {

    public PlaybackControl playListener;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Visibility is set after super.init so the base setup does not overwrite it.
        topContainer.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        batteryTimeLayout.setVisibility(View.GONE);
        // Tapping backButton stops playback through playListener; nothing happens when no listener is set.
        backButton.setOnClickListener(view -> onFinishClick(view));
    }

    private void onFinishClick(View view) {
        if (null != playListener) {
            playListener.stop();
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // The two Show states hide batteryTimeLayout and show backButton after the base work;
        // changeUiToPlayingClear hides backButton.
        batteryTimeLayout.setVisibility(GONE);
        backButton.setVisibility(VISIBLE);
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        backButton.setVisibility(View.GONE);
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        batteryTimeLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
    }

    public void setOnPlayListener(PlaybackControl l ) {
        playListener = l;
    }
}
