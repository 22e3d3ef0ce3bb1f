/*
 * Uploads one audio file. uploadFile stores the path, makes this instance the upload session's
 * progress listener, and runs a reactive chain: it fetches upload parameters over HTTP unless
 * failType says to skip that, hands them to the base class, then sends the file through
 * UploadSession under a timestamped key. The work runs on an io thread and results come back on
 * the main thread. On success the callback gets the object key; on failure the exception's tag is
 * mapped into failType before the callback's onError2 gets a message. Byte progress from the
 * session is passed on to the callback.
 */
package com.belneno.mm.upload;

import android.content.Context;

import com.zenlenix.net.ApiException;
import com.zenlenix.net.ApiResponseFunc;
import com.zenlenix.net.HttpResponse;
import com.zenlenix.net.RetrofitClient;
import com.zenlenix.net.api.ApiService;
import com.zenlenix.net.response.UploadParamResponse;
import com.yuri.xlog.XLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;

public class AudioUploader extends BaseUploader implements UploadEvents.UploadListener {

    // 上传回调（供外部监听）
    public interface UploadCallback {
        // 开始准备上传音频
        void onPrepare();
        // 开始上传音频
        void onUploadStart();
        /**
         * Receives the byte counts that UploadSession reports to onProgress below.
         */
        void onProgress(long currentSize, long totalSize);
        /**
         * Gets the exception message, or a fixed network-check message when the host cannot be
         * resolved.
         */
        void onError2(String message);
        //上传完成(成功)，获取objectKey
        void onSuccess(String ObjectKey);
    }

    /**
     * Set by uploadFile and read by uploadAudio once the chain reaches the send step.
     */
    private String filePath;
    /**
     * May be null; every use checks it first.
     */
    private UploadCallback callback;
    public void setCallback(UploadCallback callback) { this.callback = callback; }

    public AudioUploader(Context context) {
        super(context);
        // Registers at construction so progress has a target even before the first upload.
        UploadSession.setUploadListener(this);
    }

    public void uploadFile(String file){
        // Drops keys left over from an earlier run of this instance.
        uploadedKeys.clear();
        this.filePath = file;
        // Byte progress goes to the uploader that is sending now.
        UploadSession.setUploadListener(this);
        start();
    }


    @Override
    protected void start() {
        // Clears the cancel flag and marks no failure (-1), so fetchParamsIfNeeded goes on to
        // request parameters.
        cancelled = false;
        failType = -1;
        XLogger.e("mFailType=" + failType);

        // A single dummy item starts the chain so each flatMap step runs exactly once.
        Observable
                .just("")
                .flatMap(s -> fetchParamsIfNeeded(s))
                .flatMap(this::uploadWithParams)
                .subscribeOn(Schedulers.io())//将操作放在io线程
                .observeOn(AndroidSchedulers.mainThread())//切换到主线程
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String objectKey) {
                        handleSuccess(objectKey);
                    }

                    // A success clears failType so the next run starts as a fresh one.
                    public void handleSuccess(String objectKey) {
                        XLogger.i("音频文件上传成功.objectKey："+objectKey);
                        failType = -1;
                        if(callback != null){
                            callback.onSuccess(objectKey);
                        }
                     }

                    @Override
                    public void onError(Throwable e) {
                        XLogger.e(e.getMessage());
                        String err;
                        failType = -1;
                        // Maps tags into failType: 1 becomes 0, 3 (raised by uploadAudio on
                        // cancel) stays 3, 4 stays 4, any other tag becomes 2. Non-ApiException
                        // errors leave -1. For example, a cancel before sending gives tag 3, so
                        // failType is 3.
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (apiException.tag == 1) {
                                failType = 0;
                            }else if (apiException.tag == 3) { // 用户手动取消了
                                failType = 3;
                            }else if ( apiException.tag == 4) {
                                failType = 4;
                            }else{
                                failType = 2;
                            }
                            err = e.getMessage();
                        } else if (e instanceof UnknownHostException) {
                            err = "请检查网络连接";
                        }else{
                            err = e.getMessage();
                        }

                        XLogger.e("mFailType=" + failType);
                        if(callback != null){
                            callback.onError2(err);
                        }
                     }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * With failType -1 or 0 this makes the network request. Otherwise it emits an empty
     * UploadParamResponse, which setUploadParams then receives. The string argument is ignored.
     */
    private ObservableSource<UploadParamResponse> fetchParamsIfNeeded(String s) throws Exception {
        if (failType != -1 && failType != 0) {
            return Observable.just(new UploadParamResponse());
        }
        return fetchUploadParams();
    }

    /**
     * Stores the parameters through the base class before the send step, so they are set before
     * uploadAudio runs.
     */
    private ObservableSource<String> uploadWithParams(UploadParamResponse param) throws Exception {
        XLogger.i("获取OSS上传参数成功");
        setUploadParams(param);
        return uploadAudio();
    }


    @Override
    protected void resetKey() {
    }

    // 1. 获取上传OSS所需的Token信息
    @Override
    protected Observable<UploadParamResponse> fetchUploadParams(){
        // This runs while flatMap builds the request on the io thread, so onPrepare is not called
        // on the main thread.
        if(callback != null) {
            callback.onPrepare();
        }
        // ApiResponseFunc processes the HTTP response first. The data field is then cast; a data
        // object of another type throws ClassCastException, which reaches onError.
        return RetrofitClient.getInstance().create(ApiService.class)
                .ossCertificateSTS()
                .map(new ApiResponseFunc<>())   // 收到Http请求后，该方法会被调用
                .map(res -> extractParams(res)); // 收到Http请求后，该方法会被调用
    }

    private static UploadParamResponse extractParams(HttpResponse res) throws Exception {
        return (UploadParamResponse) res.data;
    }

    private Observable<String> uploadAudio() {
        XLogger.d();
        // Cancellation is checked only after the parameters arrive, so a cancel made during the
        // fetch still stops the chain before any bytes are sent.
        if (cancelled) {
            return Observable.error(new ApiException("用户已取消上传", 3));
        }

        if (callback != null) {
            callback.onUploadStart();
        }
        // audioObjectKey also records its prefix in keyPrefix as a side effect.
        return UploadSession.uploadFile(filePath, audioObjectKey(), 4);
    }

    @Override
    protected Observable<String> doUpload() {
        return null;
    }


    @Override
    protected void onFinish() {
    }

    private String videoObjectKey(){
        String prefix = "android_hw_video_";
        keyPrefix= prefix;
        return prefix + System.currentTimeMillis() + ".mp4";
    }

    /**
     * The key is the prefix plus the current milliseconds plus ".mp3". For example, 1700000000000
     * ms gives "app/audio/android_hw_audio_1700000000000.mp3".
     */
    protected String audioObjectKey(){
        String prefix = "app/audio/android_hw_audio_";
        keyPrefix= prefix;
        return prefix + System.currentTimeMillis() + ".mp3";
    }

    /**
     * Called through UploadEvents.UploadListener while UploadSession sends bytes; forwarded only
     * when a callback is set.
     */
    @Override
    public void onProgress(long currentSize, long totalSize) {
        if(callback != null) {
            callback.onProgress(currentSize, totalSize);
        }
    }
}
