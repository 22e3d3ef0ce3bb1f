/*
 * Titled screen whose body is the SettingFragment returned by createFragment.
 */
package com.belneno.mm.mine.setting

import android.os.Bundle
import android.support.v4.app.Fragment
import com.zenlenix.widgets.BaseTitleActivity

/**
 * 设置
 */
class SettingActivity : BaseTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(0)
        setTitleText("设置")
    }

    override fun createFragment(): Fragment {
        return SettingFragment()
    }
}
