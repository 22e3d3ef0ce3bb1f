// Stand-in for the Tencent TAI oral-evaluation SDK's progress listener (device SDK, not served).
package com.tencent.taisdk;

public interface TAIOralEvaluationListener {
    void onEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet result);

    void onFinalEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet result);

    void onEndOfSpeech(boolean isSpeak);

    void onVolumeChanged(int volume);

    void onEvaluationError(TAIOralEvaluationData data, TAIError error);
}
