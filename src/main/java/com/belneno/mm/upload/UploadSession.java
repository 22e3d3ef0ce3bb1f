package com.belneno.mm.upload;

import com.image.select.bean.ImageInfo;

import java.util.List;

/**
 * Holds one upload batch: state is one of the STATE_ constants below, count is kept by callers,
 * and items holds the images to send.
 */
public class UploadSession {
    public int state;
    public static final int STATE_IDLE = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;

    public int count;

    public List<ImageItem> items;

    public static class ImageItem {
        public String path;
        public byte bytes[];
        public String name;
        public int width;
        public int height;
        public int size;

        /**
         * Copies only the path, dimensions and size, so bytes and name keep whatever they held
         * before.
         */
        public void fromInfo(ImageInfo info) {
            path = info.getPath();
            width = info.getWidth();
            height = info.getHeight();
            size = info.getSize();
        }
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isDone() {
        return state == STATE_DONE;
    }

    public boolean isUploading() {
        return state == STATE_UPLOADING;
    }

    public boolean isFailed() {
        return state == STATE_FAILED;
    }
}
