package com.belneno.mm.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.VersionUpdate;
import com.zenlenix.db.model.VersionDbModel;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.response.VersionUpdateResponse;
import com.belneno.mm.h5.H5Urls;
import com.belneno.mm.views.dialog.VersionUpdateDialog;
import com.yuri.xlog.XLogger;

/**
 * Asks the server for the latest version; when it is newer than this build, the update dialog
 * offers the download page.
 */
public class VersionChecker {

    private FragmentActivity activity;

    public VersionChecker(FragmentActivity activity) {
        this.activity = activity;
    }

    public void checkVersion() {
        HttpModel.getInstance().versionUpdate("android", new HttpCallback<VersionUpdateResponse>() {
            @Override
            public void onSuccess(VersionUpdateResponse response) {
                if (activity == null || activity.isFinishing() || response == null) {
                    return;
                }
                if (CommonUtils.INSTANCE.isNeedVersionUpdate(response.version == null ? "" : response.version)) {
                    showUpdate(VersionDbModel.save(response));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                XLogger.i("code:" + code + ",msg:" + msg);
            }
        });
    }

    private void showUpdate(VersionUpdate update) {
        VersionUpdateDialog.newBuilder(activity).create()
                .setVersionUpdate(update)
                .setOnResultListener(this::download)
                .show(activity);
    }

    private void download(VersionUpdate update) {
        if (activity == null || update == null) {
            return;
        }
        String url = TextUtils.isEmpty(update.downloadUrl) ? H5Urls.downloadUrl() : update.downloadUrl;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            XLogger.logException(e);
        }
    }

    /**
     * Drops the screen, so a late answer shows nothing.
     */
    public void release() {
        activity = null;
    }
}
