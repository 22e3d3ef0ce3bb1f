/*
 * Hosts HomeworkAddFragment with the intent's extras and presets RESULT_CANCELED, so leaving the
 * screen reports a cancel unless another result is set later.
 */
package com.belneno.mm.homework

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import com.zenlenix.widgets.BaseTitleActivity

class HomeworkAddActivity : BaseTitleActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(0)
        setFitSystemWindow(true)
        setResult(Activity.RESULT_CANCELED)
    }


    override fun createFragment(): Fragment? {
        return HomeworkAddFragment.newInstance(intent.extras)
    }
}
