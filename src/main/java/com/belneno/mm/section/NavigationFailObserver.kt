/*
 * Handles a failure value for the section list: it hides the fragment's loading view, then shows a
 * dialog whose exit button sends a back press to the hosting SectionListActivity, and adds a retry
 * button that calls getData only when the failure's isNotCancelled flag is false.
 */
package com.belneno.mm.section

import android.app.Application
import android.arch.lifecycle.Observer
import android.view.View
import com.belneno.mm.viewmodel.FailInfo

class NavigationFailObserver(private val model: SectionViewModel,
                             private val fragment: SectionListFragment)
    : Observer<FailInfo?> {

    override fun onChanged(it: FailInfo?) {
        showFailInfo(it)
    }

    private fun showFailInfo(failInfo: FailInfo?) {
        // Loading is hidden before the context check, so the loading view is cleared even when the
        // fragment has been detached.
        fragment.hideLoading()

        if (fragment.context == null) {
            return
        }
        if (!fragment.isAdded) {
            // 未加载
            com.umeng.analytics.MobclickAgent.reportError(model.getApplication<Application>(), "SectionListFragment is not added")
            return
        }
        // A null failInfo also takes the else branch, which shows the default message with only
        // the exit button.
        if (failInfo != null && !failInfo.isNotCancelled) {
            // 带重试

            val message: String = failInfo.message ?: "加载失败"

            fragment.showDialog(message, "退出",
                    View.OnClickListener {
                        val activity = fragment.activity as SectionListActivity?
                        activity?.onBackPressed()
                    },
                    "重试",
                    View.OnClickListener { fragment.getData() })

        } else {

            // 不带重试
            val message: String = failInfo?.message ?: "加载失败"

            fragment.showDialog(message, "退出",
                    View.OnClickListener {
                        val activity = fragment.activity as SectionListActivity?
                        activity?.onBackPressed()
                    })
        }
    }
}
