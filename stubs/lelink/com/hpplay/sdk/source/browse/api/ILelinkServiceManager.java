// Stand-in for the Lelink casting SDK's service manager interface (device SDK, not served).
package com.hpplay.sdk.source.browse.api;

public interface ILelinkServiceManager {
    void setOnBrowseListener(IBrowseListener listener);

    void browse(int type);

    void stopBrowse();

    void onBrowseListGone();

    void onPushButtonClick();
}
