// Stand-in for the Tencent TAI oral-evaluation SDK's audio chunk description (device SDK, not
// served): which session the chunk belongs to and whether it is the last one.
package com.tencent.taisdk;

public class TAIOralEvaluationData {
    public String sessionId;
    public boolean bEnd;
}
