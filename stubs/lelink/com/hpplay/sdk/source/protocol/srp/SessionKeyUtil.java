// Stand-in for the Lelink casting SDK's SRP byte helper (device SDK, not served).
package com.hpplay.sdk.source.protocol.srp;

import java.math.BigInteger;
import java.util.Arrays;

public final class SessionKeyUtil {
    private SessionKeyUtil() {
    }

    /** The unsigned big-endian bytes of a non-negative value, without a leading sign byte. */
    public static byte[] toBytes(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes.length > 1 && bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }
}
