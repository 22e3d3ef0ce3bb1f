/*
 * A titled screen whose content is the CircleTabFragment list, which createFragment hands to the
 * base activity.
 */
package com.belneno.mm.circle

import android.os.Bundle
import android.support.v4.app.Fragment
import com.zenlenix.widgets.BaseTitleActivity

/**
 * 成长圈：宝贝作业动态列表
 */
class CircleActivity : BaseTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(0)
        title = "成长圈"
        setFitSystemWindow(true)
    }

    override fun createFragment(): Fragment? {
        return CircleTabFragment.newInstance()
    }
}
