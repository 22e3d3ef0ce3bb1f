// Stand-in for the result type of the com.yuri.activity.lib launcher: the result code and data
// Intent that a started activity returned.
package com.yuri.activity.lib.result;

import android.content.Intent;

public class ActivityResult {
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
