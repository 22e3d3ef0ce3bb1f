// Stand-in for the Lelink casting SDK's SRP evidence routine type (device SDK, not served): a
// routine bound to its session that computes one evidence message from the session's values.
package com.hpplay.sdk.source.protocol.srp;

import java.math.BigInteger;

public interface EvidenceRoutine {
    BigInteger computeEvidence();
}
