/*
 * Hosts LessonListFragment with no title bar. The fragment is built from the launching intent's
 * extras, and the result defaults to cancelled until the fragment sets one.
 */
package com.belneno.mm.lesson

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import com.zenlenix.widgets.BaseTitleActivity

/**
 * 课列表
 */
class LessonListActivity : BaseTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(0)
        setNoTitle()
        setFitSystemWindow(true)
        setResult(Activity.RESULT_CANCELED)
    }

    override fun createFragment(): Fragment? {
        return LessonListFragment.newInstance(intent.extras)
    }
}
