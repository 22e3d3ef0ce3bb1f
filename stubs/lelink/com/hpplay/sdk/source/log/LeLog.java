// Stand-in for the Lelink casting SDK's logger (device SDK, not served).
package com.hpplay.sdk.source.log;

import android.util.Log;

public final class LeLog {
    private LeLog() {
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
