/*
 * Downloads a list of exercise audio files into the local cache one at a time and in list order,
 * and reports the run to a DownloadCallback. A url whose cache file already exists is counted as
 * done without a network call. The work runs on the RxJava io scheduler, and the callbacks arrive
 * on the main thread. Each finished file raises progress by 100/n percent. The first failure ends
 * the run through onError, and onComplete follows only when every url succeeded.
 */
package com.belneno.mm.clazz.ai

import android.annotation.SuppressLint
import android.content.Context
import com.zenlenix.net.DownloadService
import com.zenlenix.net.RetrofitClient
import com.belneno.mm.activity.CacheUtil
import com.belneno.mm.activity.CommonUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * 练习音频预下载：逐个下载到 CacheUtil 的缓存目录，已下载的文件跳过
 */
class ExerciseDownloader(private val context: Context, private val callback: DownloadCallback) {

    @SuppressLint("CheckResult")
    fun downloadFiles(urls: List<String>) {
        // CacheUtil is initialised here so that getFileName can map each url to its cache path in
        // the chain below.
        CacheUtil.instance.init(context.applicationContext)
        // With an empty list the chain is never built, and completion is reported at once on the
        // calling thread.
        if (urls.isEmpty()) {
            callback.onComplete()
            return
        }
        val service = RetrofitClient.getInstance().create(DownloadService::class.java)
        var done = 0
        Observable.fromIterable(urls)
                .concatMap { url ->
                    val file = File(CacheUtil.instance.getFileName(url))
                    if (file.exists()) {
                        Observable.just(file)
                    } else {
                        // The download uses the full audio address from CommonUtils, while the
                        // cache name comes from the raw url.
                        service.download(CommonUtils.getAudioUrl(url)).map { body ->
                            file.parentFile?.mkdirs()
                            // 先写入临时文件，完整后再改名，中断的下载不会被当作已缓存
                            val temp = File(file.path + ".download")
                            body.byteStream().use { input -> temp.outputStream().use { input.copyTo(it) } }
                            temp.renameTo(file)
                            file
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // done is only changed in onNext on the main thread. With 4 urls, the third
                    // file gives 3 * 100 / 4 = 75.
                    done++
                    callback.onProgress(done * 100f / urls.size)
                }, {
                    // After an error the stream stops, so the remaining urls are not fetched and
                    // onComplete is not called.
                    callback.onError(it.message)
                }, {
                    callback.onComplete()
                })
    }
}
