/*
 * Video page in the file pager. Once the lazy-load hook fires, it hands the item's URL to the
 * embedded player and starts playback. A listener on the player finishes the host activity when
 * the player reports stop. The fragment's pause, resume and destroy callbacks forward to static
 * Jzvd methods, which are not tied to this fragment's player field.
 */
package com.belneno.mm.h5;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.belneno.app.R;
import com.belneno.mm.clazz.PlaybackControl;
import com.belneno.mm.h5.data.H5FileBrowser;
import com.belneno.mm.player.MyJzvdStd;
import com.yuri.xlog.XLogger;

public class VideoFragment extends BaseMediaFragment {

    private MyJzvdStd videoPlayer;

    public static VideoFragment newInstance(H5FileBrowser.FileItem fileItem) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("file", fileItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_h5_video_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoPlayer = view.findViewById(R.id.videoPlayer);
        // Of the control callbacks only stop acts; isPlaying always reports false, and the rest do
        // nothing.
        videoPlayer.setOnPlayListener(new PlaybackControl() {

            @Override
            public boolean isPlaying() {
                return false;
            }

            @Override
            public void play() {

            }

            @Override
            public void pause() {

            }

            @Override
            public void stop() {
                // The fragment may already be detached when the player reports stop, so the
                // activity is checked before it is finished.
                if (getActivity() == null) return;
                getActivity().finish();
            }

            @Override
            public void setDuration(long duration) {

            }

            @Override
            public void setSubmitting(boolean isSubmitting) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated follows onViewCreated, so videoPlayer is already assigned when the
        // page is marked prepared.
        setPrepared(true);
    }

    @Override
    protected void lazyLoad() {
        XLogger.e();
        playVideo();
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // The second argument is the title handed to the player along with the URL.
        JZDataSource jzDataSource = new JZDataSource(fileItem.fileUrl, "视频播放");
        videoPlayer.setUp(jzDataSource, 0, cn.jzvd.JZMediaSystem.class);
        videoPlayer.startVideo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseAllVideos is static and takes no player, so its effect is not limited to this
        // fragment's videoPlayer.
        Jzvd.releaseAllVideos();
    }
}
