/*
 * Turns a section view-status response into the next step on the section list: a viewable section
 * opens either the study progress dialog or the class detail, and a locked section gets a toast or
 * a dialog. A response is only acted on while the fragment is added, and the progress dialog is
 * dismissed first.
 */
package com.belneno.mm.section

import android.app.Application
import android.arch.lifecycle.Observer
import com.zenlenix.net.response.SectionViewStatusResponse
import com.zenlenix.utils.ToastUtils
import com.yuri.xlog.XLogger

class NavigationStatusObserver(private val model: SectionViewModel,
                               private val fragment: SectionListFragment)
    : Observer<SectionViewStatusResponse?> {
    override fun onChanged(t: SectionViewStatusResponse?) {
        handleStatusResponse(t)
    }

    private fun handleStatusResponse(response: SectionViewStatusResponse?) {
        // Returns before dismissProgressDialog, so the progress dialog is left as it is when not added.
        if (!fragment.isAdded) {
            // 未加载
            com.umeng.analytics.MobclickAgent.reportError(model.getApplication<Application>(), "SectionListFragment is not added")
            return
        }

        // 隐藏加载框
        fragment.dismissProgressDialog()
        // When the response is null, the only effect of this handler is dismissing the progress
        // dialog.
        XLogger.e()

        // 可以正常获取数据了
        if (response != null) {
            if (response.canView) {
                if (response.showProgress) {
                    // 显示学习进度
                    fragment.showStudyProcessDialog(response.sectionId)
                } else {
                    fragment.gotoClassDetail(response.sectionId)

                }
            } else {
                // 不可以看课
                if ("1" == response.type) {

                    // For type "1", reasons "0" and "1" give the same toast and "2" gives another;
                    // any other reason shows nothing.
                    if ("1" == response.unableViewReason || "0" == response.unableViewReason) {
                        // 学完上一单元课程即可解锁哦～
                        ToastUtils.show("学完上一单元课程即可解锁哦～")
                    } else if ("2" == response.unableViewReason) {
                        // 提交完上一单元作业即可解锁哦～
                        ToastUtils.show("提交完上一单元作业即可解锁哦～")
                    }

                } else if ("2" == response.type) {
                    // For type "2", a single-button dialog with a null listener is shown; any type
                    // other than "1" or "2" is ignored.
                    fragment.showDialog("孩子今天已经学到很多新知识点，需要进行充分的课后练习作业巩固学到的内容了。继续加油！"
                            , "我知道了",
                            null
                    )

                }
            }
        }


    }

}
