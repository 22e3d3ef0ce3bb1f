// Stand-in for the Lelink casting SDK's device description (device SDK, not served): a receiver
// reachable over HTTP at ip:port.
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
    private final String name;
    private final String ip;
    private final int port;
    private boolean connect;

    public LelinkServiceInfo(String name, String ip, int port) {
        this.name = name;
        this.ip = ip;
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    /** Devices only enter the list once known, so a listed device counts as online. */
    public boolean isOnLine() {
        return true;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }
}
