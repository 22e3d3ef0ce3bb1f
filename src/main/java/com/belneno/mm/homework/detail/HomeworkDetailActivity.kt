/*
 * Hosts the homework detail screen as a fragment built from the homework and baby ids in the
 * launching intent.
 */
package com.belneno.mm.homework.detail

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import com.zenlenix.widgets.BaseTitleActivity

class HomeworkDetailActivity : BaseTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(0)
        this.setNoTitle()
        this.setFitSystemWindow(true)
        // The result starts as cancelled, so a caller waiting for a result sees that unless it is
        // changed later.
        this.setResult(Activity.RESULT_CANCELED)
    }

    override fun createFragment(): Fragment {

        // A missing intent or extra falls back to 0 for both ids.
        val homeworkId = intent?.getIntExtra("homeworkId", 0) ?: 0
        val babyId = intent?.getIntExtra("extra_baby_id", 0) ?: 0
        return HomeworkDetailFragment.newInstance(babyId, homeworkId)
    }

}
