// Stand-in for the Umeng analytics agent (com.umeng, not served): an error report is written to
// the device log under the tag "MobclickAgent" instead of being sent to the analytics service.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void reportError(Context context, String error) {
        Log.e("MobclickAgent", context.getPackageName() + ": " + error);
    }
}
