/*
 * Uploads images and files to OSS through RxJava Observables, and holds the state of one batch of
 * images. The static upload parameters (bucket, endpoint and STS credentials) must be set through
 * setUploadParams before any upload method is called, because each method reads the bucket as it
 * builds its request. Every upload method builds a PutObjectRequest and passes it to putObject,
 * which starts the transfer only on subscription. That Observable emits the object key on success,
 * or an ApiException carrying the caller's tag on failure. uploadFile also forwards byte progress
 * to the one static UploadListener.
 */
package com.belneno.mm.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.image.select.bean.ImageInfo;
import com.zenlenix.BaseApplication;
import com.zenlenix.net.ApiException;
import com.zenlenix.net.response.UploadParamResponse;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class UploadSession {
    /**
     * Holds one of the STATE_ constants; its default of 0 is STATE_IDLE.
     */
    public int state;
    public static final int STATE_IDLE = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;

    public int count;

    public List<ImageItem> items;

    /**
     * One image of the batch: fromInfo copies the picked file's metadata, and doNeedle swaps in
     * compressed bytes with matching size and dimensions.
     */
    public static class ImageItem {
        public String path;
        public byte bytes[];
        public String name;
        public int width;
        public int height;
        public int size;
        public String objectKey;
        /**
         * doNeedle sets this to "widthxheight,size", for example "1000x750,183402".
         */
        public String watermarkLogo;

        public void fromInfo(ImageInfo info) {
            path = info.getPath();
            width = info.getWidth();
            height = info.getHeight();
            size = info.getSize();
        }

        /**
         * Scales the picture at path down to at most 1280 px on its longer side and keeps it as JPEG
         * bytes, which a session that is not uploading by path sends. Size and dimensions follow the
         * result.
         */
        public void doNeedle() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads the dimensions only, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            // The sample size doubles while the longer side exceeds 1280. For 4000x3000: 4000
            // gives 2, 2000 gives 4, 1000 stops, and the decode is about 1000x750. Powers of two
            // can land well under 1280.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // For an unreadable path the bounds stay -1, the loop is skipped, decodeFile returns
            // null and compress throws NullPointerException.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 80; the resulting byte count becomes size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            bytes = out.toByteArray();
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            size = bytes.length;
            watermarkLogo = width + "x" + height + "," + size;
            // Dimensions and bytes are read before recycle, which frees the pixel memory.
            bitmap.recycle();
        }
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isDone() {
        return state == STATE_DONE;
    }

    public boolean isUploading() {
        return state == STATE_UPLOADING;
    }

    public boolean isFailed() {
        return state == STATE_FAILED;
    }

    /**
     * Shared by every session; setUploadParams affects uploads requested after it.
     */
    private static UploadParamResponse uploadParams;
    private static UploadEvents.UploadListener uploadListener;

    public static void setUploadParams(UploadParamResponse params) {
        uploadParams = params;
    }

    public static void setUploadListener(UploadEvents.UploadListener listener) {
        uploadListener = listener;
    }

    public static Observable<String> uploadBytes(byte[] data, String objectKey, int tag) {
        // The bucket is read here at call time, so unset params throw NullPointerException now
        // rather than on subscription.
        PutObjectRequest put = new PutObjectRequest(uploadParams.bucketName, objectKey, data);
        return putObject(put, tag);
    }

    public static Observable<String> uploadImage(String path, String objectKey, int tag) {
        PutObjectRequest put = new PutObjectRequest(uploadParams.bucketName, objectKey, path);
        return putObject(put, tag);
    }

    /**
     * Sends a file and reports its byte progress to the registered UploadListener.
     */
    public static Observable<String> uploadFile(String path, String objectKey, int tag) {
        PutObjectRequest put = new PutObjectRequest(uploadParams.bucketName, objectKey, path);
        // The listener is looked up on each callback, so clearing it stops reports even for an
        // upload already under way.
        put.setProgressCallback((request, currentSize, totalSize) -> {
            if (uploadListener != null) {
                uploadListener.onProgress(currentSize, totalSize);
            }
        });
        return putObject(put, tag);
    }

    /**
     * OSS PutObject through the OSS client with the STS credentials of the last certificate, to its
     * endpoint and bucket. Emits the object key once the bucket accepts it; disposing cancels it.
     */
    private static Observable<String> putObject(PutObjectRequest put, int tag) {
        return Observable.create(emitter -> {
            // The snapshot makes endpoint and credentials come from one response, even if
            // setUploadParams runs during the upload.
            UploadParamResponse params = uploadParams;
            ClientConfiguration conf = new ClientConfiguration();
            // With retries off, the first error goes straight to onFailure.
            conf.setMaxErrorRetry(0);
            // A new client and a new upload come with each subscription, so subscribing twice
            // uploads twice.
            OSSClient oss = new OSSClient(BaseApplication.instance, params.endpoint,
                    new OSSStsTokenCredentialProvider(params.accessKeyId, params.accessKeySecret, params.securityToken), conf);
            OSSAsyncTask<PutObjectResult> task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    emitter.onNext(request.getObjectKey());
                    emitter.onComplete();
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // A service error gives its HTTP status, for example "上传失败(403)"; otherwise
                    // the client error's message, or empty text if neither is set.
                    String reason = serviceException != null ? String.valueOf(serviceException.getStatusCode())
                            : clientException != null ? clientException.getMessage() : "";
                    // tryOnError drops the error when the subscriber has already disposed, instead
                    // of passing it to RxJava's global error handler.
                    emitter.tryOnError(new ApiException("上传失败(" + reason + ")", tag));
                }
            });
            emitter.setCancellable(task::cancel);
        });
    }
}
