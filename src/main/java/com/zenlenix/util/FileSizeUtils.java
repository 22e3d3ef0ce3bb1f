/*
 * Turns a byte count into text in B, KB or MB, stepping up at powers of 1024.
 */
package com.zenlenix.util;

import java.util.Locale;

public class FileSizeUtils {

    /**
     * Bytes in B, KB or MB: 1536 gives "1.50KB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            // Locale.CHINA keeps '.' as the decimal sign whatever the device locale.
            return String.format(Locale.CHINA, "%.2fKB", bytes / 1024.0);
        }
        return String.format(Locale.CHINA, "%.2fMB", bytes / (1024.0 * 1024));
    }
}
