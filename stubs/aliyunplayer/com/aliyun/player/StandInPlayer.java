// Stand-in for the Aliyun player SDK's player engine (device SDK, not served). It decodes
// nothing: prepare() measures a url source with MediaMetadataRetriever (duration, size) on a
// worker thread, then reports prepared; while started, a clock on the main thread advances the
// position, reports it as CurrentPosition info and reports completion at the end. A video-id
// source cannot be resolved without the vendor's service, so it prepares with duration 0 and one
// track per definition (FD, LD, SD) to switch between.
package com.aliyun.player;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;

/**
 * Plays nothing, unlike the SDK player, which decodes into the display it is given. A clock posted
 * on the main looper adds the uptime elapsed since the last tick to the position, once a second,
 * and reports it. Each prepare() or reset() bumps a generation number, so a measurement that
 * finishes after a newer prepare() or a reset() is dropped.
 */
final class StandInPlayer implements AliPlayer {
    private static final long TICK_MS = 1000;
    private static final String[] VOD_DEFINITIONS = {"FD", "LD", "SD"};
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PlayerConfig config = new PlayerConfig();
    private CacheConfig cacheConfig;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnPreparedListener preparedListener;
    private OnVideoSizeChangedListener videoSizeListener;
    private OnRenderingStartListener renderingStartListener;
    private OnInfoListener infoListener;
    private OnLoadingStatusListener loadingListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnTrackChangedListener trackChangedListener;
    private OnStateChangedListener stateListener;
    private String url;
    private String videoId;
    private String definition;
    private boolean autoPlay;
    private int state = idle;
    private int generation;
    private MediaInfo mediaInfo;
    private long duration;
    private long position;
    private long clockStart;
    private SurfaceHolder display;
    private float volume = 1f;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
            if (state != started) {
                return;
            }
            if (position >= duration) {
                setState(completion);
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            } else {
                main.postDelayed(this, TICK_MS);
            }
        }
    };

    @Override public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    @Override public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    @Override public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
    @Override public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { videoSizeListener = l; }
    @Override public void setOnRenderingStartListener(OnRenderingStartListener l) { renderingStartListener = l; }
    @Override public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
    @Override public void setOnLoadingStatusListener(OnLoadingStatusListener l) { loadingListener = l; }
    @Override public void setOnSeekCompleteListener(OnSeekCompleteListener l) { seekCompleteListener = l; }
    @Override public void setOnSubtitleDisplayListener(OnSubtitleDisplayListener l) { /* no subtitles are decoded */ }
    @Override public void setOnTrackChangedListener(OnTrackChangedListener l) { trackChangedListener = l; }
    @Override public void setOnStateChangedListener(OnStateChangedListener l) { stateListener = l; }
    @Override public void setOnSnapShotListener(OnSnapShotListener l) { /* no frames to snapshot */ }

    /**
     * The volume is stored but never applied, since no audio is produced.
     */
    @Override public void setVolume(float volume) { this.volume = volume; }
    /**
     * The holder is kept but nothing is ever drawn on it.
     */
    @Override public void setDisplay(SurfaceHolder holder) { display = holder; }
    @Override public void redraw() { }
    /**
     * The flag is ignored; there is no decoder to choose.
     */
    @Override public void enableHardwareDecoder(boolean enable) { }
    @Override public void setCacheConfig(CacheConfig config) { cacheConfig = config; }
    @Override public PlayerConfig getConfig() { return config; }
    @Override public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }
    @Override public long getDuration() { return duration; }
    @Override public MediaInfo getMediaInfo() { return mediaInfo; }

    @Override
    public void setDataSource(UrlSource source) {
        url = source.getUri();
        videoId = null;
        definition = "";
        setState(initalized);
    }

    @Override
    public void setDataSource(VidAuth source) {
        url = null;
        videoId = source.getVid();
        definition = source.getQuality();
        setState(initalized);
    }

    @Override
    public void prepare() {
        final int gen = ++generation;
        final String source = url;
        if (loadingListener != null) {
            loadingListener.onLoadingBegin();
        }
        new Thread(() -> {
            long[] measured = new long[3];
            String failure = null;
            if (source != null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (source.startsWith("http://") || source.startsWith("https://")) {
                        retriever.setDataSource(source, new HashMap<>());
                    } else {
                        retriever.setDataSource(source.startsWith("file:") ? Uri.parse(source).getPath() : source);
                    }
                    measured[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    measured[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    measured[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } catch (RuntimeException e) {
                    failure = String.valueOf(e.getMessage());
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                        // nothing was opened
                    }
                }
            }
            final String error = failure;
            main.post(() -> onMeasured(gen, source, measured, error));
        }, "aliplayer-prepare").start();
    }

    private static long parse(String value) {
        return value == null ? 0 : Long.parseLong(value.trim());
    }

    private void onMeasured(int gen, String source, long[] measured, String failure) {
        if (gen != generation) {
            return;
        }
        if (loadingListener != null) {
            loadingListener.onLoadingEnd();
        }
        if (failure != null) {
            setState(error);
            if (errorListener != null) {
                errorListener.onError(new ErrorInfo(ErrorCode.ERROR_NETWORK_COULD_NOT_CONNECT, failure, source));
            }
            return;
        }
        duration = measured[0];
        position = 0;
        List<TrackInfo> tracks = new ArrayList<>();
        if (videoId != null) {
            // A video id stands for the vendor's renditions: one track per definition.
            for (String d : VOD_DEFINITIONS) {
                tracks.add(new TrackInfo(tracks.size(), d, null, 0, 0));
            }
        } else {
            tracks.add(new TrackInfo(0, definition, source, (int) measured[1], (int) measured[2]));
        }
        mediaInfo = new MediaInfo(videoId, tracks);
        setState(prepared);
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged((int) measured[1], (int) measured[2]);
        }
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
        if (autoPlay) {
            start();
            info(InfoCode.AutoPlayStart, 0);
        }
    }

    @Override
    public void start() {
        if (state != prepared && state != paused) {
            return;
        }
        boolean first = state == prepared;
        clockStart = SystemClock.uptimeMillis();
        setState(started);
        if (first && renderingStartListener != null) {
            renderingStartListener.onRenderingStart();
        }
        main.post(tick);
    }

    private void advance() {
        if (state != started) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        position = Math.min(duration, position + now - clockStart);
        clockStart = now;
        info(InfoCode.CurrentPosition, position);
    }

    @Override
    public void pause() {
        if (state == started) {
            advance();
            main.removeCallbacks(tick);
            setState(paused);
        }
    }

    @Override
    public void stop() {
        main.removeCallbacks(tick);
        setState(stopped);
    }

    @Override
    public void reset() {
        generation++;
        main.removeCallbacks(tick);
        duration = 0;
        position = 0;
        setState(idle);
    }

    @Override
    public void release() {
        reset();
        completionListener = null;
        errorListener = null;
        preparedListener = null;
        infoListener = null;
        stateListener = null;
    }

    @Override
    public void seekTo(long target) {
        advance();
        position = Math.max(0, Math.min(duration, target));
        clockStart = SystemClock.uptimeMillis();
        info(InfoCode.CurrentPosition, position);
        if (seekCompleteListener != null) {
            main.post(() -> {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete();
                }
            });
        }
    }

    @Override
    public void selectTrack(int index) {
        if (trackChangedListener == null) {
            return;
        }
        // Reports success at once and leaves the source, size and position as they were. The SDK
        // switches the stream first and reports the change afterwards. With no track-change
        // listener set, the call does nothing at all.
        if (mediaInfo != null && index >= 0 && index < mediaInfo.getTrackInfos().size()) {
            trackChangedListener.onChangedSuccess(mediaInfo.getTrackInfos().get(index));
        } else {
            trackChangedListener.onChangedFail(null, new ErrorInfo(ErrorCode.ERROR_NETWORK_UNKNOWN, "no track " + index, null));
        }
    }

    private void info(InfoCode code, long value) {
        if (infoListener != null) {
            infoListener.onInfo(new InfoBean(code, value, null));
        }
    }

    private void setState(int newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }
}
