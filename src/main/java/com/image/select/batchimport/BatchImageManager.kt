/*
 * Splits a flat image list into date groups off the main thread and reports the groups and the
 * summed image size back on the main thread. classifyImage streams the list through collect on an
 * io thread. collect appends to the shared result list and adds to totalLength. Only after every
 * item has passed does onComplete hand both to the callback. Any failure reports a null list and
 * zero instead.
 */
package com.image.select.batchimport

import com.zenlenix.utils.DateUtils
import com.image.select.bean.ImageInfo
import com.yuri.xlog.XLogger

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class BatchImageManager {


    /**
     * Running sum of image sizes across all collect calls made on this instance.
     */
    private var totalLength = 0L

    interface BatchCallback {
        fun onClassifyOver(list: ArrayList<BatchImageInfo>?, totalLength: Long)
    }

    fun classifyImage(
        srcImageList: ArrayList<ImageInfo>,
        callback: BatchCallback
    ) {
        val batchImageInfoList = ArrayList<BatchImageInfo>()

        Observable.fromIterable(srcImageList)
            .doOnNext(Consumer {
                collect(batchImageInfoList, imageInfo = it)
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ImageInfo> {
                override fun onSubscribe(d: Disposable) {


                }

                override fun onNext(imageInfo: ImageInfo) {
                    // consume has an empty body, so per-item delivery on the main thread does
                    // nothing; all the work is done earlier in collect.
                    consume(imageInfo = imageInfo)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // Reporting null and zero lets the caller tell a failure apart from a finished
                    // run.
                    callback.onClassifyOver(null, 0)
                }

                override fun onComplete() {
                    XLogger.e("size:${batchImageInfoList.size},totalLength:${totalLength}")
                    callback.onClassifyOver(batchImageInfoList, totalLength)
                }

                private fun consume(imageInfo: ImageInfo) {


                }
            })
    }

    // Groups images taken on the same formatted date into one BatchImageInfo
    private fun collect(batchImageInfoList: ArrayList<BatchImageInfo>, imageInfo: ImageInfo) {
        totalLength += imageInfo.size

        if (batchImageInfoList.size == 0) {//第一次
            val batchImageInfo = BatchImageInfo()
            batchImageInfo.time = imageInfo.time
            batchImageInfo.addImageInfo(imageInfo)
            batchImageInfoList.add(batchImageInfo)
        } else {
            // Only the most recent group is compared, so images of one date share a group only
            // when they arrive next to each other: dates A, A, B, A give three groups [A, A], [B],
            // [A].
            val batchImageInfo = batchImageInfoList.get(batchImageInfoList.size - 1)
            val time1 =
                DateUtils.formatDate(batchImageInfo.time * 1000)
            val time2 =
                DateUtils.formatDate(imageInfo.time * 1000)
            if (time2 != time1) {
                val batchImageInfo1 = BatchImageInfo()
                batchImageInfo1.time = imageInfo.time
                batchImageInfo1.addImageInfo(imageInfo)
                batchImageInfoList.add(batchImageInfo1)
            } else {
                batchImageInfo.addImageInfo(imageInfo)
            }
        }
    }
}
