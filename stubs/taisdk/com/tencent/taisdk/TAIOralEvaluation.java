// Stand-in for the Tencent TAI oral-evaluation SDK's recorder/evaluator (device SDK, not served).
// It neither records nor scores: start and stop answer through their callbacks; stopping ends the
// session and delivers its final result to the listener. The vendor's service computes the scores;
// here a run or test sets the one given with the system property taisdk.score (0..100, default 0):
// suggested score and accuracy take it, fluency and completion its fraction (0..1), as the SDK gives them.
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
            double score = Double.parseDouble(System.getProperty("taisdk.score", "0"));
            ret.suggestedScore = score;
            ret.pronAccuracy = score;
            ret.pronFluency = score / 100;
            ret.pronCompletion = score / 100;
            listener.onEndOfSpeech(false);
            listener.onFinalEvaluationData(data, ret);
        });
    }
}
