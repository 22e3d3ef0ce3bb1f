// Stand-in for the Tencent TAI oral-evaluation SDK's request parameters (device SDK, not served).
package com.tencent.taisdk;

import android.content.Context;

public class TAIOralEvaluationParam {
    public Context context;
    public String sessionId;
    public String refText;
}
