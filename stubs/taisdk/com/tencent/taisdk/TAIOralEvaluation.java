// Stand-in for the Tencent TAI oral-evaluation SDK's recorder/evaluator (device SDK, not served).
// It neither records nor scores: start and stop answer through their callbacks; stopping ends the
// session and delivers its final result, unscored (see TAIOralEvaluationRet), to the listener.
// Listener calls arrive on the main thread.
package com.tencent.taisdk;

import android.os.Handler;
import android.os.Looper;

public class TAIOralEvaluation {
    private final Handler main = new Handler(Looper.getMainLooper());
    private TAIOralEvaluationListener listener;
    private String sessionId;

    public void setListener(TAIOralEvaluationListener listener) {
        this.listener = listener;
    }

    public void startRecordAndEvaluation(TAIOralEvaluationParam param, TAIOralEvaluationCallback callback) {
        sessionId = param.sessionId;
        main.post(() -> callback.onResult(null));
    }

    public void stopRecordAndEvaluation(TAIOralEvaluationCallback callback) {
        final String session = sessionId;
        sessionId = null;
        main.post(() -> {
            callback.onResult(null);
            if (session == null || listener == null) {
                return;
            }
            TAIOralEvaluationData data = new TAIOralEvaluationData();
            data.sessionId = session;
            data.bEnd = true;
            TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
            ret.sessionId = session;
            listener.onEndOfSpeech(false);
            listener.onFinalEvaluationData(data, ret);
        });
    }
}
