/*
 * Hosts PhoneBindFragment, which takes no arguments, under a bind-phone title. The result defaults
 * to cancelled, so only a successful bind reports OK.
 */
package com.belneno.mm.login

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import com.zenlenix.widgets.BaseTitleActivity

/**
 * 绑定手机号
 */
class PhoneBindActivity : BaseTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(0)
        title = "绑定手机号"
        setFitSystemWindow(true)
        setResult(Activity.RESULT_CANCELED)
    }

    override fun createFragment(): Fragment? {
        return PhoneBindFragment.newInstance()
    }
}
