// Stand-in for the Lelink casting SDK's SRP scrambler routine (device SDK, not served):
// u = H(A | B).
package com.hpplay.sdk.source.protocol.session;

import com.hpplay.sdk.source.protocol.srp.SessionConfig;
import com.hpplay.sdk.source.protocol.srp.SessionKeyUtil;
import com.hpplay.sdk.source.protocol.srp.URoutine;

import java.math.BigInteger;
import java.security.MessageDigest;

public class HashedKeysRoutine implements URoutine {
    @Override
    public BigInteger computeU(SessionConfig config, BigInteger A, BigInteger B) {
        MessageDigest digest = config.getMessageDigest();
        digest.update(SessionKeyUtil.toBytes(A));
        return new BigInteger(1, digest.digest(SessionKeyUtil.toBytes(B)));
    }
}
