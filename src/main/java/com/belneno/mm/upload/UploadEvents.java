package com.belneno.mm.upload;

/**
 * Events that UploadSession reports while it sends a file.
 */
public class UploadEvents {

    /**
     * Byte progress of the file being sent, reported on the sending thread.
     */
    public interface UploadListener {
        void onProgress(long currentSize, long totalSize);
    }
}
