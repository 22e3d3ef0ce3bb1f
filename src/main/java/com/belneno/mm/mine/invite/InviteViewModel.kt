/*
 * Fetches poster groups through the shared HttpModel singleton and publishes them to observers.
 * getGoodsPoster posts the success data, which may be null, to posterResultEvent. Failures pass
 * their code and message to the inherited onError.
 */
package com.belneno.mm.mine.invite

import android.app.Application
import com.zenlenix.ObservableResponse
import com.zenlenix.callback.HttpCallback
import com.zenlenix.net.bean.GoodsPosterBean
import com.zenlenix.net.model.HttpModel
import com.belneno.mm.viewmodel.BaseViewModel

class InviteViewModel(application: Application) : BaseViewModel<HttpModel>(application) {

    var posterResultEvent = ObservableResponse<List<GoodsPosterBean>>()

    init {
        model = HttpModel.getInstance()
    }

    fun getGoodsPoster() {
        model.goodsPoster(object : HttpCallback<List<GoodsPosterBean>>() {
            override fun onSuccess(data: List<GoodsPosterBean>?) {
                posterResultEvent.value = data
            }

            override fun onFailure(code: Int, msg: String?) {
                onError(code, msg)
            }
        })
    }
}
