// Stand-in for the Lelink casting SDK's SRP private key routine (device SDK, not served):
// x = H(s | H(I | ":" | P)).
package com.hpplay.sdk.source.protocol.srp;

import java.math.BigInteger;
import java.security.MessageDigest;

public class ProtocolXRoutine implements XRoutine {
    @Override
    public BigInteger computeX(MessageDigest digest, byte[] salt, byte[] userId, byte[] password) {
        digest.update(userId);
        digest.update((byte) ':');
        byte[] inner = digest.digest(password);
        digest.update(salt);
        return new BigInteger(1, digest.digest(inner));
    }
}
