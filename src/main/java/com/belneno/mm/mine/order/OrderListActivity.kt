/*
 * Hosts the order list fragment under a titled screen, and the title bar's right button opens
 * AddressActivity for a result. The fragment made in createFragment is kept, so that when
 * AddressActivity returns RESULT_OK the list reloads through fragment.refresh().
 */
package com.belneno.mm.mine.order

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.zenlenix.widgets.BaseTitleActivity
import com.belneno.mm.mine.address.AddressActivity
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.activity.lib.result.ActivityResult
import com.yuri.activity.lib.result.ResultObserver
import com.yuri.activity.lib.result.ResultOkFilter

class OrderListActivity : BaseTitleActivity() {

    /**
     * Stays null until createFragment runs, and the address callback's safe call then skips the
     * refresh.
     */
    private var fragment: OrderListFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(0)
        setTitleText("订单记录")

        setTitleBarRight("默认地址", object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityLauncher.from(this@OrderListActivity)
                    .target(AddressActivity::class.java)
                    .startForResult()
                    .filter(ResultOkFilter())
                    .subscribe(object : ResultObserver() {
                        override fun onNext(b: ActivityResult) {
                            handleResult(b)
                        }

                        private fun handleResult(b: ActivityResult) {
                           fragment?.refresh()
                        }

                    })
            }
        })
    }

    /**
     * Stores the instance before returning it, so the title bar callback reaches the same fragment
     * that is shown.
     */
    override fun createFragment(): Fragment {
        fragment = OrderListFragment.newInstance()
        return fragment!!
    }

}
