/*
 * Uploads one in-memory byte array as a single object. uploadBytes stores the bytes, sets
 * totalCount to 1, clears the uploaded keys, then calls the inherited start. The overridden hooks
 * request upload parameters over HTTP, build a timestamped image key into keyPrefix, send the
 * bytes and record the returned key, and hand that key to the listener as the result.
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

public class ByteArrayUploader extends BaseUploader {


    private byte[] data;
    private String uploadedKey;

    public ByteArrayUploader(Context context) {
        super(context);
    }


    public void uploadBytes(byte[] bytes){
        this.data = bytes;
        this.totalCount =1;
        uploadedKeys.clear();
        start();
    }

    @Override
    protected Observable<UploadParamResponse> fetchUploadParams() {
        // listener is used here without a null check, unlike in onFinish.
        listener.onPrepare();
        return RetrofitClient.getInstance().create(ApiService.class)
                .ossCertificateSTS()
                .map(new ApiResponseFunc<>())   // 收到Http请求后，该方法会被调用
                .map(res -> extractParams(res)); // 收到Http请求后，该方法会被调用
    }

    private static UploadParamResponse extractParams(HttpResponse res) throws Exception {
        return (UploadParamResponse) res.data;
    }

    @Override
    protected Observable<String> doUpload() {
        XLogger.e();
        if (cancelled) {
            XLogger.e("cancel");
            // Cancellation here carries tag 2, where AudioUploader uses tag 3.
            return Observable.error(new ApiException("用户已取消上传", 2));
        }

        // keyPrefix already holds the whole object key built by resetKey, not just a prefix.
        return UploadSession.uploadBytes(data, keyPrefix, 2)
             .doOnNext(key -> {
                 uploadedKey = key;
                 uploadedKeys.add(key);
             });
    }

    @Override
    protected void resetKey() {
        // A full key, for example "app/image/baby_head_1700000000000.jpg" at 1700000000000 ms.
        keyPrefix = "app/image/baby_head_"+System.currentTimeMillis()+".jpg";
        uploadedKeys.clear();
    }

    @Override
    protected void onFinish(){
        failType = -1;
        // Holds the last key emitted by doUpload; it stays null if no key ever arrived.
        String url = uploadedKey;
        if(listener != null) {
            listener.onSuccess((Object) url);
        }
    }
}
