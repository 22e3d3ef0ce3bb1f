/*
 * Titled screen whose body is the CustomerServiceActions fragment returned by createFragment.
 */
package com.belneno.mm.mine.service

import android.os.Bundle
import android.support.v4.app.Fragment
import com.zenlenix.widgets.BaseTitleActivity

/**
 * 联系客服
 */
class CustomerServiceActivity : BaseTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(0)
        setTitleText("联系客服")
    }

    override fun createFragment(): Fragment {
        return CustomerServiceActions()
    }
}
