// Stand-in for the Lelink casting SDK's SRP private-key routine type (device SDK, not served).
package com.hpplay.sdk.source.protocol.srp;

import java.math.BigInteger;
import java.security.MessageDigest;

public interface XRoutine {
    BigInteger computeX(MessageDigest digest, byte[] salt, byte[] userId, byte[] password);
}
