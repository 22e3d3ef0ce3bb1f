/*
 * Checks a remote service for a newer Android release and keeps the result for the settings
 * screen. start hides the visibility field, then runs a silent check. checkUpdate either reuses
 * the stored mVersionUpdate or calls HttpModel.versionUpdate. When the reply reports a newer
 * version, it makes the field visible and saves the response. Events reach newVersionEvent and
 * newVersionFailEvent only for checks with byUser set.
 */
package com.belneno.mm.mine.setting

import android.app.Application
import android.databinding.ObservableField
import android.view.View
import com.zenlenix.ObservableResponse
import com.zenlenix.callback.HttpCallback
import com.zenlenix.db.VersionUpdate
import com.zenlenix.db.model.VersionDbModel
import com.zenlenix.net.model.HttpModel
import com.zenlenix.net.response.VersionUpdateResponse
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.viewmodel.BaseViewModel
import com.yuri.xlog.XLogger

class SettingViewModel(application: Application) : BaseViewModel<HttpModel>(application) {

    var mVersionUpdate: VersionUpdate? = null

    var mLatestVersion = false

    var newVersionEvent = ObservableResponse<VersionUpdate>()
    var newVersionFailEvent = ObservableResponse<String>()

    var visibility = ObservableField<Int>()

    init {
        model = HttpModel.getInstance()
    }

    fun start() {
        visibility.set(View.GONE)
        checkUpdate(false)
    }

    /**
     * @param byUser 是否用户主动检查更新
     * */
    fun checkUpdate(byUser: Boolean) {
        // Once a newer version has been found and stored, no further request is made: a user check
        // replays the stored value, and a silent one does nothing.
        if (mVersionUpdate != null) {
            if (byUser) {
                newVersionEvent.value = mVersionUpdate
            }
            return
        }

        model.versionUpdate("android", object : HttpCallback<VersionUpdateResponse>() {
            override fun onSuccess(response: VersionUpdateResponse?) {
                // A null response or null version becomes an empty string before
                // CommonUtils.isNeedVersionUpdate compares it.
                val version = response?.version ?: ""
                if (CommonUtils.isNeedVersionUpdate(version)) {
                    XLogger.e("found new version")
                    visibility.set(View.VISIBLE)
                    // Storing the saved result here makes every later checkUpdate call return
                    // early without a network request.
                    mVersionUpdate = VersionDbModel.save(response)
                    if (byUser) {
                        newVersionEvent.value = mVersionUpdate
                    }
                } else if (byUser) {
                    //发送空表示最新版
                    newVersionEvent.value = null
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                XLogger.i("code:$code,msg:$msg")
                mLatestVersion = false
                if (byUser) {
                    newVersionFailEvent.value = msg
                }
            }
        })
    }
}
