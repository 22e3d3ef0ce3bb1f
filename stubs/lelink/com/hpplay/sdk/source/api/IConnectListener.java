// Stand-in for the Lelink casting SDK's connection callback (device SDK, not served).
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {
    int CONNECT_TYPE_LELINK = 1;
    int WHAT_CONNECT_FAILED = 212010;

    void onConnect(LelinkServiceInfo info, int type);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}
