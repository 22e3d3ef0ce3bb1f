package com.belneno.mm.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;

import cn.jzvd.JzvdStd;
import cn.jzvd.e;

public class JzvdStdAutoCompleteAfterFullscreen extends JzvdStd {
    public JzvdStdAutoCompleteAfterFullscreen(Context context) {
        super(context);
    }

    public JzvdStdAutoCompleteAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void l() {
        // When D equals 1 this runs its own start sequence; any other D defers to the base l().
        if (D == 1) {
            Log.d("JZVD", "startVideo [" + this.hashCode() + "] ");
            cn.jzvd.c.a = null;
            m();
            AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Focus is requested as a transient gain on the music stream, with aq as the listener.
            mAudioManager.requestAudioFocus(aq, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            e.b(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            b();
        } else {
            super.l();
        }
    }

    @Override
    public void j() {
        // Same D == 1 check: i() runs in place of the base j().
        if (D == 1) {
            i();
        } else {
            super.j();
        }
    }
}
