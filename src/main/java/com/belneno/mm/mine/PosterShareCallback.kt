/*
 * Logs the server's reply to a poster-share report: success at error level, failure with its code
 * and message.
 */
package com.belneno.mm.mine

import com.zenlenix.callback.HttpCallback
import com.yuri.xlog.XLogger

class PosterShareCallback: HttpCallback<Boolean?>() {
    override fun onSuccess(data: Boolean?) {
        XLogger.e("分享成功")
    }

    override fun onFailure(code: Int, msg: String?) {
        XLogger.i("code:$code,msg:$msg")
    }
}
