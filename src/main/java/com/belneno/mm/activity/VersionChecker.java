/*
 * Asks the server for the Android release and, when it is newer than this build, stores it and
 * shows the update dialog; confirming downloads the package on an I/O thread and opens the system
 * installer through a FileProvider URI. The held activity is the shared state each callback
 * checks, and release clears it and disposes any running download.
 */
package com.belneno.mm.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.VersionUpdate;
import com.zenlenix.db.model.VersionDbModel;
import com.zenlenix.net.DownloadService;
import com.zenlenix.net.RetrofitClient;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.response.VersionUpdateResponse;
import com.zenlenix.utils.ConfigUtil;
import com.zenlenix.utils.ToastUtils;
import com.belneno.mm.h5.H5Urls;
import com.belneno.mm.views.dialog.VersionUpdateDialog;
import com.yuri.xlog.XLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the server for the latest version; when it is newer than this build, the update dialog
 * offers its package, downloaded and handed to the installer.
 */
public class VersionChecker {

    private FragmentActivity activity;
    /**
     * Subscription of the running download, kept so release can dispose it; null until a download
     * starts.
     */
    private Disposable downloading;

    public VersionChecker(FragmentActivity activity) {
        this.activity = activity;
    }

    public void checkVersion() {
        HttpModel.getInstance().versionUpdate("android", new HttpCallback<VersionUpdateResponse>() {
            @Override
            public void onSuccess(VersionUpdateResponse response) {
                // The answer may arrive after release or while the screen is closing; then nothing
                // is shown.
                if (activity == null || activity.isFinishing() || response == null) {
                    return;
                }
                // A null version is passed as an empty string so the comparison always gets a
                // non-null argument.
                if (CommonUtils.INSTANCE.isNeedVersionUpdate(response.version == null ? "" : response.version)) {
                    // The response is stored first, and the stored record is what the dialog and
                    // later download and install use.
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

    /**
     * Downloads the package of the update (DownloadService) into files/download and hands it to the
     * installer; with no package address the download page is opened instead.
     */
    private void download(VersionUpdate update) {
        if (activity == null || update == null) {
            return;
        }
        // With no package address, the download page is opened instead, and a device with no app
        // to view it only logs the error.
        if (TextUtils.isEmpty(update.downloadUrl)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(H5Urls.downloadUrl())));
            } catch (ActivityNotFoundException e) {
                XLogger.logException(e);
            }
            return;
        }
        // For versionName 2.1 the path is files/download/belneno-2.1.apk in app storage;
        // downloading the same version again overwrites that file.
        File file = new File(new File(activity.getFilesDir(), "download"), "belneno-" + update.versionName + ".apk");
        downloading = RetrofitClient.getInstance().create(DownloadService.class).download(update.downloadUrl)
                .map(body -> {
                    // The map runs on the io scheduler, so creating the folder and copying stay
                    // off the main thread.
                    file.getParentFile().mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB chunks until read reports no more bytes;
                        // try-with-resources closes both streams even when a write fails.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    return file;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(f -> install(update, f), e -> {
                    XLogger.logException(e);
                    ToastUtils.show("下载失败，请稍后重试");
                });
    }

    private void install(VersionUpdate update, File file) {
        // The path is saved before the activity check, so the downloaded file is recorded even
        // after release.
        update.path = file.getPath();
        update.save();
        if (activity == null) {
            return;
        }
        // The content URI comes from the provider named by the FILE_PROVIDER meta-data, and the
        // intent flag lets the installer read it.
        Uri uri = FileProvider.getUriForFile(activity, ConfigUtil.getString(activity, "FILE_PROVIDER"), file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            XLogger.logException(e);
        }
    }

    /**
     * Drops the screen, so a late answer shows nothing.
     */
    public void release() {
        activity = null;
        if (downloading != null) {
            // Disposing ends the stream, so neither install nor the failure toast runs afterwards.
            downloading.dispose();
        }
    }
}
