/*
 * Plays one video full screen from a title and URL that start() passes as intent extras. onCreate
 * reads the extras and, when the URL is empty, shows a non-cancelable exit dialog. Otherwise it
 * wires the player's back button to finish() and starts playback at once. The lifecycle hooks hand
 * pause, resume and release to static Jzvd calls.
 */
package com.belneno.mm.player;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.jzvd.Jzvd;
import cn.jzvd.JZDataSource;

import com.zenlenix.dialog.CommonDialog;
import com.zenlenix.widgets.BaseTitleActivity;
import com.belneno.app.R;
import com.belneno.mm.clazz.PlaybackControl;
import com.belneno.mm.player.media.PlayerSettings;
import com.yuri.xlog.XLogger;

public class SimpleVideoPlayActivity extends BaseTitleActivity {

    private MyJzvdStd videoPlayer;

    private String title;

    private String url;

    /**
     * Title and url travel as the extras that onCreate reads back under the same keys.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.setClass(context, SimpleVideoPlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_video_play);

        setNoTitle();

        // The screen stays on and the status bar stays hidden for the whole activity, not only
        // while playing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        // A null or empty URL ends setup here, so videoPlayer stays null and playback never
        // starts.
        if (TextUtils.isEmpty(url)) {
            XLogger.e( "url:" + url);
            // The dialog cannot be cancelled, so its one button, through onExitClicked, is the way
            // out.
            CommonDialog.builder(this).setMessage("视频地址不能为空").setCancelable( false).setPositiveButton("退出", this::onExitClicked).build().show(this);
            return;
        }

        XLogger.e("url:" + url);

        videoPlayer = findViewById(R.id.video_player);

        // Only stop() does anything here: MyJzvdStd's back button calls it to close the activity.
        // The other callbacks are empty, and isPlaying() always returns false.
        videoPlayer.setOnPlayListener(new PlaybackControl() {
            @Override
            public void pause() {

            }

            @Override
            public void play() {

            }

            @Override
            public void setDuration(long duration) {

            }

            @Override
            public void setSubmitting(boolean active) {

            }

            @Override
            public boolean isPlaying() {
                return false;
            }

            @Override
            public void stop() {
                finish();
            }
        } );

        playVideo();

    }

    private void onExitClicked(DialogInterface dialog, int which) {
        finish();
    }


    private void playVideo() {
        // The data source is built from url and title before setUp() is given it, 0 and
        // PlayerSettings.class.
        videoPlayer.setUp(new JZDataSource(url, title), 0,
                PlayerSettings.class);
        // startVideo() runs right after setUp(), so playback begins without a tap.
        videoPlayer.startVideo();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is a static call, so it runs even when onCreate returned early and no player was
        // set up.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every Jzvd player once the activity's own teardown has run.
        Jzvd.releaseAllVideos();
    }
}
