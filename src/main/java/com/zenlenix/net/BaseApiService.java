/*
 * Generic Retrofit endpoints whose target is supplied on each call: a multipart image upload, a
 * streamed download by URL, and GET and POST calls whose payload comes back as an untyped
 * HttpResponse<Object>.
 */
package com.zenlenix.net;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BaseApiService {

    /**
     * 文件上传
     */
    @Multipart
    @POST("{url}")
    Observable<HttpResponse> uploadFile(@Path(value = "url") String url,
                                        @Part(value = "image\"; filename=\"image.jpg") RequestBody uploadImg);

    /**
     * 下载文件
     */
    @Streaming
    @GET
    Observable<HttpResponse> downloadFile(@Url String url);

    /**
     * 单类型的get请求
     */
    @GET("{url}")
    Observable<HttpResponse<Object>> excuteGet(@Path("url") String url, @QueryMap Map<String, String> paramsMap);

    /**
     * The RequestBody is sent unchanged with its own media type, so the caller decides the
     * encoding; url fills the whole relative path template.
     */
    @POST("{url}")
    Observable<HttpResponse<Object>> excutePost(@Path("url") String url, @Body RequestBody body);

}
