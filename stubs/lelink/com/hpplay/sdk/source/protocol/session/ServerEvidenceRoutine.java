// Stand-in for the Lelink casting SDK's SRP server evidence routine (device SDK, not served):
// the expected M2 = H(A | M1 | K), K being the session's getSessionKeyHash().
package com.hpplay.sdk.source.protocol.session;

import com.hpplay.sdk.source.protocol.srp.EvidenceRoutine;
import com.hpplay.sdk.source.protocol.srp.SessionBase;
import com.hpplay.sdk.source.protocol.srp.SessionKeyUtil;

import java.math.BigInteger;
import java.security.MessageDigest;

public class ServerEvidenceRoutine implements EvidenceRoutine {
    private final SessionBase session;

    public ServerEvidenceRoutine(SessionBase session) {
        this.session = session;
    }

    @Override
    public BigInteger computeEvidence() {
        MessageDigest digest = session.getConfig().getMessageDigest();
        digest.update(SessionKeyUtil.toBytes(session.getPublicClientValue()));
        digest.update(SessionKeyUtil.toBytes(session.getClientEvidence()));
        return new BigInteger(1, digest.digest(session.getSessionKeyHash()));
    }
}
