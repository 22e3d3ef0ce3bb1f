// Stand-in for the Lelink casting SDK's SRP scrambler routine type (device SDK, not served).
package com.hpplay.sdk.source.protocol.srp;

import java.math.BigInteger;

public interface URoutine {
    BigInteger computeU(SessionConfig config, BigInteger A, BigInteger B);
}
