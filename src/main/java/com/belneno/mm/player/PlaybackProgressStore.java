/*
 * Saves and reads a playback position per URL in preferences, keyed by a fixed prefix plus the
 * URL.
 */
package com.belneno.mm.player;

import android.content.Context;

import com.zenlenix.utils.PrefsUtil;

public class PlaybackProgressStore {

    public static void saveProgress(Context context, String url, long progress) {
        PrefsUtil.put(context, "key_save_progress_" + url, Long.valueOf(progress));
    }

    public static long getProgress(Context context, String url) {
        // Gives 0 when nothing was saved for that URL.
        return PrefsUtil.get(context, "key_save_progress_" + url, 0l).longValue();
    }

}
