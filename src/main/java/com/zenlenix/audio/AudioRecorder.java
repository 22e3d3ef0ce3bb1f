/*
 * Wraps MediaRecorder and MediaPlayer behind chained setters: set the directory, the limit and the
 * listeners, then call startRecord, stopRecord, play and pause. Each recording goes to a new file,
 * and its path and length stay in fields that play and the getters use afterwards. Two
 * self-reposting runnables on one main-thread handler drive progress. One counts recorded seconds
 * and ends recording at the limit. The other reports the playback position while the player runs.
 * release stops both without calling onComplete.
 */
package com.zenlenix.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.io.File;

/**
 * Records one audio file (AAC in MP4) at a time into the output directory and plays it back.
 * Listeners are called on the main thread: recording reports whole seconds, playback its
 * position in milliseconds.
 */
public class AudioRecorder {

    /**
     * Bound to the main looper, so both ticks and every listener call made from them run on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String outputDir;
    private int maxDuration;
    private RecordListener recordListener;
    private PlayListener playListener;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private String filePath;
    /**
     * Counted by recordTick, one per second, not read from the file. A recording stopped after 2.5
     * s reports 2.
     */
    private int duration;

    private final Runnable recordTick = new Runnable() {
        @Override
        public void run() {
            // With maxDuration 60, the 60th tick reports 60 and then stops the recording instead
            // of posting again.
            duration++;
            if (recordListener != null) recordListener.onProgress(duration);
            // A limit of zero or less means there is no limit.
            if (maxDuration > 0 && duration >= maxDuration) {
                stopRecord();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final Runnable playTick = new Runnable() {
        @Override
        public void run() {
            // The tick stops reposting itself once the player is paused, finished or released.
            if (player != null && player.isPlaying()) {
                if (playListener != null) playListener.onPlayProgress(player.getCurrentPosition());
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static AudioRecorder create() {
        return new AudioRecorder();
    }

    public AudioRecorder setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    /**
     * Recording stops by itself after this many seconds.
     */
    public AudioRecorder setMaxDuration(int seconds) {
        this.maxDuration = seconds;
        return this;
    }

    public AudioRecorder setRecordListener(RecordListener listener) {
        this.recordListener = listener;
        return this;
    }

    public AudioRecorder setPlayListener(PlayListener listener) {
        this.playListener = listener;
        return this;
    }

    /**
     * Starts a new recording, ending any recording or playback in progress.
     */
    public AudioRecorder startRecord(Context context) {
        // Ends any earlier recording without onComplete and drops the player, so the previous file
        // can no longer be resumed.
        release();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (recordListener != null) recordListener.onError("没有录音权限");
            return this;
        }
        File dir = new File(outputDir);
        // The result is ignored. If the directory cannot be made, prepare() fails below and
        // onError is reported.
        dir.mkdirs();
        // Named by the current time in milliseconds, so each call writes a new file.
        filePath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        duration = 0;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            if (recordListener != null) recordListener.onError("录音失败");
            return this;
        }
        if (recordListener != null) recordListener.onStart();
        // The first progress report comes one second after recording starts.
        handler.postDelayed(recordTick, 1000);
        return this;
    }

    public void stopRecord() {
        // Does nothing when no recording is running, so calling it twice gives only one
        // onComplete.
        if (recorder == null) return;
        handler.removeCallbacks(recordTick);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded yet; the file is then empty.
        }
        recorder.release();
        recorder = null;
        // filePath and duration stay set after stopping, so play() and getDuration() refer to this
        // recording.
        if (recordListener != null) recordListener.onComplete(filePath, duration);
    }

    /**
     * Resumes a paused playback, or plays the recorded file from the start.
     */
    public void play() {
        // An existing player is reused, so a paused playback resumes where it stopped. After
        // completion, start() plays again from the beginning.
        if (player == null) {
            try {
                player = new MediaPlayer();
                player.setDataSource(filePath);
                player.setOnCompletionListener(mp -> {
                    handler.removeCallbacks(playTick);
                    if (playListener != null) playListener.onPlayComplete();
                });
                player.prepare();
            } catch (Exception e) {
                releasePlayer();
                // A playback failure is reported as completion, since PlayListener has no error
                // callback.
                if (playListener != null) playListener.onPlayComplete();
                return;
            }
        }
        player.start();
        if (playListener != null) playListener.onPlayStart();
        // Removing before posting keeps repeated play() calls from running two ticks at once.
        handler.removeCallbacks(playTick);
        handler.post(playTick);
    }

    public void pause() {
        if (player == null || !player.isPlaying()) return;
        player.pause();
        handler.removeCallbacks(playTick);
        if (playListener != null) playListener.onPlayPause();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Ends recording (without reporting it) and playback.
     */
    public void release() {
        handler.removeCallbacks(recordTick);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing recorded
            }
            recorder.release();
            recorder = null;
        }
        releasePlayer();
    }

    private void releasePlayer() {
        handler.removeCallbacks(playTick);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Length of the last recording in seconds.
     */
    public int getDuration() {
        return duration;
    }

    public interface RecordListener {
        void onStart();

        void onProgress(int seconds);

        void onComplete(String path, int duration);

        void onError(String error);
    }

    public interface PlayListener {
        void onPlayStart();

        void onPlayProgress(int time);

        void onPlayPause();

        void onPlayComplete();
    }
}
