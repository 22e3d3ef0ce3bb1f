// Stand-in for the Lelink casting SDK's service manager (device SDK, not served). It does no
// network discovery: browse() reports, on the main thread, the receivers the "lelink.devices"
// setting lists (a system property: name@host:port, comma separated) and those added with
// addServiceInfo; none unless one is set or added.
package com.hpplay.sdk.source.browse.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LelinkServiceManager implements ILelinkServiceManager {
    private static LelinkServiceManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<LelinkServiceInfo> known = new ArrayList<>();
    private IBrowseListener listener;
    private boolean browsing;

    private LelinkServiceManager() {
    }

    public static synchronized LelinkServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new LelinkServiceManager();
        }
        return instance;
    }

    /** Makes a receiver known to later browse results. */
    public synchronized void addServiceInfo(LelinkServiceInfo info) {
        known.add(info);
    }

    @Override
    public void setOnBrowseListener(IBrowseListener listener) {
        this.listener = listener;
    }

    @Override
    public void browse(int type) {
        browsing = true;
        main.post(() -> {
            IBrowseListener l = listener;
            if (browsing && l != null) {
                List<LelinkServiceInfo> found = listed();
                synchronized (this) {
                    found.addAll(known);
                }
                l.onBrowse(IBrowseListener.BROWSE_SUCCESS, found);
            }
        });
    }

    private static List<LelinkServiceInfo> listed() {
        List<LelinkServiceInfo> found = new ArrayList<>();
        for (String entry : System.getProperty("lelink.devices", "").split(",")) {
            int at = entry.lastIndexOf('@');
            int colon = entry.lastIndexOf(':');
            if (at > 0 && colon > at) {
                found.add(new LelinkServiceInfo(entry.substring(0, at).trim(), entry.substring(at + 1, colon),
                        Integer.parseInt(entry.substring(colon + 1).trim())));
            }
        }
        return found;
    }

    @Override
    public void stopBrowse() {
        browsing = false;
    }

    /** The result list has been shown; nothing is kept for it. */
    @Override
    public void onBrowseListGone() {
    }

    /** Marks the start of a push; the stand-in keeps no statistics. */
    @Override
    public void onPushButtonClick() {
    }
}
