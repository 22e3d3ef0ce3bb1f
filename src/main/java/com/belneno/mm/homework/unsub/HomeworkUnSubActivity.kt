/*
 * Hosts the fragment from createFragment without a title bar, and reports a cancelled result
 * unless another result is set later.
 */
package com.belneno.mm.homework.unsub

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import com.zenlenix.widgets.BaseTitleActivity

/**
 * 未提交作业列表
 */
class HomeworkUnSubActivity : BaseTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(0)
        setNoTitle()
        setFitSystemWindow(true)
        setResult(Activity.RESULT_CANCELED)
    }

    override fun createFragment(): Fragment? {
        return HomeworkUnSubFragment.newInstance()
    }
}
