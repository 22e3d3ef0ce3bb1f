/*
 * Shows a dialog that records one audio clip of bounded length, lets the user replay, pause,
 * re-record or save it, and returns the file path and duration through notifyResult. A single int
 * state drives it: click handlers read it to choose an action, the AudioRecorder listeners
 * attached on the first recording move it between idle, recording, recorded, playing and paused,
 * and refreshUi redraws the controls for its value. The recorder is created lazily, reused for
 * retries, and released on save or when the fragment detaches.
 */
package com.belneno.mm.homework.record;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.audio.AudioRecorder;
import com.zenlenix.dialog.ClassBaseFragment;
import com.zenlenix.dialog.DialogViewHolder;
import com.zenlenix.utils.DateUtils;
import com.zenlenix.utils.ToastUtils;
import com.zenlenix.widgets.CircleProgressBar;
import com.belneno.app.R;
import com.yuri.xlog.XLogger;

// 录音dialog：有时长限制
public class RecordDialog extends ClassBaseFragment<RecordResult,RecordDialog> {

    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = STATE_IDLE + 1;
    private static final int STATE_RECORDED = STATE_IDLE + 2;
    private static final int STATE_PLAYING = STATE_IDLE + 3;
    private static final int STATE_PAUSED = STATE_IDLE + 4;

    private AudioRecorder recorder;
    private ImageView recordButton;
    private CircleProgressBar progressBar;
    private TextView titleText,saveText,retryText,playText;

    /**
     * Length reported by the last onComplete, shown again in the title when playback pauses or
     * ends.
     */
    private int duration = 0;
    /**
     * Changed only inside recorder callbacks, never by the click handlers, so the UI follows what
     * the recorder reports.
     */
    private int state = STATE_IDLE;

    public static RecordDialogBuilder createBuilder(Context context){
        return new RecordDialogBuilder(context);
    }

    @Override
    protected void initViews(View view) {
        progressBar = view.findViewById(R.id.progress_bar1);
        recordButton = view.findViewById(R.id.iv_record);
        titleText = view.findViewById(R.id.tv_record_title);
        progressBar.setVisibility(View.GONE);

        saveText = view.findViewById(R.id.tv_record_save);
        retryText = view.findViewById(R.id.tv_record_retry);
        playText = view.findViewById(R.id.tv_record_play);

        recordButton.setOnClickListener(this::onRecordClick);
        view.findViewById(R.id.tv_close).setOnClickListener(this::onCloseClick);
        saveText.setOnClickListener(this::onSaveClick);
        retryText.setOnClickListener(this::onRetryClick);
        playText.setOnClickListener(this::onPlayClick);

        // Draws the idle layout before any recorder exists.
        refreshUi();
    }

    /**
     * Starts only from idle and stops only while recording; clicks in any other state are ignored.
     */
    private void onRecordClick(View v){
        XLogger.e("status:"+state);
        if(state == STATE_IDLE){
            startRecording();
        }else if (state == STATE_RECORDING){
            stopRecording();
        }
    }

    private void onCloseClick(View v){
        // The close button reports cancellation through onCancel and then dismisses; the recorder
        // is released later in onDetach.
        onCancel(getDialog());
        dismiss();
    }

    private void onSaveClick(View v){
        // With no recorder yet, an empty RecordResult (null path, zero duration) is sent and the
        // dialog stays open.
        if(recorder == null){
            notifyResult(new RecordResult());
        }else{
            RecordResult r = new RecordResult();
            // Path and duration are read before release, and the field is then cleared so onDetach
            // does not release the recorder a second time.
            r.path = recorder.getFilePath();
            r.duration = recorder.getDuration();
            notifyResult(r);
            recorder.release();
            recorder = null;
            dismiss();
        }
    }

    private void onRetryClick(View v){
        // Retry reuses the existing recorder; state returns to recording only when its onStart
        // callback fires.
        startRecording();
    }

    private void onPlayClick(View v){
        if(recorder == null) return;
        XLogger.e("status:"+state);
        // During playback or pause the button toggles on isPlaying; from the recorded state it
        // simply starts playback.
        if(state == STATE_PLAYING || state == STATE_PAUSED){
            if(recorder.isPlaying())
                recorder.pause();
            else
                recorder.play();
        }else {
            recorder.play();
        }
    }

    private void startRecording(){
        XLogger.e();
        // An existing recorder is restarted as it is, keeping the listeners attached when it was
        // built.
        if(recorder != null){
            recorder.startRecord(getContext());
            return;
        }
        String basePath = getContext().getFilesDir().getAbsolutePath() + "/audio";
        // This maximum of 60 * 10 is repeated as the divisor in onProgress, so the two must change
        // together.
        recorder = AudioRecorder.create().setOutputDir(basePath)
                .setMaxDuration(60 * 10)
                .setRecordListener(new AudioRecorder.RecordListener() {
            @Override
            public void onStart() {
                XLogger.e();
                state = STATE_RECORDING;
                titleText.setText("准备录音中");
                refreshUi();
            }

            @Override
            public void onProgress(int time) {
                // Maps elapsed time onto a 0 to 360 ring with integer division, e.g. time 150
                // gives 150 * 360 / 600 = 90, a quarter turn.
                int progress = time * 360 / (60 * 10);
                progressBar.setProgress(progress);
                titleText.setText("录音中" + DateUtils.format(time * 1000,"mm:ss"));
            }

            @Override
            public void onComplete(String path, int duration) {
                XLogger.e("duration:"+duration+",path:"+path);
                // Stored on the dialog so the paused state can show it again.
                RecordDialog.this.duration = duration;
                state = STATE_RECORDED;
                titleText.setText("本次录音共" + duration + "秒");
                refreshUi();
            }

            @Override
            public void onError(String error) {
                XLogger.i(error);
                state = STATE_IDLE;
                refreshUi();
                ToastUtils.show(error);
            }
        }).setPlayListener(new AudioRecorder.PlayListener() {
            @Override
            public void onPlayStart() {
                state = STATE_PLAYING;
                titleText.setText("准备播放录音");
                refreshUi();
            }

            @Override
            public void onPlayProgress(int time) {
                // Here time goes to the formatter unscaled, while onProgress multiplies by 1000
                // first.
                titleText.setText("试听中" + DateUtils.format(time,"mm:ss"));
            }

            @Override
            public void onPlayPause() {
                state = STATE_PAUSED;
                refreshUi();
            }

            @Override
            public void onPlayComplete() {
                // Finished playback is treated like a pause, so the next play click takes the
                // toggle branch and calls play again.
                state = STATE_PAUSED;
                refreshUi();
            }
        }).startRecord(getContext());
    }

    private void stopRecording(){
        if(recorder != null)
            recorder.stopRecord();
    }

    /**
     * Idle, recording and recorded set every control's visibility. Playing and paused only swap
     * the play button's top icon, which leaves the recorded layout in place.
     */
    private void refreshUi(){
        switch (state){
            case STATE_IDLE:
                progressBar.setVisibility(View.GONE);
                saveText.setVisibility(View.GONE);
                retryText.setVisibility(View.GONE);
                playText.setVisibility(View.GONE);
                recordButton.setVisibility(View.VISIBLE);
                recordButton.setImageResource(R.drawable.ic_record);
                titleText.setText("点击开始录音");
                break;
            case STATE_RECORDING:
                recordButton.setVisibility(View.VISIBLE);
                recordButton.setImageResource(R.drawable.ic_record_stop);
                progressBar.setVisibility(View.VISIBLE);
                saveText.setVisibility(View.GONE);
                retryText.setVisibility(View.GONE);
                playText.setVisibility(View.GONE);
                break;
            case STATE_RECORDED:
                progressBar.setVisibility(View.GONE);
                saveText.setVisibility(View.VISIBLE);
                retryText.setVisibility(View.VISIBLE);
                playText.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.GONE);
                break;
            case STATE_PLAYING:
                Drawable drawable = getResources().getDrawable(R.drawable.ic_record_pause);
                playText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                break;
            case STATE_PAUSED:
                drawable = getResources().getDrawable(R.drawable.ic_record_play);
                playText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                titleText.setText("本次录音共" + duration + "秒");
                break;
        }
    }

    @Override
    protected void populate(DialogViewHolder params) {
        if(getArguments() == null) return;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        XLogger.e();
        // Releases a recorder still held when the fragment detaches without a save.
        if(this.recorder != null){
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_hw_record;
    }

    public static class RecordDialogBuilder extends ClassBaseFragment.Builder {

        public RecordDialogBuilder(@NonNull Context context) {
            super(context);
        }

        @Override
        public ClassBaseFragment build() {
            return create();
        }

        public RecordDialog create() {
            prepare();
            // Unlike the simple variant, this builder marks the dialog non-cancelable.
            setCancelable(false);
            RecordDialog dialog = new RecordDialog();
            dialog.setArguments(buildArguments());
            return dialog;
        }
    }
}
