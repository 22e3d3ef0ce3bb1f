package com.zenlenix.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * desc   :  下载器<br/>
 */
public interface DownloadService {

    /**
     * 文件下载
     */

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

}
