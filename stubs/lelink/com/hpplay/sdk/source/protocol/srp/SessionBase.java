// Stand-in for the Lelink casting SDK's SRP-6a client session (device SDK, not served). The
// subclass installs the routines; step1 takes the credentials, the server's salt and public
// value B and returns the client's public value A, leaving the shared secret S in sessionKey and
// the client evidence M1 ready; step2 checks the server's evidence M2. The session key K is
// getSessionKeyHash(), H(S) unless a subclass derives it otherwise.
package com.hpplay.sdk.source.protocol.srp;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class SessionBase {
    protected final SessionConfig config = SessionConfig.rfc5054Group2048();
    protected BigInteger sessionKey;
    private EvidenceRoutine clientEvidenceRoutine;
    private EvidenceRoutine serverEvidenceRoutine;
    private XRoutine xRoutine;
    private URoutine hashedKeysRoutine;
    private String userId;
    private byte[] salt;
    private BigInteger publicClientValue;
    private BigInteger publicServerValue;
    private BigInteger clientEvidence;

    public void setClientEvidenceRoutine(EvidenceRoutine routine) {
        clientEvidenceRoutine = routine;
    }

    public void setServerEvidenceRoutine(EvidenceRoutine routine) {
        serverEvidenceRoutine = routine;
    }

    public void setXRoutine(XRoutine routine) {
        xRoutine = routine;
    }

    public void setHashedKeysRoutine(URoutine routine) {
        hashedKeysRoutine = routine;
    }

    public BigInteger step1(String userId, String password, byte[] salt, BigInteger B) {
        BigInteger N = config.N;
        BigInteger g = config.g;
        if (B.mod(N).signum() == 0) {
            throw new IllegalArgumentException("Bad server public value 'B'");
        }
        this.userId = userId;
        this.salt = salt;
        publicServerValue = B;
        BigInteger a;
        do {
            a = new BigInteger(N.bitLength(), new SecureRandom()).mod(N);
        } while (a.signum() == 0);
        publicClientValue = g.modPow(a, N);
        BigInteger x = xRoutine.computeX(config.getMessageDigest(), salt,
                userId.getBytes(StandardCharsets.UTF_8), password.getBytes(StandardCharsets.UTF_8));
        BigInteger u = hashedKeysRoutine.computeU(config, publicClientValue, B);
        if (u.signum() == 0) {
            throw new IllegalArgumentException("Bad scrambler 'u'");
        }
        MessageDigest digest = config.getMessageDigest();
        digest.update(SessionKeyUtil.toBytes(N));
        BigInteger k = new BigInteger(1, digest.digest(pad(g, N)));
        BigInteger base = B.subtract(k.multiply(g.modPow(x, N))).mod(N);
        sessionKey = base.modPow(a.add(u.multiply(x)), N);
        clientEvidence = clientEvidenceRoutine.computeEvidence();
        return publicClientValue;
    }

    public boolean step2(BigInteger serverEvidence) {
        return serverEvidenceRoutine.computeEvidence().equals(serverEvidence);
    }

    public byte[] getSessionKeyHash() {
        return config.getMessageDigest().digest(SessionKeyUtil.toBytes(sessionKey));
    }

    public SessionConfig getConfig() {
        return config;
    }

    public String getUserId() {
        return userId;
    }

    public byte[] getSalt() {
        return salt;
    }

    public BigInteger getPublicClientValue() {
        return publicClientValue;
    }

    public BigInteger getPublicServerValue() {
        return publicServerValue;
    }

    public BigInteger getClientEvidence() {
        return clientEvidence;
    }

    private static byte[] pad(BigInteger value, BigInteger N) {
        byte[] bytes = SessionKeyUtil.toBytes(value);
        int length = (N.bitLength() + 7) / 8;
        byte[] padded = new byte[length];
        System.arraycopy(bytes, 0, padded, length - bytes.length, bytes.length);
        return padded;
    }
}
