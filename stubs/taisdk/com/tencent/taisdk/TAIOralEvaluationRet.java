// Stand-in for the Tencent TAI oral-evaluation SDK's result (device SDK, not served). Scores are
// computed by the vendor's service; the stand-in gives the one a run sets (see TAIOralEvaluation)
// and keeps no recording, so there is no audio url.
package com.tencent.taisdk;

public class TAIOralEvaluationRet {
    public String sessionId;
    public double suggestedScore;
    public double pronAccuracy;
    public double pronFluency;
    public double pronCompletion;
    public String audioUrl;
}
