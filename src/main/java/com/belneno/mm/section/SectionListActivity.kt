/*
 * Hosts the section list fragment under the tag SECTION_LIST in content_container and layers
 * dialogs and the share poster fragment into content_container_dialog. showShareFragment stores
 * the section param, and wechatShare sends an image to WeChat and sets a flag. The next onResume
 * clears that flag and shows the reward-success dialog unless the stored param is already awarded.
 * It then refreshes the list. The back key is forwarded to the fragment's onKeyBack before default
 * handling.
 */
package com.belneno.mm.section

import com.belneno.mm.config.AppConfig
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import com.zenlenix.callback.ResultCallback
import com.zenlenix.net.bean.ToolBean
import com.zenlenix.utils.BitmapUtils
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.BaseTitleActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.belneno.app.R
import com.belneno.mm.mine.account.AccountActivity
import com.belneno.mm.views.dialog.ClassToolsDialog
import com.belneno.mm.views.dialog.RewardDialog
import com.belneno.mm.views.dialog.RewardSuccessDialog
import com.belneno.mm.views.dialog.StudyProcessDialog
import com.belneno.mm.views.dialog.StudyTargetDialog
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.xlog.XLogger

class SectionListActivity : BaseTitleActivity() {

    /**
     * Holds the poster fragment currently added so hideShareFragment can remove it; null when none
     * is shown.
     */
    private var shareFragment: SectionPosterFragment? = null
    private var wxApi: IWXAPI? = null
    /**
     * Set only by wechatShare and consumed by the next onResume.
     */
    private var awaitingAward = false
    /**
     * Assigned only in showShareFragment; onResume reads it to decide on the reward-success
     * dialog.
     */
    private var sectionParam: SectionListFragment.SectionParam? = null

    /**
     * No fragment is supplied here; onCreate inflates its own layout and adds the list fragment
     * itself.
     */
    override fun createFragment(): Fragment? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideNavigateBar()
        setContentView(R.layout.activity_section_list)
        setNoTitle()
        setFitSystemWindow(true)
        // The caller receives a cancelled result unless another result is set later.
        setResult(Activity.RESULT_CANCELED)
        // registerApp must run before any sendReq in wechatShare; the true argument asks the SDK
        // to check the app signature.
        wxApi = WXAPIFactory.createWXAPI(application, AppConfig.wxAppId, true)
        wxApi!!.registerApp(AppConfig.wxAppId)

        // Skips adding when the FragmentManager has restored the fragment after recreation, which
        // prevents two list fragments.
        if (supportFragmentManager.findFragmentByTag("SECTION_LIST") == null) {
            val params = intent?.extras
            val listFragment = SectionListFragment.newInstance(params)
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_container, listFragment, "SECTION_LIST")
                    .commitAllowingStateLoss()
        }


    }

    override fun onResume() {
        super.onResume()
        hideNavigateBar()
        // Cleared first so the dialog is shown at most once per share, even when a later check
        // returns early.
        if (awaitingAward) {
            awaitingAward = false
            val param = sectionParam
            if (param == null) {
                XLogger.e("param is null")
                return
            }
            // An awarded param skips both the dialog and the list refresh below.
            if (param.isAward) {
                XLogger.e("has get award")
                return
            }
            // 显示红包领取成功
            RewardSuccessDialog.newBuilder()
                    .setMoney(param.money)
                    .build()
                    .setListener(object : ResultCallback<Int> {
                        override fun onResult(integer: Int?) {
                            // Only a result of 1 opens AccountActivity; null or any other value
                            // does nothing.
                            if (integer != null && integer == 1) {
                                ActivityLauncher.from(this@SectionListActivity).target(AccountActivity::class.java).start()
                            }
                        }

                    })
                    .show(R.id.content_container_dialog, supportFragmentManager)

            // The list is refreshed after the dialog is shown so it reflects the award.
            val fragment = supportFragmentManager.findFragmentByTag("SECTION_LIST")
            if (fragment == null) {
                XLogger.i("fragment is null")
                return
            }

            (fragment as SectionListFragment).refresh()

        }

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // A null event or a repeated key-down from a held key skips the fragment, so
                // onKeyBack runs once per press.
                event?.let {
                    if (it.repeatCount != 0) {
                        return@let
                    }
                    // 调用Fragment处理
                    val fragment = supportFragmentManager.findFragmentByTag("SECTION_LIST")
                    if (fragment == null) {
                        XLogger.i("fragment is null")
                        return@let
                    } else {
                        (fragment as SectionListFragment).onKeyBack()
                    }
                }
            }
            else -> {
            }
        }
        // Default back handling always follows, even after the fragment has been notified.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each call replaces the stored param and adds a new poster fragment built from its ids.
     */
    fun showShareFragment(param: SectionListFragment.SectionParam) {
        sectionParam = param
        shareFragment = SectionPosterFragment.newInstance(param.courseId, param.courseProductId, param.lessonId, param.goodsId)

        supportFragmentManager.beginTransaction()
                .add(R.id.content_container_dialog, shareFragment!!)
                .commitAllowingStateLoss()
    }

    /**
     * The list is refreshed even when no poster fragment was showing.
     */
    fun hideShareFragment() {
        if (shareFragment != null) {
            supportFragmentManager.beginTransaction().remove(shareFragment!!).commitAllowingStateLoss()
        }
        shareFragment = null
        refreshScholarship()
    }

    /**
     * 分享结束后刷新课程信息
     */
    private fun refreshScholarship() {
        // Reloads the list through the fragment's refresh method.
        val fragment = supportFragmentManager.findFragmentByTag("SECTION_LIST")
        if (fragment == null) {
            XLogger.i("fragment is null")
            return
        }

        (fragment as SectionListFragment).refresh()

    }

    fun showStudyProcessFragment(sectionId: Int, param: SectionListFragment.SectionParam) {
        // 显示学习进度
        StudyProcessDialog.newBuilder()
                .setSectionId(sectionId)
                .setSectionInfo(param)
                .build()
                .setListener(object : ResultCallback<Int> {
                    // Any result, including null, triggers the fragment's refreshScholarship.
                    override fun onResult(integer: Int?) {
                        // 刷新奖学金
                        val fragment = supportFragmentManager.findFragmentByTag("SECTION_LIST")
                        if (fragment == null) {
                            XLogger.i("fragment is null")
                            return
                        }

                        (fragment as SectionListFragment).refreshScholarship()
                    }
                })
                .show(R.id.content_container_dialog, supportFragmentManager)
    }

    fun showToolsFragment(list: List<ToolBean>) {

        // Shows the tool list without a listener, so nothing reacts when it closes.
        ClassToolsDialog.newBuilder()
                .build()
                .setTools(list)
                .show(R.id.content_container_dialog, supportFragmentManager)
    }

    /**
     * 显示studytarget
     */
    fun showStudyTargetDialog(param: SectionListFragment.SectionParam) {
        StudyTargetDialog.newBuilder()
                .build()
                .setParams(param.courseId, param.courseProductId, param.lessonId)
                .setListener(NoOpResultCallback.INSTANCE)
                .show(R.id.content_container_dialog, supportFragmentManager)
    }

    fun showRewardDialog(money: Int) {
        RewardDialog.newBuilder()
                .build()
                .setAmount(money)
                .show(R.id.content_container_dialog, supportFragmentManager)
    }

    fun wechatShare(isWxCircle: Boolean, bitmap: Bitmap?) {
        // When the bitmap is missing or recycled, the flag stays unset, so no reward dialog
        // follows.
        if (bitmap == null || bitmap.isRecycled) {
            ToastUtils.show("分享图片获取失败")
            return
        }
        // The flag is set before sendReq, so the next onResume shows the reward dialog whatever
        // sendReq returns.
        awaitingAward = true
        val wxImage = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = wxImage
        msg.thumbData = BitmapUtils.toThumbBytes(bitmap)
        val req = SendMessageToWX.Req()
        // The transaction is "img" followed by the current milliseconds, which distinguishes
        // requests made in different milliseconds.
        req.transaction = "img" + System.currentTimeMillis()
        req.message = msg
        // true sends to the Moments timeline and false sends to a chat session.
        if (isWxCircle) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession
        }
        // Logs the boolean from sendReq, or null when wxApi is null.
        XLogger.e("sendResult:${wxApi?.sendReq(req)}")
    }

}
