/*
 * Shows a reduced dialog that records one clip of bounded length, offers replay, re-record and
 * save, and returns the file path and duration through notifyResult. An int state with only idle,
 * recording and recorded values is set by the AudioRecorder record listener and read by the click
 * handlers and refreshUi. No play listener is attached, so playback never changes state or layout.
 * The recorder is created on the first recording, reused by retry, and released on save or on
 * detach.
 */
package com.belneno.mm.homework.record;

import android.content.Context;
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
public class SimpleRecordDialog extends ClassBaseFragment<RecordResult,SimpleRecordDialog> {

    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = STATE_IDLE + 1;
    private static final int STATE_RECORDED = STATE_IDLE + 2;

    private AudioRecorder recorder;
    private ImageView recordButton;
    private CircleProgressBar progressBar;
    private TextView titleText,saveText,retryText,playText;

    /**
     * Written only by the record callbacks; the click handlers read it to choose between starting
     * and stopping.
     */
    private int state = STATE_IDLE;

    public static SimpleRecordDialogBuilder createBuilder(Context context){
        return new SimpleRecordDialogBuilder(context);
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

        // Unlike RecordDialog, no close button listener is attached here.
        recordButton.setOnClickListener(this::onRecordClick);
        saveText.setOnClickListener(this::onSaveClick);
        retryText.setOnClickListener(this::onRetryClick);
        playText.setOnClickListener(this::onPlayClick);

        refreshUi();
    }

    /**
     * Starts only from idle and stops only while recording; in the recorded state refreshUi hides
     * the record button.
     */
    private void onRecordClick(View v){
        if(state == STATE_IDLE){
            startRecording();
        }else if (state == STATE_RECORDING){
            stopRecording();
        }
    }

    private void onSaveClick(View v){
        // Without a recorder an empty result is sent and the dialog stays open. Otherwise path and
        // duration are read before release, and the field is cleared so onDetach skips it.
        if(recorder == null){
            notifyResult(new RecordResult());
        }else{
            RecordResult r = new RecordResult();
            r.path = recorder.getFilePath();
            r.duration = recorder.getDuration();
            notifyResult(r);
            recorder.release();
            recorder = null;
            dismiss();
        }
    }

    private void onRetryClick(View v){
        startRecording();
    }

    private void onPlayClick(View v){
        if(recorder == null) return;

        // Each click calls play, with no pause toggle and no state change, because this recorder
        // has no play listener.
        recorder.play();
    }

    private void startRecording(){
        XLogger.e();
        // Retry arrives here with the recorder already built, so it restarts recording using the
        // listener attached when it was first created.
        if(recorder != null){
            recorder.startRecord(getContext());
            return;
        }
        String basePath = getContext().getFilesDir().getAbsolutePath() + "/audio";
        recorder = AudioRecorder.create().setOutputDir(basePath)
                .setMaxDuration(60 * 10)
                .setRecordListener(new AudioRecorder.RecordListener() {
            @Override
            public void onStart() {
                XLogger.e();
                state = STATE_RECORDING;
                refreshUi();
            }

            @Override
            public void onProgress(int time) {
                // Integer mapping onto a 0 to 360 ring, e.g. time 450 gives 450 * 360 / 600 = 270.
                int progress = time * 360 / (60 * 10);
                progressBar.setProgress(progress);
                titleText.setText("录音中" + DateUtils.format(time * 1000,"mm:ss"));
            }

            @Override
            public void onComplete(String path, int duration) {
                XLogger.e("duration:"+duration+",path:"+path);
                state = STATE_RECORDED;
                // The duration is only shown in the title; save later reads it from the recorder
                // through getDuration.
                titleText.setText("本次录音共" + duration + "秒");
                refreshUi();
            }

            @Override
            public void onError(String error) {
                XLogger.i(error);
                // An error drops back to idle, which shows the record button again so the user can
                // start over.
                state = STATE_IDLE;
                refreshUi();
                ToastUtils.show(error);
            }
        }).startRecord(getContext());
    }

    private void stopRecording(){
        if(recorder != null){
            recorder.stopRecord();
        }
    }

    private void refreshUi(){
        // Each of the three states sets the visibility of every control, so the layout depends
        // only on the current state.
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

    public static class SimpleRecordDialogBuilder extends ClassBaseFragment.Builder {

        public SimpleRecordDialogBuilder(@NonNull Context context) {
            super(context);
        }

        @Override
        public ClassBaseFragment build() {
            return create();
        }

        public SimpleRecordDialog create() {
            prepare();
            // Unlike RecordDialog's builder, this one does not call setCancelable.
            SimpleRecordDialog dialog = new SimpleRecordDialog();
            dialog.setArguments(buildArguments());
            return dialog;
        }
    }
}
