/*
 * Hosts LevelListFragment with no title bar. The fragment is built from the launching intent's
 * extras, and the result defaults to cancelled until a choice is made.
 */
package com.belneno.mm.level

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import com.zenlenix.widgets.BaseTitleActivity

/**
 * 课程级别选择
 */
class LevelListActivity : BaseTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(0)
        setNoTitle()
        setFitSystemWindow(true)
        setResult(Activity.RESULT_CANCELED)
    }

    override fun createFragment(): Fragment? {
        return LevelListFragment.newInstance(intent.extras)
    }
}
