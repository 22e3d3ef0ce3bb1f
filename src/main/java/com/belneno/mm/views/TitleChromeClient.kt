/*
 * Chrome client that passes each received page title to the parent and logs it.
 */
package com.belneno.mm.views

import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.yuri.xlog.XLogger

class TitleChromeClient : WebChromeClient() {


    override fun onReceivedTitle(view: WebView?, s: String?) {
        super.onReceivedTitle(view, s)

        XLogger.d("title:$s")
    }
}
