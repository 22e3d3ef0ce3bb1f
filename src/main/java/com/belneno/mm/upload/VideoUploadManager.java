package com.belneno.mm.upload;

import android.content.Context;

/**
 * Uploads one video file the way AudioUploader uploads audio, under a video object key.
 */
public class VideoUploadManager extends AudioUploader {

    public VideoUploadManager(Context context) {
        super(context);
    }

    /**
     * At millis 1700000000000 the key is app/video/android_hw_video_1700000000000.mp4.
     */
    @Override
    protected String audioObjectKey() {
        keyPrefix = "app/video/android_hw_video_";
        return keyPrefix + System.currentTimeMillis() + ".mp4";
    }
}
