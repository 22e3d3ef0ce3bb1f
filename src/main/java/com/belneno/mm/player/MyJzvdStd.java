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
    public void a(Context context) {
        super.a(context);
        // Visibility is set after super.a so the base setup does not overwrite it.
        U.setVisibility(View.VISIBLE);
        au.setVisibility(View.GONE);
        aA.setVisibility(View.GONE);
        // Tapping au stops playback through playListener; nothing happens when no listener is set.
        au.setOnClickListener(view -> onFinishClick(view));
    }

    private void onFinishClick(View view) {
        if (null != playListener) {
            playListener.stop();
        }
    }

    @Override
    public void M() {
        super.M();
        // M() and O() hide aA and show au after the base work; N() hides au.
        aA.setVisibility(GONE);
        au.setVisibility(VISIBLE);
    }

    @Override
    public void N() {
        super.N();
        au.setVisibility(View.GONE);
    }

    @Override
    public void O() {
        super.O();
        aA.setVisibility(View.GONE);
        au.setVisibility(View.VISIBLE);
    }

    @Override
    public void V() {
        super.V();
    }

    public void setOnPlayListener(PlaybackControl l ) {
        playListener = l;
    }
}
