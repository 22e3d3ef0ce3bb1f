/*
 * Wraps an AliPlayer in an abstract FrameLayout whose control layout is supplied by a subclass
 * through getLayoutId. Construction creates the player before inflating the views, so the surface
 * callbacks can attach the player's display. Player callbacks flow into handleInfo, handleError
 * and onStateChanged, which cache position and state in fields and drive the seek bar and time
 * labels. Callers set a source with playUrl, playVid or playVidWithQuality, then call
 * prepareAliPlayer; pause, reset and completion store the position through PlaybackProgressStore.
 * The UI hooks are left empty for subclasses, and the "progress timer" is only a flag that gates
 * updateProgress.
 */
package com.belneno.mm.player.aliyun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.JZUtils;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.zenlenix.utils.ToastUtils;
import com.belneno.app.R;
import com.belneno.mm.player.PlaybackProgressStore;
import com.yuri.xlog.XLogger;

import java.util.List;

/**
 * @description 自定义播放控件
 */
public abstract class AliyunVideoView extends FrameLayout implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;
    public static final int SCREEN_TINY = 2;
    /**
     * Movement in pixels from the touch-down point that a fullscreen drag must exceed before it is
     * locked into seek, brightness or volume mode.
     */
    public static final int SWIPE_THRESHOLD = 80;

    protected AliPlayer player;

    /**
     * Stays -1 until one of the setScreen* methods runs; onTouch only starts new gestures while
     * this equals SCREEN_FULLSCREEN.
     */
    public int screenMode = -1;

    public ImageView startButton;
    public SeekBar progressBar;
    public ImageView fullscreenButton;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public ViewGroup topLayout;
    public ViewGroup bottomLayout;
    public TextView qualityView;

    /**
     * Last state number delivered by the player's state-change listener, compared against IPlayer
     * constants; it is 0 until the first callback arrives.
     */
    private int playState = 0;
    protected boolean touching;
    protected float downX;
    protected float downY;
    protected boolean changingVolume;
    protected boolean changingPosition;
    protected boolean changingBrightness;
    /**
     * Gesture fields below are captured on ACTION_DOWN or when a gesture mode locks in, and are
     * reused by every later ACTION_MOVE and the final ACTION_UP.
     */
    protected long gestureStartPosition;
    protected int startVolume;
    protected float startBrightness;
    protected long seekTargetPosition;
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Playback position in milliseconds, taken from CurrentPosition info events; a new data source
     * sets it back to 0.
     */
    private long currentPosition;
    /**
     * Not a real timer: it only decides whether updateProgress writes to the views, so stopping it
     * freezes the bar and labels while the player keeps running.
     */
    private boolean progressTimerRunning = false;
    /**
     * Seek-bar percent the user released at, or -1 when no drag-seek is pending; updateProgress
     * uses it to ignore stale position reports until playback catches up.
     */
    public int pendingSeekProgress = -1;
    public long pendingPosition = 0;

    private AudioManager audioManager;

    /**
     * Definition code the current source was requested with or last switched to; changeQuality
     * compares against it to skip a switch to the same track.
     */
    private String quality = "LD";

    public AliyunVideoView(Context context) {
        super(context);
        init(context);
    }

    public AliyunVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The player must exist before initViews registers the surface callback, because
     * surfaceCreated hands the holder to the player only when it is non-null.
     */
    private void init(Context context) {
        XLogger.e();
        initPlayer(context);
        initViews(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initViews(Context context) {
        XLogger.e();
        //每个布局子控件的初始化
        View.inflate(context, getLayoutId(), this);

        startButton = (ImageView) findViewById(R.id.start);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        progressBar = (SeekBar) findViewById(R.id.bottom_seek_progress);
        currentTimeView = (TextView) findViewById(R.id.current);
        totalTimeView = (TextView) findViewById(R.id.total);
        bottomLayout = (ViewGroup) findViewById(R.id.layout_bottom);
        topLayout = (ViewGroup) findViewById(R.id.layout_top);
        qualityView = (TextView) findViewById(R.id.tv_video_quality);

        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        bottomLayout.setOnClickListener(this);

        // Screen size is read once here, and onTouch scales swipe distances against it, so a later
        // rotation does not update these values.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_container);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                XLogger.e("" + surfaceHolder);
                if (null != player) {
                    // Attaches the rendering surface; until this runs the player has nowhere to
                    // draw video.
                    player.setDisplay(surfaceHolder);
                } else {
                    XLogger.i("ali player is null");
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                XLogger.e();
                if (null != player) {
                    // Asks the player to redraw after the surface changes size or format, so the
                    // picture matches the new dimensions.
                    player.redraw();
                } else {
                    XLogger.i("ali player is null");
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                XLogger.e();
                if (null != player) {
                    // Detaches the surface before it is destroyed, so the player does not keep
                    // rendering into a dead holder.
                    player.setDisplay(null);
                } else {
                    XLogger.i("ali player is null");
                }
            }
        });
        // The surface is both clickable and touchable; onTouch returns false, so the click still
        // reaches onClick after the gesture handling.
        surfaceView.setOnClickListener(this);
        surfaceView.setOnTouchListener(this);
    }

    protected abstract int getLayoutId();

    public void initPlayer(Context context) {
        XLogger.e();
        // Uses the application context so the AudioManager does not hold on to the hosting
        // activity.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        player = AliPlayerFactory.createAliPlayer(context);
        player.setVolume(1.0f);
        // Each listener only forwards to a private method, keeping the SDK callbacks thin and
        // routing behavior through this class's hooks.
        player.setOnCompletionListener(() -> onPlayerComplete());
        player.setOnErrorListener(info -> onPlayerError(info));

        player.setOnPreparedListener(() -> onPlayerPrepared());

        player.setOnVideoSizeChangedListener((width, height) -> onVideoSizeChanged(width, height));

        player.setOnRenderingStartListener(() -> onRenderingStart());

        player.setOnInfoListener(bean -> onPlayerInfo(bean));

        // Loading events are only logged; buffering progress reaches the UI through
        // BufferedPosition info events instead.
        player.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                XLogger.e("ali play loading begin");
            }

            @Override
            public void onLoadingProgress(int percent, float kbps) {
                XLogger.e("ali play loading progress.percent:" + percent + ",kbps:" + kbps);
            }

            @Override
            public void onLoadingEnd() {
                XLogger.e("ali play loading end");
            }
        });

        player.setOnSeekCompleteListener(() -> onSeekComplete());

        player.setOnSubtitleDisplayListener(new IPlayer.OnSubtitleDisplayListener() {
            @Override
            public void onSubtitleShow(long id, String data) {
                XLogger.e("ali play subtitle show.id:" + id + ",data:" + data);
            }

            @Override
            public void onSubtitleHide(long id) {
                XLogger.e("ali play subtitle hide");
            }
        });

        player.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {
                XLogger.e("ali play track change success");
                if (trackInfo.getVodDefinition().equals("FD")) {
                    qualityView.setText("流畅");
                    ToastUtils.show("已切换至流畅");
                } else if (trackInfo.getVodDefinition().equals("LD")) {
                    qualityView.setText("标清");
                    ToastUtils.show("已切换至标清");
                } else if (trackInfo.getVodDefinition().equals("SD")) {
                    qualityView.setText("高清");
                    ToastUtils.show("已切换至高清");
                }
                // The stored definition follows the new track even when it matches none of the
                // three labels above, in which case the label text is left unchanged.
                quality = trackInfo.getVodDefinition();
                onTrackChanged(trackInfo);
            }

            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
                XLogger.i("ali play track change fail.error.code:" + errorInfo.getCode() + ",msg:" + errorInfo.getMsg() + ",extra:" + errorInfo.getExtra());
                ToastUtils.show("切换清晰度失败");
            }
        });

        player.setOnStateChangedListener(state -> onStateChanged(state));

        player.setOnSnapShotListener((bm, with, height) -> onSnapshot(bm, with, height));
    }

    /**
     * Routes the player's completion callback into onAutoCompletion, which resets the player and
     * stores a zero position.
     */
    private void onPlayerComplete() {
        XLogger.e("ali play complete");

        onAutoCompletion();
    }

    /**
     * Logs the full error before handing it to handleError, which maps the code to a message and
     * reports it.
     */
    private void onPlayerError(ErrorInfo errorInfo) {
        XLogger.i("ali play error code:" + errorInfo.getCode() + ",msg:" + errorInfo.getMsg() + ",extra:" + errorInfo.getExtra());

        handleError(errorInfo);
    }

    /**
     * Once prepared, the track list is only logged, then onStatePrepared lets subclasses react.
     */
    private void onPlayerPrepared() {
        XLogger.e("ali play onPrepared");

        if (null == player) {
            XLogger.i("aliPlayer is null");
            return;
        }

        // getTrackInfos is guarded against null here but iterated without that guard in
        // changeQuality.
        List<TrackInfo> trackInfos = player.getMediaInfo().getTrackInfos();
        if (null == trackInfos) {
            XLogger.i("trackInfos is null");
        } else {
            int size = trackInfos.size();
            for (int i = 0; i < size; i++) {
                TrackInfo trackInfo = trackInfos.get(i);
                XLogger.e("video.width:" + trackInfo.getVideoWidth() + ",height:" + trackInfo.getVideoHeight() + ",url:" + trackInfo.getVodPlayUrl());
            }
        }

        onStatePrepared();
    }

    private static void onVideoSizeChanged(int width, int height) {
        XLogger.e("ali play video size change width:" + width + ",height:" + height);
    }

    private static void onRenderingStart() {
        XLogger.e("ali play render start");
    }

    private void onPlayerInfo(InfoBean infoBean) {
        handleInfo(infoBean);
    }

    private static void onSeekComplete() {
        XLogger.e("ali play seek complete");
    }

    /**
     * The stored state drives getState and isPlaying; a started state turns the progress flag on,
     * while a pause only invokes the onLayoutUpdate hook and leaves the flag as it was.
     */
    private void onStateChanged(int newState) {
        XLogger.e("ali play state change:" + newState);

        this.playState = newState;

        if (IPlayer.started == newState) {
            onStatePlaying();
        } else if (IPlayer.paused == newState) {
            onLayoutUpdate();
        }
    }

    private static void onSnapshot(Bitmap bm, int with, int height) {
        XLogger.e("ali play snapshot result.width:" + with + ",height:" + height);
    }

    /**
     * Only sets the source and clears UI state; playback begins when prepareAliPlayer is called
     * afterwards.
     */
    public void playUrl(String url, String title) {
        XLogger.e("url:" + url);
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(url);
        urlSource.setTitle(title);
        player.setDataSource(urlSource);

        resetUi();

        // Clearing the cached position keeps a pause or reset issued before the first position
        // event from saving the previous video's position.
        currentPosition = 0;
    }

    /**
     * Requests the "LD" definition, which matches the initial value of the quality field.
     */
    public void playVid(String vid, String playAuth) {
        playVidWithQuality(vid, playAuth, "LD");
    }

    public void playVidWithQuality(String vid, String playAuth, String definition) {
        this.quality = definition;
        VidAuth vidAuth = new VidAuth();
        vidAuth.setVid(vid);
        vidAuth.setPlayAuth(playAuth);
        // Passes the requested definition to the source so the player opens that track first; the
        // field above is updated so changeQuality can compare against it.
        vidAuth.setQuality(definition, true);
        player.setDataSource(vidAuth);

        resetUi();

        currentPosition = 0;
    }

    /**
     * Switches to the track whose VOD definition equals the argument; the on-screen label and the
     * quality field change only in the track-changed callback.
     */
    public void changeQuality(String definition) {
        XLogger.e("quality:" + definition);

        // The comparison is against the definition last passed to playVidWithQuality or the
        // track most recently switched to.
        if (definition.equals(quality)) {
            return;
        }

        ToastUtils.show("正在切换清晰度");

        // If no track matches, index stays 0 and the first track index is selected; with several
        // matches, the last one wins.
        int index = 0;
        List<TrackInfo> tracks = player.getMediaInfo().getTrackInfos();
        for (TrackInfo info : tracks) {
            XLogger.e("definition:" + info.getVodDefinition());
            if (definition.equals(info.getVodDefinition())) {
                index = info.getIndex();
            }
        }
        player.selectTrack(index);
    }

    public void onTrackChanged(TrackInfo trackInfo) {

    }

    /**
     * Call after setting a data source; it configures caching and buffering, then starts
     * asynchronous preparation, and auto-play starts playback once prepared.
     */
    public void prepareAliPlayer() {
        XLogger.e();

        if (null == player) {
            XLogger.i("aliPlayer is null");
            return;
        }

        // Hardware decoding is requested here; the player can still fall back, which handleInfo
        // logs as SwitchToSoftwareVideoDecoder.
        player.enableHardwareDecoder(true);

        //本地缓存
        CacheConfig cacheConfig = new CacheConfig();
        //开启缓存功能
        cacheConfig.mEnable = true;
        //能够缓存的单个文件最大时长。超过此长度则不缓存
        cacheConfig.mMaxDurationS = 100;
        //缓存目录的位置
        cacheConfig.mDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belneno/caches";
        //缓存大小，单位：MB
        cacheConfig.mMaxSizeMB = 500;
        //设置缓存配置
        player.setCacheConfig(cacheConfig);

        //播放器配置
        PlayerConfig playerConfig = player.getConfig();
        //最大缓冲时长
        playerConfig.mMaxBufferDuration = 50000;
        //高缓冲时长
        playerConfig.mHighBufferDuration = 5000;
        //起播缓冲区时长
        playerConfig.mStartBufferDuration = 2000;

        // Auto-play must be set before prepare so the player starts by itself when preparation
        // completes, triggering onStateChanged with the started state.
        player.setAutoPlay(true);

        player.prepare();

        // Called after prepare so the bar and time labels read zero while the source loads.
        onStatePreparing();
    }

    /********************** 重要事件回调 ***********************/

    protected void resetUi() {
        // Base reset only freezes progress updates; subclasses can add view changes, and playUrl,
        // playVid and reset all pass through here.
        stopProgressTimer();
    }

    /**************/
    // 播放状态
    /**************/

    public void onReleaseUi() {
    }

    /**
     * 视频准备中
     */
    protected void onStatePreparing() {
        XLogger.log("onStatePreparing  [" + this.hashCode() + "] ");
        // Zeroes both progress layers and both time labels so values from the previous video do
        // not show.
        resetProgressAndTime();
    }

    /**
     * 视频准备完成
     */
    protected void onStatePrepared() {
        XLogger.log("onPrepared  [" + this.hashCode() + "] ");
    }

    /**
     * Null-guarded wrapper around the player's seek; the gesture and seek-bar paths call
     * player.seekTo directly instead.
     */
    private void seekTo(long position) {
        if (null == player) {
            return;
        }

        player.seekTo(position);
    }

    /**
     * 正在播放
     */
    protected void onStatePlaying() {
        XLogger.log("onStatePlaying  [" + this.hashCode() + "] ");
        // Enables progress updates; handleInfo keeps feeding updateProgress, which now writes to
        // the views.
        startProgressTimer();
    }

    /**
     * 播放错误
     */
    public void onStateError(String errorMsg) {
        XLogger.log("onStateError  [" + this.hashCode() + "]  " + errorMsg);
        stopProgressTimer();
        if (null != player) {
            player.reset();
        }
    }

    /**
     * 播放完成
     */
    public void onStateAutoComplete() {
        XLogger.log("onStateAutoComplete  [" + this.hashCode() + "] ");
        stopProgressTimer();
        // Forces the bar to full and copies the total time into the current label, since the last
        // position report may fall short of the end.
        progressBar.setProgress(100);
        currentTimeView.setText(totalTimeView.getText());
    }

    /**
     * Hook invoked when the player reports a pause; empty here.
     */
    protected void onLayoutUpdate() {

    }

    /**
     * 播放结束
     */
    public void onAutoCompletion() {
        XLogger.log("onAutoCompletion  [" + this.hashCode() + "] ");
        stopProgressTimer();
        dismissProgressDialog();
        dismissVolumeDialog();
        dismissBrightnessDialog();
        onStateAutoComplete();

        if (null == player) {
            return;
        }

        // Saving 0 makes the next open of this video start from the beginning; it reads the media
        // info, so it comes before the reset.
        PlaybackProgressStore.saveProgress(getContext(), player.getMediaInfo().getVideoId(), 0);
        player.reset();
    }

    public void onControlsHide() {
    }

    /********************** 普通事件回调 ***********************/

    /**
     * 播放暂停，播放器部分
     */
    @Override
    public void onClick(View v) {
        // Only the start button is handled: it toggles between started and paused, and a prepared
        // but not yet started player is started too.
        int id = v.getId();
        if (id == R.id.start) {
            if (getState() == IPlayer.started) {
                pause();
            } else if (getState() == IPlayer.paused || getState() == IPlayer.prepared) {
                start();
            }
        }
    }

    public void setScreenNormal() {
        screenMode = SCREEN_NORMAL;
    }

    public void setScreenFullscreen() {
        screenMode = SCREEN_FULLSCREEN;
    }

    public void setScreenTiny() {
        screenMode = SCREEN_TINY;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            long duration = getDuration();
            currentTimeView.setText(JZUtils.stringForTime(progress * duration / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        XLogger.log("bottomProgress onStartTrackingTouch [" + this.hashCode() + "] ");
        // Stops position reports from moving the thumb while the user drags it.
        stopProgressTimer();
        // Stops every ancestor from intercepting touches, so a scrolling parent cannot take over
        // the horizontal drag.
        for (ViewParent vpdown = getParent(); vpdown != null; vpdown = vpdown.getParent()) {
            vpdown.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        XLogger.log("bottomProgress onStopTrackingTouch [" + this.hashCode() + "] ");
        startProgressTimer();
        for (ViewParent vpup = getParent(); vpup != null; vpup = vpup.getParent()) {
            vpup.requestDisallowInterceptTouchEvent(false);
        }
        // Seeking is applied only while started or paused; in other states the drag is dropped and
        // the bar is corrected by later updates.
        if (getState() != IPlayer.started && getState() != IPlayer.paused) {
            return;
        }

        // Converts percent to milliseconds: progress 40 on a 300000 ms video seeks to 120000 ms.
        long time = seekBar.getProgress() * getDuration() / 100;
        // Remembers the target percent so updateProgress ignores lower position reports that
        // arrive before the seek takes effect.
        pendingSeekProgress = seekBar.getProgress();
        if (null != player) {
            player.seekTo(time);
        }
        XLogger.log("seekTo " + time + " [" + this.hashCode() + "] ");
    }

    /**
     * 播放器部分
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {

            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                // Each touch-down clears all gesture modes, so every drag chooses its mode afresh.
                case MotionEvent.ACTION_DOWN:
                    touching = true;

                    downX = x;
                    downY = y;
                    changingVolume = false;
                    changingPosition = false;
                    changingBrightness = false;

                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - downX;
                    float deltaY = y - downY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);

                    // New gestures lock in only in fullscreen, and only the first time the finger
                    // moves past the threshold during this drag.
                    if (screenMode == SCREEN_FULLSCREEN) {
                        if (!changingPosition && !changingVolume && !changingBrightness) {
                            if (absDeltaX > SWIPE_THRESHOLD || absDeltaY > SWIPE_THRESHOLD) {

                                stopProgressTimer();

                                // Horizontal movement of at least the threshold wins over
                                // vertical, so a diagonal drag seeks; during an error no mode is
                                // chosen at all.
                                if (absDeltaX >= SWIPE_THRESHOLD) {

                                    // 播放出错状态
                                    if (getState() != IPlayer.error) {
                                        changingPosition = true;
                                        // The cached position from info events is the base that
                                        // horizontal movement is added to.
                                        gestureStartPosition = getCurrentPositionWhenPlaying();
                                    }

                                } else {
                                    if (downX < screenWidth * 0.5f) {//左侧改变亮度
                                        changingBrightness = true;
                                        WindowManager.LayoutParams lp = JZUtils.getWindow(getContext()).getAttributes();
                                        // A negative window brightness means the window follows
                                        // the system setting, so the start value is read from
                                        // system settings on the 0 to 255 scale.
                                        if (lp.screenBrightness < 0) {
                                            try {
                                                startBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                                XLogger.log("current system brightness: " + startBrightness);
                                            } catch (Settings.SettingNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // Converts the window's 0 to 1 brightness to the same
                                            // 0 to 255 scale as the system setting.
                                            startBrightness = lp.screenBrightness * 255f;
                                            XLogger.log("current activity brightness: " + startBrightness);
                                        }
                                    } else {//右侧改变声音
                                        changingVolume = true;
                                        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    }
                                }
                            }
                        }
                    }

                    if (changingPosition) {
                        long duration = getDuration();
                        // One full screen width of horizontal drag moves by the whole duration: on
                        // a 1080 px screen with a 600000 ms video, dragging 540 px right adds
                        // 300000 ms.
                        seekTargetPosition = (int) (gestureStartPosition + duration * deltaX / screenWidth);
                        // The target is capped at the duration; leftward drags reduce it below the
                        // start position.
                        if (seekTargetPosition > duration) {
                            seekTargetPosition = duration;
                        }
                        String seekTime = JZUtils.stringForTime(seekTargetPosition);
                        String totalTime = JZUtils.stringForTime(duration);
                        showProgressDialog(deltaX, seekTime, seekTargetPosition, totalTime, duration);
                    }
                    if (changingVolume) {
                        // Screen y grows downward, so the sign is flipped to make an upward swipe
                        // positive.
                        deltaY = -deltaY;
                        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // One third of the screen height covers the full volume range: with max 15
                        // and a 1920 px screen, a 640 px upward swipe gives 15 * 640 * 3 / 1920 =
                        // 15 steps.
                        int deltaVolume = (int) (max * deltaY * 3 / screenHeight);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startVolume + deltaVolume, 0);
                        //dialog中显示百分比
                        int volumePercent = (int) (startVolume * 100 / max + deltaY * 3 * 100 / screenHeight);
                        showVolumeDialog(-deltaY, volumePercent);
                    }

                    if (changingBrightness) {
                        deltaY = -deltaY;
                        // Also one third of the screen height for the full range: on a 1920 px
                        // screen, a 640 px upward swipe adds 255.
                        int deltaBrightness = (int) (deltaY * 255 * 3 / screenHeight);
                        WindowManager.LayoutParams lp = JZUtils.getWindow(getContext()).getAttributes();
                        if (startBrightness + deltaBrightness >= 255f) {
                            // Results are kept between 0.01 and 1; the lower bound stays above
                            // zero rather than making the window fully dark.
                            lp.screenBrightness = 1f;
                        } else if (startBrightness + deltaBrightness <= 0f) {
                            lp.screenBrightness = 0.01f;
                        } else {
                            lp.screenBrightness = (startBrightness + deltaBrightness) / 255f;
                        }
                        JZUtils.getWindow(getContext()).setAttributes(lp);

                        //dialog中显示百分比
                        int brightnessPercent = (int) (startBrightness * 100 / 255 + deltaY * 3 * 100 / screenHeight);
                        showBrightnessDialog(brightnessPercent);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touching = false;

                    dismissVolumeDialog();
                    dismissBrightnessDialog();
                    dismissProgressDialog();

                    // The seek is applied only on release, so moves during the drag update just
                    // the preview dialog.
                    if (changingPosition) {
                        if (null != player) {
                            player.seekTo(seekTargetPosition);
                        }

                        long duration = getDuration();
                        // A zero duration is treated as 1 to avoid division by zero; 90000 ms of a
                        // 360000 ms video sets the bar to 25.
                        int progress = (int) (seekTargetPosition * 100 / (duration == 0 ? 1 : duration));
                        progressBar.setProgress(progress);
                    }

                    if (changingPosition || changingVolume) {
                        ;
                    }

                    // Restarts progress updates for every touch that ends, including a plain tap
                    // that stopped nothing.
                    startProgressTimer();
                    break;
            }
        }
        // Returning false lets the surface process the event itself, so the click listener still
        // fires for taps.
        return false;
    }

    /**
     * Dialog hooks are empty here; subclasses override them to show and hide gesture feedback.
     */
    public void dismissVolumeDialog() {

    }

    public void dismissBrightnessDialog() {

    }

    public void dismissProgressDialog() {

    }

    /**
     * deltaY arrives with the upward-positive sign reversed again, matching the raw screen
     * direction.
     */
    public void showVolumeDialog(float deltaY, int volumePercent) {

    }

    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {

    }

    public void showBrightnessDialog(int brightnessPercent) {

    }

    //region 进度条相关的事件================================================================

    /**
     * 开始更新进度条
     */
    public void startProgressTimer() {
        XLogger.log("startProgressTimer:  [" + this.hashCode() + "] ");
        progressTimerRunning = true;
    }

    /**
     * 停止更新进度条
     */
    public void stopProgressTimer() {
        progressTimerRunning = false;
    }

    /**
     * 改变进度条显示
     *
     * @param progress 显示进度
     */
    public void updateProgress(int progress, long curPosition, long totalDuration) {
        // Reports are dropped unless playback has set the flag; seek-bar and screen drags clear it
        // temporarily.
        if (!progressTimerRunning) {
            return;
        }

        if (!touching) {
            // A pending drag-seek holds the bar where the user released it: with a pending 60,
            // reports of 58 are ignored, and the first report of 60 or more clears the pending
            // value without moving the bar.
            if (pendingSeekProgress != -1) {
                if (pendingSeekProgress > progress) {
                    return;
                }

                pendingSeekProgress = -1;
            } else if (progress != 0) {
                progressBar.setProgress(progress);
            }
        }

        // A zero position leaves the current-time label as it was, while the total is rewritten on
        // every accepted report.
        if (curPosition != 0) {
            currentTimeView.setText(JZUtils.stringForTime(curPosition));
        }
        totalTimeView.setText(JZUtils.stringForTime(totalDuration));
    }

    /**
     * 改变进度条显示
     *
     * @param bufferProgress 显示缓冲进度
     */
    public void setBufferProgress(int bufferProgress) {
        // Zero is ignored, so only resetProgressAndTime clears the buffer layer.
        if (bufferProgress != 0) {
            progressBar.setSecondaryProgress(bufferProgress);
        }
    }

    public void resetProgressAndTime() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeView.setText(JZUtils.stringForTime(0));
        totalTimeView.setText(JZUtils.stringForTime(0));
    }

    //endregion 进度条相关的事件================================================================

    //region 获取视频播放各种状态的方法================================================================

    public long getCurrentPositionWhenPlaying() {
        // Returns the cached value from info events rather than querying the player, so it lags by
        // one report interval.
        return currentPosition;
    }

    public long getDuration() {
        if (null == player) {
            return 0;
        }

        // Delegates to the player; before preparation this can be 0, which the percent
        // calculations guard against.
        return player.getDuration();
    }

    /**
     * Stores the position before the player is reset while it is started or paused, then clears
     * dialogs, UI and the player; the source must be set again before replaying.
     */
    public void reset() {
        XLogger.log("reset  [" + this.hashCode() + "] ");
        if ((getState() == IPlayer.started || getState() == IPlayer.paused)
                && player != null
        ) {
            PlaybackProgressStore.saveProgress(getContext(), player.getMediaInfo().getVideoId(), getCurrentPositionWhenPlaying());
        }

        stopProgressTimer();
        dismissProgressDialog();
        dismissVolumeDialog();
        dismissBrightnessDialog();

        resetUi();

        if (null != player) {
            player.reset();
        }
    }

    public int getState() {
        // Reflects only state-change callbacks, so it can trail a start or pause call until the
        // player reports back.
        return playState;
    }

    public boolean isPlaying() {
        return playState == IPlayer.started;
    }

    public void start() {
        if (null != player) {
            player.start();
        }
    }

    /**
     * Restarts only from paused or prepared; in any other state it does nothing.
     */
    public void resume() {
        XLogger.e("state:" + getState());

        if (getState() == IPlayer.paused || getState() == IPlayer.prepared) {
            start();
        }
    }

    public void pause() {
        if (null == player) {
            return;
        }

        XLogger.e("state:" + getState());

        // The check uses the cached state, so a pause issued right after start may be skipped if
        // the started callback has not arrived yet.
        if (isPlaying()) {
            XLogger.e("pause");

            player.pause();
        }

        // Stores the position whether or not a pause was issued, as long as the cached state is
        // started or paused.
        if (getState() == IPlayer.started || getState() == IPlayer.paused) {
            PlaybackProgressStore.saveProgress(getContext(), player.getMediaInfo().getVideoId(), currentPosition);
        }
    }

    public void stop() {
        XLogger.e();
        if (null != player) {
            player.stop();
        }
    }

    /**
     * After release the field is null, so the null-guarded methods become no-ops and a new view is
     * needed to play again.
     */
    public void release() {
        XLogger.e();
        if (null != player) {
            player.release();
            player = null;
        }
    }

    /**
     * 错误信息处理，这里可以根据错误码，定义需要处理的错误信息内容
     */
    private void handleError(ErrorInfo errorInfo) {
        // Every branch calls onStateError, which stops updates and resets the player, and the raw
        // code then goes to onErrorReport.
        ErrorCode errorCode = errorInfo.getCode();
        if (ErrorCode.ERROR_NETWORK_CONNECT_TIMEOUT == errorCode) {
            onStateError("网络连接超时");
        } else if (ErrorCode.ERROR_LOADING_TIMEOUT == errorCode) {
            onStateError("加载超时");
        } else if (ErrorCode.ERROR_DECODE_VIDEO == errorCode) {
            onStateError("视频解码失败");
        } else if (ErrorCode.ERROR_DECODE_AUDIO == errorCode) {
            onStateError("音频解码失败");
        } else if (ErrorCode.ERROR_NETWORK_UNKNOWN == errorCode) {
            onStateError("未知的网络错误");
        } else if (ErrorCode.ERROR_NETWORK_COULD_NOT_CONNECT == errorCode) {
            onStateError("无法连接到服务器");
        } else if (ErrorCode.ERROR_CODEC_VIDEO_NOT_SUPPORT == errorCode) {
            onStateError("视频编码格式不支持");
        } else if (ErrorCode.ERROR_CODEC_AUDIO_NOT_SUPPORT == errorCode) {
            onStateError("音频编码格式不支持");
        } else {
            onStateError("视频播放出错.错误码：" + errorCode);
        }

        // 抛给调用者作为参考自行处理
        onErrorReport(errorInfo.getCode().getValue(), errorInfo.getMsg(), errorInfo.getExtra());
    }

    /**
     * Hook for subclasses to receive the SDK error code value, message and extra text; empty here.
     */
    public void onErrorReport(int errorCode, String errorMsg, String errorEvent) {

    }

    /**
     * 播放器回调的info信息，这里可以根据需求自己添加
     */
    private void handleInfo(InfoBean infoBean) {
        // Position events drive the progress bar: 30000 ms into a 120000 ms video gives 30000 *
        // 100 / 120000 = 25 percent.
        if (InfoCode.CurrentPosition == infoBean.getCode()) {
            currentPosition = infoBean.getExtraValue();
            long curPosition = getCurrentPositionWhenPlaying();
            long duration = getDuration();
            int progress = (int) (curPosition * 100 / (duration == 0 ? 1 : duration));
            updateProgress(progress, curPosition, duration);
        } else if (InfoCode.BufferedPosition == infoBean.getCode()) {
            //缓冲位置变化
            long duration = getDuration();
            // Buffered position uses the same percent math, with a zero duration treated as 1.
            int bufferProgress = (int) (infoBean.getExtraValue() * 100 / (duration == 0 ? 1 : duration));
            setBufferProgress(bufferProgress);
        } else if (InfoCode.AutoPlayStart == infoBean.getCode()) {
            //自动播放开始事件
        } else if (InfoCode.VideoCodecNotSupport == infoBean.getCode()) {
            //视频解码格式不支持
            onInfoReport(infoBean.getCode().getValue(), infoBean.getExtraMsg(), infoBean.getExtraValue());
            // Video codec and decoder-device problems end playback through onStateError, while the
            // audio equivalents below are only logged.
            onStateError("视频解码格式不支持");
        } else if (InfoCode.AudioCodecNotSupport == infoBean.getCode()) {
            //音频解码格式不支持
            XLogger.i("音频解码格式不支持");
        } else if (InfoCode.VideoDecoderDeviceError == infoBean.getCode()) {
            //视频解码器设备失败
            onInfoReport(infoBean.getCode().getValue(), infoBean.getExtraMsg(), infoBean.getExtraValue());
            onStateError("视频解码器设备失败");
        } else if (InfoCode.AudioDecoderDeviceError == infoBean.getCode()) {
            //音频解码器设备失败
            XLogger.i("音频解码器设备失败");
        } else if (InfoCode.CacheError == infoBean.getCode()) {
            //缓存失败
            XLogger.i("缓冲失败:" + infoBean.getExtraMsg());
        } else if (InfoCode.CacheSuccess == infoBean.getCode()) {
            //缓存成功
            XLogger.e("缓冲成功");
        } else if (InfoCode.SwitchToSoftwareVideoDecoder == infoBean.getCode()) {
            //硬解切换到软解
            XLogger.e("设置了硬解，但是切换为软解");
        } else if (InfoCode.LoopingStart == infoBean.getCode()) {
            //循环播放开始
        } else if (InfoCode.NetworkRetry == infoBean.getCode()) {
            //网络重试
            onInfoReport(infoBean.getCode().getValue(), infoBean.getExtraMsg(), infoBean.getExtraValue());
            // A network retry is treated as fatal here: it is reported and then the player is
            // reset through onStateError.
            onStateError("网络失败，需要重试");
        } else if (InfoCode.LowMemory == infoBean.getCode()) {
            //系统可用内存不足
            onInfoReport(infoBean.getCode().getValue(), infoBean.getExtraMsg(), infoBean.getExtraValue());
            onStateError("系统无可用内存来存放媒体数据");
        } else if (InfoCode.Unknown == infoBean.getCode()) {
            //未知
            XLogger.i("未知");
        }
    }

    /**
     * Hook for subclasses to receive the info code value, message and extra number for the fatal
     * info events; empty here.
     */
    public void onInfoReport(int errorCode, String errorMsg, long extra) {
    }

}
