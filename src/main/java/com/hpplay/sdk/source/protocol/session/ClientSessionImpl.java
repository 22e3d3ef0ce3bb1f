/*
 * Builds a client-side session by installing the routines for client evidence, server evidence,
 * the x value and hashed keys on the base session, then derives a key hash from the shared session
 * key. The hash is two digests of the session key, each followed by a different four-byte counter,
 * joined in counter order. It returns null until a session key exists, and throws if the
 * configured hash algorithm has no digest.
 */
package com.hpplay.sdk.source.protocol.session;

import com.hpplay.sdk.source.log.LeLog;
import com.hpplay.sdk.source.protocol.srp.ProtocolXRoutine;
import com.hpplay.sdk.source.protocol.srp.SessionBase;
import com.hpplay.sdk.source.protocol.srp.SessionKeyUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class ClientSessionImpl extends SessionBase {
    private final String tag = "ClientSessionImpl";

    public ClientSessionImpl() {
        setClientEvidenceRoutine(new ClientEvidenceRoutine(this));
        setServerEvidenceRoutine(new ServerEvidenceRoutine(this));
        setXRoutine(new ProtocolXRoutine());
        setHashedKeysRoutine(new HashedKeysRoutine());
    }

    @Override
    public byte[] getSessionKeyHash() {
        byte[] keyHash;
        byte[] w0;
        byte[] w1;
        if (sessionKey == null) {
            // Without a session key there is nothing to hash, so callers get null rather than an
            // empty array.
            keyHash = null;
        } else {
            MessageDigest messageDigest = config.getMessageDigest();
            if (messageDigest == null) {
                throw new IllegalArgumentException("Unsupported hash algorithm 'H': " + config.hashAlgorithm);
            }
            // The result is H(key | 0x00000000) followed by H(key | 0x00000001).
            messageDigest.update(SessionKeyUtil.toBytes(sessionKey));
            messageDigest.update(new byte[]{0, 0, 0, 0});
            w0 = messageDigest.digest();


            // The digest() call above resets the MessageDigest, so this second round starts from a
            // clean state and only sees the key and counter 1.
            messageDigest.update(SessionKeyUtil.toBytes(sessionKey));
            messageDigest.update(new byte[]{0, 0, 0, 1});
            w1 = messageDigest.digest();

            // The output is twice the digest length, for example 32 + 32 = 64 bytes when the
            // digest yields 32 bytes.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            try {
                byteArrayOutputStream.write(w0);
                byteArrayOutputStream.write(w1);
            } catch (IOException e) {
                LeLog.e(tag, e);
            }
            keyHash = byteArrayOutputStream.toByteArray();
        }
        return keyHash;
    }
}
