/*
 * Serializable payload for the file preview: fileIndex picks the page to open first, and data
 * lists the files, each with a URL, a type code and a time value. Being Serializable lets the
 * payload travel in an intent extra and each item travel in a fragment's argument bundle.
 */
package com.belneno.mm.h5.data;

import java.io.Serializable;
import java.util.List;

public class H5FileBrowser implements Serializable {

    public int fileIndex;
    public List<FileItem> data;

    @Override
    public String toString() {
        return "H5FileBrowser{" +
                "fileIndex=" + fileIndex +
                ", data=" + data +
                '}';
    }

    public static class FileItem implements Serializable {
        public String fileUrl;
        /**
         * 文件类型 1=图片，2=音频，3=视频
         */
        public String fileType;
        public long fileTime;

        /**
         * Each check calls equals on the string constant, so a null fileType makes all three
         * checks false instead of throwing.
         */
        public boolean isVideo() { return "3".equals(fileType); }
        public boolean isImage() { return "1".equals(fileType); }
        public boolean isAudio() { return "2".equals(fileType); }

        @Override
        public String toString() {
            return "FileItem{" +
                    "fileUrl='" + fileUrl + '\'' +
                    ", fileType='" + fileType + '\'' +
                    ", fileTime=" + fileTime +
                    '}';
        }
    }
}
