// Stand-in for status-bar-compat's StatusBarCompat (com.githang, not served): switches the status
// bar icons to their dark ("light status bar") variant and back.
package com.githang.statusbar;

import android.os.Build;
import android.view.View;
import android.view.Window;

public final class StatusBarCompat {
    private StatusBarCompat() {
    }

    public static void setLightStatusBar(Window window, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
