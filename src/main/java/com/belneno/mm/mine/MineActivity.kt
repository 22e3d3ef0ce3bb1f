package com.belneno.mm.mine

import android.os.Bundle
import android.support.v4.app.Fragment
import com.zenlenix.widgets.BaseTitleActivity

/**
 * 我的
 */
class MineActivity : BaseTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(0)
        setTitleText("我的")
    }

    override fun createFragment(): Fragment {
        return MineTabFragment.newInstance()
    }

    /**
     * The baby popup opens a window of its own, which may bring the navigation bar back; it is
     * hidden again here.
     */
    fun onBabyPopupShow() {
        hideNavigateBar()
    }
}
