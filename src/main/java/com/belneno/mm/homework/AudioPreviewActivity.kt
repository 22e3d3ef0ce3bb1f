/*
 * Hosts AudioPreviewFragment without a title bar, handing it the launching intent's extras, such
 * as the duration and path put in by AddListAdapter.
 */
package com.belneno.mm.homework

import android.os.Bundle
import android.support.v4.app.Fragment
import com.zenlenix.widgets.BaseTitleActivity

class AudioPreviewActivity: BaseTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(0)
        setNoTitle()
    }

    override fun createFragment(): Fragment? {
        return AudioPreviewFragment.newInstance(intent.extras)
    }

}
