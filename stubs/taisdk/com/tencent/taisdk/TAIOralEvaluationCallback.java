// Stand-in for the Tencent TAI oral-evaluation SDK's result callback (device SDK, not served):
// receives the outcome of an evaluation call, null on success.
package com.tencent.taisdk;

public interface TAIOralEvaluationCallback {
    void onResult(TAIError error);
}
