/*
 * Gathers app-wide helpers in one singleton. Media links are built by prefixing MEDIA_URL to
 * relative paths, and the image and video variants add processing query parameters to that base
 * link. logout clears the stored session, and toLogin calls it before opening the WeChat login
 * screen, guarded by a shared timestamp. isFastClick keeps its own timestamp and flag to debounce
 * taps on the main thread. The rest compares version strings, maps role codes, launches WeChat
 * mini programs and copies text.
 */
package com.belneno.mm.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.zenlenix.BaseApplication
import com.zenlenix.db.model.BabyDbModel
import com.zenlenix.db.model.UserDbModel
import com.zenlenix.event.AppExitEvent
import com.zenlenix.utils.PrefsUtil
import com.zenlenix.utils.ToastUtils
import com.zenlenix.widgets.BaseActivity
import com.zenlenix.widgets.fragments.BaseFragment
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.belneno.app.BuildConfig
import com.belneno.app.MyApplication
import com.belneno.mm.config.AppConfig
import com.belneno.mm.login.WxLoginActivity
import com.belneno.mm.section.EvaluatingBean
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.xlog.XLogger
import org.greenrobot.eventbus.EventBus

object CommonUtils {

    /** Where relative media paths (images, audio, video) are fetched; the MEDIA_URL setting. */
    @JvmField
    var MEDIA_URL = "http://media.example/"

    fun getImageUrl(url: String?): String {
        // Null and empty input come back unchanged, with null turned into an empty string;
        // anything not starting with "http" is treated as relative to MEDIA_URL.
        if (TextUtils.isEmpty(url) || url == null) {
            return url ?: ""
        } else {
            if (url.startsWith("http") || url.startsWith("https"))
                return url
            else
                return MEDIA_URL + url
        }
    }

    fun getAudioUrl(url: String?): String {
        if (TextUtils.isEmpty(url) || url == null) {
            return url ?: ""
        } else {
            if (url.startsWith("http") || url.startsWith("https"))
                return url
            else
                return MEDIA_URL + url
        }
    }

    /**
     * Builds on getImageUrl, then asks for a resized copy unless an image process parameter is
     * already present; for example, "a.jpg" with size 200 gives MEDIA_URL +
     * "a.jpg?x-oss-process=image/resize,l_200".
     */
    fun getResizeImageUrl(url: String?, size: Int): String {
        var url: String? = url
        url = getImageUrl(url)
        if (TextUtils.isEmpty(url)) {
            return url!!
        } else {
            if (!url!!.contains("x-oss-process=image")) {
                url = url + "?x-oss-process=image/resize,l_" + size
            }
            return url
        }
    }

    fun getAudioUrlFromLocal(url: String?) : String{
        if (TextUtils.isEmpty(url) || url == null) {
            return url ?: ""
        }
       return CacheUtil.instance.getFileName(url)
    }


    fun getVideoUrl(url: String?): String {
        if (TextUtils.isEmpty(url) || url == null) {
            return url ?: ""
        } else {
            return if (url.startsWith("http://") || url.startsWith("https://"))
                url.replace("https://", "http://")
            else
                MEDIA_URL + url

        }
    }

    fun getVideoPreview(url: String?): String {
        val previewUrl = getVideoUrl(url)
        // The snapshot parameters ask for a JPEG frame at 1000 ms, 404 pixels high; an empty link
        // is returned without them.
        if (!TextUtils.isEmpty(previewUrl)) {
            return "$previewUrl?x-oss-process=video/snapshot,t_1000,f_jpg,h_404,m_fast"
        }
        return previewUrl
    }

    /**
     * Clears the token, the stored login JSON and the user and baby records, then calls
     * ActivityStack.finishAll.
     */
    fun logout(){
        BaseApplication.setToken("")
        PrefsUtil.putString(MyApplication.getInstance(), "key_login_json", "")
        UserDbModel.clearUser()
        BabyDbModel.clear()
        ActivityStack.finishAll()
    }

    /**
     * return true need update
     */
    fun isNeedVersionUpdate(newVersion: String): Boolean {
        try {
            //例如
            // config: 3.4.0
            // new: 3.5.0
            val newV = newVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val configV = BuildConfig.VERSION_NAME.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            newV.forEachIndexed { index, _ ->
                val nv = Integer.valueOf(newV[index])
                val cv = if (index < configV.size) Integer.valueOf(configV[index]) else 0
                if (cv > nv) {
                    return false
                }
                if (cv < nv) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            XLogger.i(e.message)
        }
        return false
    }

    private var lastLoginTime: Long = 0

    fun toLogin(context: Context?) {
        if (context == null) {
            XLogger.i("context is null")
            return
        }
        if (context !is BaseActivity && context !is BaseFragment) {
            XLogger.i("is not activity or fragment")
            return
        }
        // Calls within 5000 ms of the last accepted one are dropped. The timestamp is set only
        // after logout and the AppExitEvent post, so rejected calls never extend the window.
        if (System.currentTimeMillis() - lastLoginTime < 5000) {
            XLogger.e("login is started")
            return
        }
        logout()
        EventBus.getDefault().post(AppExitEvent())
        lastLoginTime = System.currentTimeMillis()
        XLogger.e("go to login")
        ActivityLauncher.from(context)
                .target(WxLoginActivity::class.java)
                .putExtra("launch",true)
                .putExtra("loginExpire", true)
                .start()
    }

    fun getUserRole(customerType: String?): String {
        when (customerType) {
            null -> return "家长"
            "1" -> return "爸爸"
            "2" -> return "妈妈"
            "3" -> return "爷爷"
            "4" -> return "奶奶"
            "5" -> return "外公"
            "6" -> return "外婆"
            else -> return "家长"
        }
    }


    /**
     * Holds the time of the last accepted tap. Rejected taps leave it alone, so the 500 ms window
     * counts from the accepted tap.
     */
    private var lastClickTime: Long = 0

    /** True while the tap just accepted is still being handled on the main thread. */
    private var inAcceptedTap = false



    /**
     * 是否快速连续点击
     */
    @Suppress("NAME_SHADOWING")
    @Synchronized
    fun isFastClick(): Boolean {
        // A click handler may check once for all its controls and again for one of them: the
        // checks made while the accepted tap is still being handled belong to that tap.
        if (inAcceptedTap) {
            return false
        }
        val time = System.currentTimeMillis()
        // With the flag cleared, a tap at 1000 is accepted, one at 1300 is reported fast, and one
        // at 1600 is accepted again.
        if (time - lastClickTime < 500) {
            return true
        }
        lastClickTime = time
        inAcceptedTap = true
        // The flag is cleared by the next main-looper message, after the current handler returns,
        // so later taps go back to the timing check.
        Handler(Looper.getMainLooper()).post { inAcceptedTap = false }
        return false
    }

    fun toEvaluatingMiniProgram(context: Context, evaluatingBean: EvaluatingBean) {

        val evaluatingAppId =  AppConfig.wxAppId
        var wxApi: IWXAPI = WXAPIFactory.createWXAPI(context, evaluatingAppId)
        wxApi.registerApp(evaluatingAppId)
        var req: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_EVALUATING_MINI_PROGRAM_ID" // 填小程序原始id
        // The bean is passed as JSON in the appParams query of the mini program path.
        req.path = "pages/index/index?appParams=" + Gson().toJson(evaluatingBean)
        XLogger.e("path:"+req.path)
        // debugTest builds open type 2; every other build type opens type 0.
        if (BuildConfig.BUILD_TYPE == "debugTest") {
            req.miniprogramType = 2// 可选打开 开发版，体验版和正式版
        } else {
            req.miniprogramType = 0// 可选打开 开发版，体验版和正式版
        }
        wxApi.sendReq(req)
    }

    fun toYouZanMiniProgram(context: Context) {
        var wxApi: IWXAPI = WXAPIFactory.createWXAPI(context, AppConfig.wxAppId)
        wxApi.registerApp(AppConfig.wxAppId)
        var req: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_YOUZAN_MINI_PROGRAM_ID" // 填小程序原始id
        wxApi.sendReq(req)
    }

    fun copyToClipboard(context: Context, text: String) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Creates a new text clip to put on the clipboard
        val clip = ClipData.newPlainText("Label", text)
        // Set the clipboard's primary clip.
        clipboardManager.primaryClip = clip
        ToastUtils.show("已复制")
    }
}
