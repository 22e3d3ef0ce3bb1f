/*
 * Uploads a list of images described by an UploadSession. setUploadInfo logs the old and new
 * session, stores the new one, takes totalCount from its count, and calls the inherited start.
 * resetKey gives every item a numbered, timestamped key and remembers that list. doUpload sends
 * each item not yet in uploadedKeys, from its file path or its bytes, and reports percent progress
 * after each one. onFinish returns the remembered keys that were uploaded, in item order.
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

import java.util.ArrayList;
import java.util.List;

public class PhotoListUploader extends BaseUploader {


    private UploadSession uploadInfo;
    private List<String> objectKeys;

    public PhotoListUploader(Context context) {
        super(context);
    }

    /**
     * 设置要上传的图片
     */
    public void setUploadInfo(UploadSession info){
        // The logging only compares references; info must not be null, because its count is read
        // after it is assigned.
        XLogger.e("old.uploadInfo:" + uploadInfo);
        XLogger.e("new.uploadInfo:" + info);

        if(info == uploadInfo){
            XLogger.e("uploadInfo is equals=================");
        }

        XLogger.e("old.photoList:" +(uploadInfo==null?"null":uploadInfo.items));
        XLogger.e("new.photoList:" + (info==null?"null":info.items));

        if(uploadInfo != null &&  uploadInfo.items == info.items){
            XLogger.e("photoInfoList is equals=================");
        }

        this.uploadInfo= info;
        // Progress in doUpload divides by this same count, not by items.size().
        this.totalCount = uploadInfo.count;
        uploadedKeys.clear();
        start();
    }

    @Override
    protected Observable<UploadParamResponse> fetchUploadParams() {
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
                    return Observable.error(new ApiException("用户已取消上传", 2));
                }
                // Items whose key is already in uploadedKeys are skipped, so running again sends
                // only the remaining ones.
                return Observable.fromIterable(uploadInfo.items)
                        .filter(imageItem -> {
                            String key = imageItem.objectKey;
                            return !uploadedKeys.contains(key);
                        })
                        .flatMap((UploadSession.ImageItem item)-> {
                            String key= item.objectKey;
                            // isUploading() picks the source: true sends from item.path, false
                            // sends item.bytes.
                            return uploadInfo.isUploading()
                                    ?UploadSession.uploadImage(item.path, key, 2)
                                    :UploadSession.uploadBytes(item.bytes, key, 2);
                          }
                        )
                        .doOnNext(key -> {
                            markUploaded(key);
                            if (listener != null) {
                                // For example, 3 uploaded of a count of 4 gives 3 / 4 = 0.75,
                                // times 100 = 75.
                                int progress =(int) ((uploadedKeys.size()*1.0f/uploadInfo.count)*100);
                                // 我返回的Observable是Observable<String> 经过doOnNext后返回Observable<String>
                                listener.onProgress(progress);
                            }
                        });
    }

    @Override
    protected void resetKey() {
        keyPrefix = "app/image/android_hw_image_";
        uploadedKeys.clear();
        // Rebuilt on every reset; onFinish walks this list, so resetKey must have run before
        // onFinish.
        objectKeys = new ArrayList();
        for (int i = 0; i < uploadInfo.items.size(); i++) {
            UploadSession.ImageItem item = uploadInfo.items.get(i);
            // For example, item 2 at 800x600 with time T gives
            // "app/image/android_hw_image_T-2_800x600.jpg". The time is read again for each item,
            // so T can differ between items.
            String objectKey = keyPrefix
                    + System.currentTimeMillis()+"-"
                    + (i + 1)+"_"+item.width+"x"+item.height+".jpg";
            item.objectKey = objectKey;
            objectKeys.add(objectKey);
        }
    }

    @Override
    protected void onFinish() {
        failType = -1;
        List<String> list= new ArrayList<>();
        // Keeps the order set in resetKey and leaves out keys that never finished, so the list can
        // be shorter than the items.
        for(String key:objectKeys){
            boolean isSUccess = containsUploadedKey(key);
            XLogger.e("objectLey:" + key +",isSUccess:" + isSUccess);
            if(isSUccess){
                list.add(key);
            }
        }
        if(listener != null) {
            listener.onSuccess(list);
        }
    }

    /**
     * Linear scan using equals, so it matches on string content, not on reference.
     */
    private boolean containsUploadedKey(String objectKey) {
        for (String key : uploadedKeys) {
            if (key.equals(objectKey)) {
                return true;
            }
        }
        return false;
    }

}
