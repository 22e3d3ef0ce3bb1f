package com.zenlenix.rx

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs the upstream on the io scheduler and delivers to the main thread.
 */
class RxSchedulers {

    fun <T> transformer(): ObservableTransformer<T, T> = ioToMain()

    companion object {
        fun <T> ioToMain(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }
}
