package com.belneno.mm.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.image.select.bean.ImageInfo;
import com.zenlenix.net.ApiException;
import com.zenlenix.net.response.UploadParamResponse;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Holds one upload batch: state is one of the STATE_ constants below, count is kept by callers,
 * and items holds the images to send.
 */
public class UploadSession {
    public int state;
    public static final int STATE_IDLE = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;

    public int count;

    public List<ImageItem> items;

    public static class ImageItem {
        public String path;
        public byte bytes[];
        public String name;
        public int width;
        public int height;
        public int size;
        public String objectKey;
        public String watermarkLogo;

        /**
         * Copies only the path, dimensions and size, so bytes and name keep whatever they held
         * before.
         */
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
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            bytes = out.toByteArray();
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            size = bytes.length;
            watermarkLogo = width + "x" + height + "," + size;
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

    private static final OkHttpClient client = new OkHttpClient();
    private static UploadParamResponse uploadParams;
    private static UploadEvents.UploadListener uploadListener;

    public static void setUploadParams(UploadParamResponse params) {
        uploadParams = params;
    }

    public static void setUploadListener(UploadEvents.UploadListener listener) {
        uploadListener = listener;
    }

    public static Observable<String> uploadBytes(byte[] data, String objectKey, int tag) {
        return putObject(objectKey, RequestBody.create(MediaType.parse("image/jpeg"), data), tag);
    }

    public static Observable<String> uploadImage(String path, String objectKey, int tag) {
        return putObject(objectKey, RequestBody.create(MediaType.parse("image/jpeg"), new File(path)), tag);
    }

    /**
     * Sends a file and reports its byte progress to the registered UploadListener.
     */
    public static Observable<String> uploadFile(String path, String objectKey, int tag) {
        final File file = new File(path);
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long sent = 0;
                try (Source source = Okio.source(file)) {
                    long read;
                    while ((read = source.read(sink.buffer(), 8192)) != -1) {
                        sink.flush();
                        sent += read;
                        if (uploadListener != null) {
                            uploadListener.onProgress(sent, file.length());
                        }
                    }
                }
            }
        };
        return putObject(objectKey, body, tag);
    }

    /**
     * OSS PutObject with the STS credentials: the request is signed as
     * "OSS accessKeyId:base64(hmac-sha1(secret, PUT, type, date, token header, /bucket/key))" and
     * sent to endpoint/objectKey. Emits the object key once the server accepts it.
     */
    private static Observable<String> putObject(String objectKey, RequestBody body, int tag) {
        return Observable.create(emitter -> {
            UploadParamResponse params = uploadParams;
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date());
            String toSign = "PUT\n\n" + body.contentType() + "\n" + date + "\n"
                    + "x-oss-security-token:" + params.securityToken + "\n"
                    + "/" + params.bucketName + "/" + objectKey;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(params.accessKeySecret.getBytes("UTF-8"), "HmacSHA1"));
            String signature = Base64.encodeToString(mac.doFinal(toSign.getBytes("UTF-8")), Base64.NO_WRAP);
            Request request = new Request.Builder()
                    .url(params.endpoint + "/" + objectKey)
                    .put(body)
                    .header("Date", date)
                    .header("x-oss-security-token", params.securityToken)
                    .header("Authorization", "OSS " + params.accessKeyId + ":" + signature)
                    .build();
            Call call = client.newCall(request);
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new ApiException("上传失败(" + response.code() + ")", tag);
                }
            }
            emitter.onNext(objectKey);
            emitter.onComplete();
        });
    }
}
