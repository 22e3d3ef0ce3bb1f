package com.belneno.mm.upload;

import android.content.Context;

import com.zenlenix.net.ApiException;
import com.zenlenix.net.response.UploadParamResponse;
import com.yuri.xlog.XLogger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * One upload run: resetKey, then the OSS parameters from fetchUploadParams, then doUpload, then
 * onFinish once every key has arrived. Work runs on the io thread and the listener is called on the
 * main thread, except onProgress, which comes from the thread that sends.
 */
public abstract class BaseUploader {

    public interface AvatarUploadListener<T> {
        // 开始准备上传（获取上传参数）
        void onPrepare();

        // 开始上传
        void onUploadStart();

        void onProgress(int progress);

        void onSuccess(T result);

        void onError(String message);
    }

    protected Context context;
    protected AvatarUploadListener listener;
    protected int totalCount;
    protected final List<String> uploadedKeys = new ArrayList<>();
    protected boolean cancelled;
    protected String keyPrefix;
    /**
     * Tag of the ApiException that ended the last run, -1 when it did not fail that way.
     */
    protected int failType = -1;
    private Disposable disposable;

    public BaseUploader(Context context) {
        this.context = context;
    }

    public void setUploadListener(AvatarUploadListener listener) {
        this.listener = listener;
    }

    protected void start() {
        cancelled = false;
        failType = -1;
        resetKey();
        disposable = fetchUploadParams()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(params -> {
                    setUploadParams(params);
                    if (listener != null) {
                        listener.onUploadStart();
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(params -> doUpload())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(key -> XLogger.e("uploaded:" + key), this::onUploadError, this::onFinish);
    }

    private void onUploadError(Throwable e) {
        XLogger.e(e.getMessage());
        failType = e instanceof ApiException ? ((ApiException) e).tag : -1;
        String message = e instanceof UnknownHostException ? "请检查网络连接" : e.getMessage();
        if (listener != null) {
            listener.onError(message);
        }
    }

    /**
     * Stops the run: a step not yet started fails as cancelled, and a request in flight is
     * dropped.
     */
    public void cancel() {
        cancelled = true;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    protected void markUploaded(String key) {
        uploadedKeys.add(key);
    }

    protected void setUploadParams(UploadParamResponse params) {
        UploadSession.setUploadParams(params);
    }

    protected abstract Observable<UploadParamResponse> fetchUploadParams();

    protected abstract Observable<String> doUpload();

    protected abstract void resetKey();

    protected abstract void onFinish();
}
