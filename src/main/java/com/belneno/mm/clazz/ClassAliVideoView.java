/*
 * Extends an Aliyun-based video view with a class-video control layer: it binds the overlay views
 * and maps each player state callback to a visibility preset applied through setViewVisibilities.
 * Controls hide themselves after a 3-second timer that taps, seek-bar drags and layout changes
 * cancel or restart. Seek, volume and brightness gestures show feedback in pass-through dialogs
 * that are built on first use. Playback events go to an optional PlaybackControl set through
 * setOnPlayListener, checked for null at every use. The chosen track quality is kept in
 * preferences, and player errors and info events are logged and sent to analytics.
 */
package com.belneno.mm.clazz;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.utils.PrefsUtil;
import com.zenlenix.net.NetworkUtil;
import com.belneno.app.R;
import com.belneno.mm.player.aliyun.AliyunVideoView;
import com.yuri.xlog.XLogger;

import java.util.Timer;
import java.util.TimerTask;

public class ClassAliVideoView extends AliyunVideoView {

    /**
     * This view's pending hide task; startHideTimer cancels before it replaces the task, so a view
     * has at most one scheduled hide.
     */
    protected HideControlsTask hideTask;

    //另一个进度提示信息
    protected ProgressBar durationProgress;
    protected TextView currentTimeView2;
    protected TextView durationView;
    //声音
    protected ImageView volumeImage;
    protected TextView volumeText;
    protected ProgressBar volumeProgress;

    protected ImageView durationImage;
    //亮度
    protected ProgressBar brightnessProgress;
    protected TextView brightnessText;
    /**
     * Static, so every instance shares one Timer: starting the hide timer in one view cancels the
     * Timer, and any hide still pending on it, of another.
     */
    protected static Timer hideTimer;
    /**
     * All three overlay dialogs stay null until their show method first runs and are then reused,
     * which is why each dismiss method checks for null.
     */
    protected Dialog brightnessDialog;
    protected Dialog volumeDialog;
    protected Dialog progressDialog;

    public ImageView thumbImage;
    public ImageView backTinyButton;
    public TextView currentTimeText;
    public ImageView batteryLevel;
    public TextView replayText;
    public LinearLayout retryLayout;
    public TextView retryButton;
    public ProgressBar loadingProgress;
    public ImageView backButton;
    public PopupWindow clarityPopup;
    public TextView titleText;
    public ProgressBar bottomProgress;

    private TextView errorText;
    private LinearLayout loadingLayout;
    /**
     * While true, setViewVisibilities leaves loadingProgress untouched; onReleaseUi sets it and
     * onControlsHide clears it.
     */
    private boolean isLoading = false;

    /**
     * Receives duration, play, pause, stop and control-visibility calls; null until
     * setOnPlayListener is called.
     */
    private PlaybackControl playListener;

    public ClassAliVideoView(Context context) {
        super(context);
    }

    public ClassAliVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        bottomProgress = findViewById(R.id.bottom_progress);
        titleText = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        thumbImage = findViewById(R.id.thumb);
        loadingProgress = findViewById(R.id.loading);
        backTinyButton = findViewById(R.id.back_tiny);
        batteryLevel = findViewById(R.id.battery_level);
        currentTimeText = findViewById(R.id.video_current_time);
        replayText = findViewById(R.id.replay_text);
        retryButton = findViewById(R.id.retry_btn);
        retryLayout = findViewById(R.id.retry_layout);
        errorText = findViewById(R.id.tv_video_error);
        loadingLayout = findViewById(R.id.ll_loading);

        // The view handles these clicks itself; onClick lets the base class act first, then
        // dispatches on the view id.
        thumbImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backTinyButton.setOnClickListener(this);
        qualityView.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        findViewById(R.id.exit_btn).setOnClickListener(this);
        qualityView.setText("标清");
        qualityView.setVisibility(VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_video_layout;
    }

    @Override
    public void playVid(String videoId, String auth) {
        // Reads the definition that onTrackChanged saved under the same key, falling back to "LD"
        // when none is stored, so a new video starts at the last chosen quality.
        String defaultQuality = PrefsUtil.getString(getContext(), "key_quality", "LD");
        playVidWithQuality(videoId, auth, defaultQuality);
    }

    @Override
    public void resetUi() {
        super.resetUi();
        // After the base reset, this preset shows the top bar, start button and thumbnail and
        // hides the controls, bottom bar and retry layout, the same as showCompletedLayout.
        onPlayerPrepared();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        // Stays visible until onStatePlaying, onStateError, onControlsHide or one of the report
        // callbacks hides it.
        loadingLayout.setVisibility(VISIBLE);
        // This preset hides the top bar, controls and start button and shows loadingProgress and
        // the thumbnail while the player prepares.
        onPlayerComplete();
    }


    @Override
    protected void onStatePrepared() {
        super.onStatePrepared();
        long duration = getDuration();
        // The duration is read after preparation and passed on, so the listener gets it before
        // playback begins.
        if (playListener != null) playListener.setDuration(duration);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        loadingLayout.setVisibility(GONE);
        // Controls are hidden as soon as playback starts, which leaves only the thin bottom
        // progress bar.
        hideControls();
    }

    @Override
    public void onLayoutUpdate() {
        super.onLayoutUpdate();
        showControlsOnResume();
        // Shows the controls and cancels any pending hide, so they stay up until a touch restarts
        // the countdown.
        cancelHideTimer();
    }

    @Override
    public void onStateError(String errorMsg) {
        super.onStateError(errorMsg);
        showErrorLayout(errorMsg);
        loadingLayout.setVisibility(GONE);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        showCompletedLayout();
        // Stops a hide already scheduled from clearing the completed layout; onHideTimerFired also
        // skips the completion state.
        cancelHideTimer();
        // Fills the thin bar at the end, whatever progress value was last reported.
        bottomProgress.setProgress(100);
    }

    @Override
    public void onTrackChanged(TrackInfo trackInfo) {
        super.onTrackChanged(trackInfo);
        String definition = trackInfo.getVodDefinition();
        // Persists the new track's definition; playVid reads it for the next video.
        PrefsUtil.putString(getContext(), "key_quality", definition);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Every finger lift on the surface restarts the 3-second hide countdown.
                    startHideTimer();
                    if (changingPosition) {
                        long duration = getDuration();
                        // Maps the seek target to a percentage for the thin bar, e.g. 45000 of
                        // 180000 gives 25; a zero duration divides by 1 instead of 0.
                        long progress = seekTargetPosition * 100 / (duration == 0 ? 1 : duration);
                        bottomProgress.setProgress((int) progress);
                    }
                    // A lift that changed neither position nor volume counts as a tap and toggles
                    // the controls through onSeekComplete.
                    if (!changingPosition && !changingVolume) {
                        onSeekComplete();
                    }
                    break;
            }
        } else if (id == R.id.bottom_seek_progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing the seek bar pauses auto-hide and lifting restarts it, so the
                    // controls do not vanish mid-drag.
                    cancelHideTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    startHideTimer();
                    break;
            }
        }
        // Returns the base result so the base class still processes every event after the timer
        // work above.
        return super.onTouch(v, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
         switch (v.getId()) {
            case R.id.retry_btn:
               if (playListener != null){
                   playListener.pause();
               }
                 break;
             case R.id.exit_btn:
                 if (playListener != null){
                    playListener.stop();
                 }
                 break;
             case R.id.surface_container:
                 XLogger.e("onClick surface");
                 startHideTimer();
                 break;
             //  选择清晰度
             case R.id.tv_video_quality:
                 XLogger.e("clarity click");
                 if (playListener != null && playListener.isPlaying()){
                     return;
                 }
                 break;
         }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        // Seek-bar tracking holds the controls visible for the whole drag; onStopTrackingTouch
        // restarts the countdown.
        cancelHideTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        startHideTimer();
    }

    /**
     * Toggles on bottomLayout visibility: in the started state it switches between hideControls
     * and showControls, in the paused state between hideControlsOnPause and showControlsOnResume;
     * in any other state nothing changes. Both pairs apply the same presets and listener calls.
     */
    public void onSeekComplete() {
        XLogger.e();
        int visibility2 = bottomLayout.getVisibility();
        int state = getState();
        // 3: playing, 4: paused
        if (state == IPlayer.started) {
            if (bottomLayout.getVisibility() == VISIBLE) {
                hideControls();
            } else {
                showControls();
            }
        } else if (state == IPlayer.paused) {
            if (bottomLayout.getVisibility() == VISIBLE) {
                hideControlsOnPause();
            } else {
                showControlsOnResume();
            }
        }
    }

    /**
     * Only hides controls that are visible, or swaps in the completed layout, and never shows
     * them; the gesture dialogs call it so the bar is cleared while an overlay is on screen.
     */
    public void onRenderingStart() {
        int state = getState();
        // 3: playing, 4: paused, 6: completed
        if (state == IPlayer.started) {
            if (bottomLayout.getVisibility() == VISIBLE) {
                hideControls();
            }
        } else if (state == IPlayer.paused) {
            if (bottomLayout.getVisibility() == VISIBLE) {
                hideControlsOnPause();
            }
        } else if (state == IPlayer.completion) {
            if (bottomLayout.getVisibility() == VISIBLE) {

                showCompletedLayout();
            }
        }

    }

    @Override
    public void updateProgress(int progress, long currentTimeMill, long totalTimeMill) {
        super.updateProgress(progress, currentTimeMill, totalTimeMill);
        // A progress of 0 is skipped, so the thin bar keeps its last value; resetProgressAndTime
        // is what sets it back to 0.
        if (progress != 0) {
            bottomProgress.setProgress(progress);
        }
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);
        // Same rule as updateProgress: a buffer value of 0 leaves the secondary progress as it
        // was.
        if (bufferProgress != 0) bottomProgress.setSecondaryProgress(bufferProgress);
    }

    @Override
    public void resetProgressAndTime() {
        super.resetProgressAndTime();
        bottomProgress.setProgress(0);
        bottomProgress.setSecondaryProgress(0);
    }

    public void onPlayerPrepared() {
        // Only normal and fullscreen modes have a case, here and in the other preset methods, so
        // in any other screenMode the views are left as they are.
        switch (screenMode) {
            case SCREEN_NORMAL:
                setViewVisibilities(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updatePlayButton();
                break;
            case SCREEN_FULLSCREEN:
                setViewVisibilities(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updatePlayButton();
                break;

        }
    }

    public void onPlayerComplete() {
        switch (screenMode) {
            case SCREEN_NORMAL:
            case SCREEN_FULLSCREEN:
                setViewVisibilities(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updatePlayButton();
                break;
        }
    }

    public void showControls() {
        // The listener gets setSubmitting(true) whenever controls are shown and false whenever
        // they are hidden, including by the timer.
        if (playListener != null) playListener.setSubmitting(true);
        switch (screenMode) {
            case SCREEN_NORMAL:
                setViewVisibilities(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updatePlayButton();
                break;
            case SCREEN_FULLSCREEN:
                setViewVisibilities(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updatePlayButton();
                break;
        }
    }

    public void hideControls() {
        if (playListener != null) playListener.setSubmitting(false);
        switch (screenMode) {
            case SCREEN_NORMAL:
                // Here only the sixth argument is VISIBLE, so the thin bottom progress bar is the
                // only element left showing.
                setViewVisibilities(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
            case SCREEN_FULLSCREEN:
                setViewVisibilities(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }

    public void showControlsOnResume() {
        if (playListener != null) {
            playListener.setSubmitting(true);
        }
        switch (screenMode) {
            case SCREEN_NORMAL:
                setViewVisibilities(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updatePlayButton();
                break;
            case SCREEN_FULLSCREEN:
                setViewVisibilities(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updatePlayButton();
                break;
        }
    }

    public void hideControlsOnPause() {
        if (playListener != null) {
            playListener.setSubmitting(false);
        }
        switch (screenMode) {
            case SCREEN_NORMAL:
                setViewVisibilities(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
            case SCREEN_FULLSCREEN:
                setViewVisibilities(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }

    public void showCompletedLayout() {
        switch (screenMode) {
            case SCREEN_NORMAL:
                setViewVisibilities(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updatePlayButton();
                break;
            case SCREEN_FULLSCREEN:
                setViewVisibilities(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updatePlayButton();
                break;
        }
    }

    public void showErrorLayout(String errorMsg) {
        // The text is set before the preset, so the retry layout shows the message at once; normal
        // mode hides the top bar while fullscreen keeps it.
        errorText.setText(errorMsg);
        switch (screenMode) {
            case SCREEN_NORMAL:
                setViewVisibilities(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                updatePlayButton();
                break;
            case SCREEN_FULLSCREEN:
                setViewVisibilities(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                updatePlayButton();
                break;
        }
    }

    /**
     * Argument order is top, bottom, start, loading, thumb, bottom progress, retry; each preset
     * above is one row of this order. The fullscreen button is hidden on every call.
     */
    public void setViewVisibilities(int topLayoutVisibility, int bottomLayoutVisibility, int startButtonVisibility,
                                    int loadingProgressVisibility, int thumbImageVisibility,
                                    int bottomProgressVisibility, int retryLayoutVisibility) {
        topLayout.setVisibility(topLayoutVisibility);
        bottomLayout.setVisibility(bottomLayoutVisibility);
        startButton.setVisibility(startButtonVisibility);
        // Skipped while isLoading is true, so no preset can show or hide the spinner during that
        // phase.
        if (!isLoading) {
            loadingProgress.setVisibility(loadingProgressVisibility);
        }
        thumbImage.setVisibility(thumbImageVisibility);
        bottomProgress.setVisibility(bottomProgressVisibility);
        retryLayout.setVisibility(retryLayoutVisibility);
        fullscreenButton.setVisibility(View.GONE);
    }

    /**
     * Started shows the pause icon; completion hides the start button and leaves replayText alone;
     * any other state shows the play icon without changing the button's visibility.
     */
    public void updatePlayButton() {
        int currentState = getState();
        // 3: playing, 7: stopped, 6: completed
        if (currentState == IPlayer.started) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.ic_status_pause);
            replayText.setVisibility(GONE);
        } else if (currentState == 7) {
            startButton.setVisibility(INVISIBLE);
            replayText.setVisibility(GONE);
        } else if (currentState == IPlayer.completion) {
            startButton.setVisibility(GONE);
        } else {
            startButton.setImageResource(R.drawable.ic_status_play);
            replayText.setVisibility(GONE);
        }
    }

    @Override
    public void showProgressDialog(float deltaX,
                                   String seekTime, long seekTimePosition,
                                   String totalTime, long totalTimeDuration) {
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        // The layout is inflated only on the first call; the fields set here are reused by every
        // later call.
        if (progressDialog == null) {
            View localView = LayoutInflater.from(getContext())
                    .inflate(R.layout.jz_dialog_progress, null);
            this.durationProgress = localView.findViewById(R.id.duration_progressbar);
            this.currentTimeView2 = localView.findViewById(R.id.tv_current);
            this.durationView = localView.findViewById(R.id.tv_duration);
            this.durationImage = localView.findViewById(R.id.duration_image_tip);
            progressDialog = createOverlayDialog(localView);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        this.currentTimeView2.setText(seekTime);
        this.durationView.setText(" / " + totalTime);
        // Percentage of the target within the whole, e.g. 30000 of 120000 gives 25; a total of 0
        // or less shows 0 and avoids dividing by zero.
        durationProgress.setProgress(totalTimeDuration <= 0 ? 0 : (int) (seekTimePosition * 100 / totalTimeDuration));
        // A positive deltaX picks the forward icon; zero or negative picks the backward icon.
        if (deltaX > 0) {
            this.durationImage.setBackgroundResource(R.drawable.jz_forward_icon);
        } else {
            this.durationImage.setBackgroundResource(R.drawable.jz_backward_icon);
        }
        onRenderingStart();
    }

    @Override
    public void dismissVolumeDialog() {
        super.dismissVolumeDialog();
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
    }

    @Override
    public void showVolumeDialog(float deltaY, int volumePercent) {
        super.showVolumeDialog(deltaY, volumePercent);
        if (volumeDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.jz_dialog_volume, null);
            this.volumeImage = localView.findViewById(R.id.volume_image_tip);
            this.volumeText = localView.findViewById(R.id.tv_volume);
            this.volumeProgress = localView.findViewById(R.id.volume_progressbar);
            volumeDialog = createOverlayDialog(localView);
        }
        if (!volumeDialog.isShowing()) {
            volumeDialog.show();
        }
        // The icon is chosen from the raw value before clamping, so -5 shows the muted icon and
        // then displays 0%.
        if (volumePercent <= 0) {
            this.volumeImage.setBackgroundResource(R.drawable.jz_close_volume);
        } else {
            this.volumeImage.setBackgroundResource(R.drawable.jz_add_volume);
        }
        // Clamped to 0..100 for text and bar, e.g. 130 becomes 100%.
        if (volumePercent > 100) {
            volumePercent = 100;
        } else if (volumePercent < 0) {
            volumePercent = 0;
        }
        volumeText.setText(volumePercent + "%");
        volumeProgress.setProgress(volumePercent);
        onRenderingStart();
    }

    @Override
    public void dismissBrightnessDialog() {
        super.dismissBrightnessDialog();
        if (brightnessDialog != null) {
            brightnessDialog.dismiss();
        }
    }

    @Override
    public void showBrightnessDialog(int brightnessPercent) {
        super.showBrightnessDialog(brightnessPercent);
        if (brightnessDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.jz_dialog_brightness, null);
            this.brightnessText = localView.findViewById(R.id.tv_brightness);
            this.brightnessProgress = localView.findViewById(R.id.brightness_progressbar);
            brightnessDialog = createOverlayDialog(localView);
        }
        if (!brightnessDialog.isShowing()) {
            brightnessDialog.show();
        }
        // Clamped to 0..100, e.g. -3 shows 0% and 140 shows 100%.
        if (brightnessPercent > 100) {
            brightnessPercent = 100;
        } else if (brightnessPercent < 0) {
            brightnessPercent = 0;
        }

        brightnessText.setText(brightnessPercent + "%");
        brightnessProgress.setProgress(brightnessPercent);
        onRenderingStart();
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The flags stop the dialog window from taking focus or receiving touches, so events keep
     * reaching the video view beneath while the overlay shows. The window wraps its content and is
     * centered.
     */
    public Dialog createOverlayDialog(View content_view) {
        Dialog dialog = new Dialog(getContext(), R.style.jz_style_dialog_progress);
        dialog.setContentView(content_view);
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        return dialog;
    }

    public void startHideTimer() {
        // Cancelling first prevents two pending hides. A cancelled Timer cannot schedule again, so
        // a fresh Timer and task are created every time.
        cancelHideTimer();
        hideTimer = new Timer();
        hideTask = new HideControlsTask();
        // Runs once after 3000 ms on the Timer's own background thread, not the UI thread.
        hideTimer.schedule(hideTask, 3000);
    }

    public void cancelHideTimer() {
        // Both are null-checked because nothing exists before the first startHideTimer; cancelling
        // the Timer drops its scheduled tasks.
        if (hideTimer != null) hideTimer.cancel();
        if (hideTask != null) hideTask.cancel();
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // The pending hide is cancelled before the listener call and the onPlayerComplete preset,
        // so the timer cannot hide that layout afterwards.
        cancelHideTimer();
        if (playListener != null) {
            playListener.play();
        }
        onPlayerComplete();
    }

    @Override
    public void reset() {
        super.reset();
        cancelHideTimer();
        // Also closes the clarity popup, which hideAllControls would otherwise dismiss only when
        // the timer fires.
        if (clarityPopup != null) clarityPopup.dismiss();
    }

    /**
     * Adapter that forwards the timer tick to onHideTimerFired on the Timer thread.
     */
    public class HideControlsTask extends TimerTask {
        @Override
        public void run() {
            ClassAliVideoView.this.onHideTimerFired();
        }
    }

    /**
     * Runs on the Timer thread: the listener call happens there, but the view changes are posted
     * to the UI thread because Android views may only be changed from that thread.
     */
    public void onHideTimerFired() {
        if (playListener != null) playListener.setSubmitting(false);
        int state = getState();
        // skip idle (0), stopped (7) and completed (6)
        if (state != IPlayer.idle && state != 7 && state != IPlayer.completion) {
            post(this::hideAllControls);
        }
    }

    private void hideAllControls() {
        bottomLayout.setVisibility(INVISIBLE);
        topLayout.setVisibility(INVISIBLE);
        startButton.setVisibility(INVISIBLE);
        if (clarityPopup != null) clarityPopup.dismiss();
        // Outside tiny mode the thin bottom bar replaces the hidden controls; in tiny mode its
        // visibility is left unchanged.
        if (screenMode != SCREEN_TINY)
            bottomProgress.setVisibility(VISIBLE);
    }

    @Override
    public void onReleaseUi() {
        super.onReleaseUi();
        // Setting isLoading first keeps later presets from touching loadingProgress until
        // onControlsHide clears it.
        isLoading = true;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onControlsHide() {
        super.onControlsHide();
        isLoading = false;
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onErrorReport(int errorCode, String errorEvent, String errorMsg) {
        super.onErrorReport(errorCode, errorEvent, errorMsg);

        // The loading layout is hidden before the null check, so it clears even when there is no
        // player.
        loadingLayout.setVisibility(GONE);
        if (player == null) return;
        MediaInfo mediaInfo = player.getMediaInfo();
        // Joins code, event, extra, the video id (or "null-vid" without media info), user id,
        // device model, network availability and the isWifiConnected result into one line.
        String msgInfo = "videoPlayer error." + "code:" + errorCode + ",msg:" + errorEvent
                + ",extra:" + errorMsg + ",videoId:" + (mediaInfo != null ? mediaInfo.getVideoId() : "null-vid")
                + ",userId:" + UserDbModel.getUserId() + ",model:" + Build.MODEL
                + ",network:" + NetworkUtil.isNetworkAvailable(getContext())
                + ",isMobile:" + cn.jzvd.JZUtils.isWifiConnected(getContext());
        XLogger.i(msgInfo);
        // The same line goes both to the log and to the analytics error report.
        reportToAnalytics(msgInfo);
    }

    @Override
    public void onInfoReport(int infoCode, String infoEvent, long extra) {
        super.onInfoReport(infoCode, infoEvent, extra);
        // Mirrors onErrorReport for info events; the extra value here is a long and not a message.
        loadingLayout.setVisibility(GONE);
        if (player == null) return;
        MediaInfo mediaInfo = player.getMediaInfo();
        String msgInfo = "videoPlayer infoError." + "code:" + infoCode + ",msg:" + infoEvent
                + ",extra:" + extra + ",videoId:" + (mediaInfo != null ? mediaInfo.getVideoId() : "null-vid")
                + ",userId:" + UserDbModel.getUserId() + ",model:" + Build.MODEL
                + ",network:" + NetworkUtil.isNetworkAvailable(getContext())
                + ",isWifi:" + cn.jzvd.JZUtils.isWifiConnected(getContext());
        XLogger.i(msgInfo);
        reportToAnalytics(msgInfo);
    }


    public void setOnPlayListener(PlaybackControl playListener) {
        // May be null; every use in this class checks for null before calling it.
        this.playListener = playListener;
    }


    private void reportToAnalytics(String msgInfo) {
        //上传到友盟
        com.umeng.analytics.MobclickAgent.reportError(getContext().getApplicationContext(), msgInfo);
    }
}
