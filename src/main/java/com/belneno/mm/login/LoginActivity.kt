/*
 * Hosts LoginFragment with the launching intent's extras under a phone-login title. The result
 * defaults to cancelled, so only a successful login reports OK.
 */
package com.belneno.mm.login

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import com.zenlenix.widgets.BaseTitleActivity

/**
 * 手机号登录
 */
class LoginActivity : BaseTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(0)
        title = "手机号登录"
        setFitSystemWindow(true)
        setResult(Activity.RESULT_CANCELED)
    }

    override fun createFragment(): Fragment? {
        return LoginFragment.newInstance(intent.extras)
    }
}
