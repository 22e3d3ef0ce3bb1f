// Stand-in for the Lelink casting SDK's SRP-6a parameters (device SDK, not served): the group
// (N, g) and the hash algorithm. Defaults: the 2048-bit group of RFC 5054 with SHA-1.
package com.hpplay.sdk.source.protocol.srp;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SessionConfig {
    public final BigInteger N;
    public final BigInteger g;
    public final String hashAlgorithm;

    public SessionConfig(BigInteger N, BigInteger g, String hashAlgorithm) {
        this.N = N;
        this.g = g;
        this.hashAlgorithm = hashAlgorithm;
    }

    static SessionConfig rfc5054Group2048() {
        return new SessionConfig(new BigInteger("AC6BDB41324A9A9BF166DE5E1389582FAF72B6651987EE07FC3192943DB56050"
                + "A37329CBB4A099ED8193E0757767A13DD52312AB4B03310DCD7F48A9DA04FD50E8083969EDB767B0CF6095179A163AB3"
                + "661A05FBD5FAAAE82918A9962F0B93B855F97993EC975EEAA80D740ADBF4FF747359D041D5C33EA71D281E446B14773B"
                + "CA97B43A23FB801676BD207A436C6481F1D2B9078717461A5B9D32E688F87748544523B524B0D57D5EA77A2775D2ECFA"
                + "032CFBDBF52FB3786160279004E57AE6AF874E7303CE53299CCC041C7BC308D82A5698F3A8D0C38271AE35F8E9DBFBB6"
                + "94B5C803D89F7AE435DE236D525F54759B65E372FCD68EF20FA7111F9E4AFF73", 16), BigInteger.valueOf(2), "SHA-1");
    }

    /** A fresh digest for hashAlgorithm, or null when the platform has none. */
    public MessageDigest getMessageDigest() {
        try {
            return MessageDigest.getInstance(hashAlgorithm);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
