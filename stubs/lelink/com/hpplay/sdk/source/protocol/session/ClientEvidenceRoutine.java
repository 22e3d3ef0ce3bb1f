// Stand-in for the Lelink casting SDK's SRP client evidence routine (device SDK, not served):
// M1 = H(H(N) xor H(g) | H(I) | s | A | B | K), K being the session's getSessionKeyHash().
package com.hpplay.sdk.source.protocol.session;

import com.hpplay.sdk.source.protocol.srp.EvidenceRoutine;
import com.hpplay.sdk.source.protocol.srp.SessionBase;
import com.hpplay.sdk.source.protocol.srp.SessionConfig;
import com.hpplay.sdk.source.protocol.srp.SessionKeyUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ClientEvidenceRoutine implements EvidenceRoutine {
    private final SessionBase session;

    public ClientEvidenceRoutine(SessionBase session) {
        this.session = session;
    }

    @Override
    public BigInteger computeEvidence() {
        SessionConfig config = session.getConfig();
        MessageDigest digest = config.getMessageDigest();
        byte[] hN = digest.digest(SessionKeyUtil.toBytes(config.N));
        byte[] hg = digest.digest(SessionKeyUtil.toBytes(config.g));
        for (int i = 0; i < hN.length; i++) {
            hN[i] ^= hg[i];
        }
        byte[] hI = digest.digest(session.getUserId().getBytes(StandardCharsets.UTF_8));
        digest.update(hN);
        digest.update(hI);
        digest.update(session.getSalt());
        digest.update(SessionKeyUtil.toBytes(session.getPublicClientValue()));
        digest.update(SessionKeyUtil.toBytes(session.getPublicServerValue()));
        return new BigInteger(1, digest.digest(session.getSessionKeyHash()));
    }
}
