/*
 * Shows a splash screen, prepares local files and requires storage and phone-state permissions
 * before routing to the main screen or the login screen. onCreate sets up the window and a
 * UIHandler, starts the asset copy and the cache cleanup on background threads, then asks for
 * permissions. Once they are granted, init posts two delayed messages. The UIHandler turns them
 * into forceNotFullScreen after 500 ms and goToMain after 2000 ms, holding the activity only
 * weakly. getUserInfo and toEnd form a path that waits on a customer request and keeps the splash
 * visible for at least 1500 ms from the request's start.
 */
package com.belneno.app

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.WindowManager
import com.zenlenix.callback.HttpCallback
import com.zenlenix.db.model.UserDbModel
import com.zenlenix.dialog.CommonDialog
import com.zenlenix.net.model.HttpModel
import com.zenlenix.net.response.LoginResponse
import com.zenlenix.utils.ConfigUtil
import com.zenlenix.utils.FileUtil
import com.zenlenix.utils.PrefsUtil
import com.zenlenix.utils.AppUtils
import com.zenlenix.widgets.BaseActivity
import com.zenlenix.widgets.ProgressImageView
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.login.WxLoginActivity
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.xlog.XLogger
import java.io.File
import java.lang.ref.WeakReference
import kotlin.concurrent.thread

class SplashActivity : BaseActivity() {
    private var mBitmap: Bitmap? = null
    private var mUIHandler: UIHandler? = null
    private var mLoadingView: ProgressImageView? = null
    /**
     * Set by getUserInfo just before the request; toEnd subtracts it from the current time to
     * measure how long the request took.
     */
    private var mStartRequestTime: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An activity started into a task that already has other activities, with no data URI,
        // closes at once, so reopening from the launcher returns to the existing screens instead
        // of running the splash flow again.
        if (!isTaskRoot) {
            val intent = intent
            if (intent.data == null) {
                finish()
                return
            }
        }

        val window = window
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        setContentView(R.layout.activity_splash)
        // Created here on the main thread, so its delayed messages run on the main looper; init
        // posts nothing while this is null, so it must be set before requestPermissions runs.
        mUIHandler = UIHandler(this)
        mLoadingView = findViewById(R.id.piv_loading)

        saveJsCache()
        requestPermissions()
        clearVideoCache()
    }

    private fun clearVideoCache() {
        // Runs off the main thread and looks only at direct children of each folder; any exception
        // in the caches loop is ignored.
        thread {
            val sdPath = Environment.getExternalStorageDirectory().absolutePath + "/belneno/video/"
            val file = File(sdPath)
            if (file.exists()) {
                val files = file.listFiles()
                if (files != null) {
                    for (f in files) {
                        val name = f.name
                        // Files ending in ".m" in the video folder are deleted on every launch.
                        if (name.endsWith(".m")) {
                            f.delete()
                        }
                    }
                }
            }

            try {
                val caches = Environment.getExternalStorageDirectory().absolutePath + "/belneno/caches"
                val caches_file = File(caches)
                if (caches_file.exists()) {
                    val cachesFiles = caches_file.listFiles()
                    if (cachesFiles != null) {
                        for (f_caches in cachesFiles) {
                            // Leftover ".o" and ".download" files in the caches folder are
                            // deleted.
                            if (f_caches.absolutePath.endsWith(".o") || f_caches.absolutePath.endsWith(".download")) {
                                f_caches.delete()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun saveJsCache() {
        // The stored value is the result of the last copy, so a copy that returned false is tried
        // again on the next launch; once it is true, the copy is skipped.
        val hasJsCache = PrefsUtil.get(applicationContext, "key_js_1.3", false)
        XLogger.e("saveJsCache:" + hasJsCache)
        if (hasJsCache) {
            return
        }
        val cacheDir = cacheDir
        val path = cacheDir.absolutePath + "/qiejs/public"
        XLogger.e("cacheDir:" + path)
        val file: File
        file = File(path)
        // The target directory is removed and recreated on the main thread before the background
        // copy starts, so the copy writes into a folder that already exists.
        if (file.exists()) {
            file.delete()
        }
        file.mkdirs()
        thread {
            // Copies the "public" asset tree into the cache path; the boolean result becomes the
            // stored flag.
            val flag = FileUtil.copyAssets(applicationContext, "public", path)
            PrefsUtil.put(applicationContext, "key_js_1.3", flag)
        }
    }

    /**
     * 请求动态权限
     */
    private fun requestPermissions() {
        if (Build.VERSION.SDK_INT < 23) {//API level 小于 23(Android 6.0) 时无需动态申请
            init()
            return
        }
        val ctx = this
        // Both permissions must be granted to skip the prompt; request code 100 must match the
        // branch handled in onRequestPermissionsResult.
        val writeStoragePermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val readPhoneStatePermission = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)
        if (writeStoragePermission !== PackageManager.PERMISSION_GRANTED || readPhoneStatePermission !== PackageManager.PERMISSION_GRANTED) {//如果没有写文件和读设备的权限
            //申请权限
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_PHONE_STATE), 100)
        } else {
            init()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Empty arrays mean the prompt was interrupted; nothing runs and the splash stays without
        // timers.
        if (permissions.size == 0 || grantResults.size == 0) {//用户交互被中止
            return
        }
        when (requestCode) {
            100
            -> {
                /*
                 * 如果拒绝某一项权限，可以在此处理
                 * */
                var rejectSize = 0
                // Counts denials; a single denied entry out of the two is enough to block startup.
                for (i in grantResults) {
                    if (i == PackageManager.PERMISSION_DENIED) {//如果拒绝了
                        rejectSize++
                    }
                }
                if (rejectSize == 0) {//都接受了
                    init()
                } else {
                    val ctx = this
                    val appName = ConfigUtil.getString(ctx, "APP_NAME")
                    // The dialog cannot be dismissed. Both buttons finish the activity, and the
                    // positive one first opens this app's system settings page, so the user must
                    // relaunch after granting.
                    CommonDialog.builder(ctx).setMessage("权限不足，无法启动" + appName
                            + "，可以在设置-应用-" + appName + "-权限管理中开启权限。").setCancelable(false)
                            .setPositiveButton("去设置", DialogInterface.OnClickListener { dialog, which ->
                                AppUtils.openAppSettings(this@SplashActivity, packageName)
                                dialog.cancel()
                                finish()
                            })
                            .setNegativeButton("退出", DialogInterface.OnClickListener { dialog, which ->
                                dialog.cancel()
                                finish()
                            }).build().show(this)
                }
            }
        }
    }

    private fun init() {
        if (mUIHandler != null) {
            // The two timers run independently: the window leaves full screen at 500 ms and the
            // next screen opens at 2000 ms.
            mUIHandler!!.sendEmptyMessageDelayed(MSG_SPLASH_REFRESH, 2000)
        }
        if (mUIHandler != null) {
            mUIHandler!!.sendEmptyMessageDelayed(MSG_FORCE_NOT_FULLSCREEN, 500)
        }
    }

    /**
     * Shows the loading animation and asks the server for the stored user's customer data; success
     * and failure both end in toEnd, so navigation continues either way.
     */
    private fun getUserInfo() {
        if (mLoadingView != null) {
            mLoadingView!!.startLoading()
        }
        mStartRequestTime = System.currentTimeMillis()
        val user = UserDbModel.getUser()
        HttpModel().getCustomerBase(user.id,object : HttpCallback<LoginResponse>() {
            override fun onSuccess(response: LoginResponse?) {
                toEnd()
            }

            override fun onFailure(code: Int, msg: String?) {
                XLogger.i("code:" + code + ",msg:" + msg)
                // Code 30004 clears the login before continuing, which makes goToMain send the
                // user to the login screen.
                if (code == 30004) {//需要重新登录
                    CommonUtils.logout()
                }
                toEnd()
            }
        })
    }


    private fun toEnd() {
        if (mLoadingView != null) {
            mLoadingView!!.stopLoading()
        }
        // Keeps the splash up for at least 1500 ms from the request's start. A request taking 400
        // ms schedules goToMain 1100 ms later, one taking 1600 ms navigates immediately, and
        // exactly 1500 ms posts with zero delay.
        val loadingTime = System.currentTimeMillis() - mStartRequestTime
        if (loadingTime > 1500) {
            goToMain()
        } else {
            mUIHandler!!.sendEmptyMessageDelayed(MSG_SPLASH_REFRESH, 1500 - loadingTime)
            mUIHandler!!.sendEmptyMessageDelayed(MSG_FORCE_NOT_FULLSCREEN, 500)
        }
    }

    private fun goToMain() {
        // A logged-in main customer with an empty mobile number is logged out and sent to login
        // with "launch" set to true, the same as a logged-out user; any other logged-in user opens
        // MainActivity.
        if (UserDbModel.isLogin()) {
            val userInfo = UserDbModel.getUser()
            val mobile = userInfo.mobile
            XLogger.e("mobile:" + mobile + ",isMainCustomer:" + userInfo.isMain)
            if (userInfo.isMain && TextUtils.isEmpty(userInfo.mobile)) {
                CommonUtils.logout()
                //登录页面
                val builder = ActivityLauncher.from(this)
                        .target(WxLoginActivity::class.java)
                        .putExtra("launch", true)
                builder
                        .start()
            } else {
                ActivityLauncher.from(this).target(MainActivity::class.java).start()
            }
        } else {
            //登录页面
            val builder = ActivityLauncher.from(this)
                    .target(WxLoginActivity::class.java)
                    .putExtra("launch", true)
            builder
                    .start()
        }
        // Finishing here removes the splash from the back stack whichever screen was started.
        this.finish()
    }

    /**
     * 强制非全屏显示
     */
    private fun forceNotFullScreen() {
        val window = window
        val params = window.attributes
        val flags = params.flags
        // The existing flags are kept and the non-fullscreen flag is OR-ed in; assigning the
        // attributes back is what applies the change to the window.
        params.flags = flags or WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
        window.attributes = params
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    private fun decodeSplashBitmap(): Bitmap? {
        return decodeBitmapFromResource(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 屏蔽返回键
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so the back key cannot leave the splash while timers or a request
            // are pending.
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recycling frees the bitmap's pixel memory; nulling the field stops a later check from
        // touching a recycled bitmap.
        if (mBitmap != null && !mBitmap!!.isRecycled) {
            mBitmap!!.recycle()
            mBitmap = null
        }
    }

    companion object {
        /**
         * The msg.what codes that UIHandler dispatches on.
         */
        private const val MSG_SPLASH_REFRESH = 0
        private const val MSG_FORCE_NOT_FULLSCREEN = 1

        private fun decodeBitmapFromResource(context: Context): Bitmap? {
            val options = BitmapFactory.Options()
            // calculateBitmapSize sets inJustDecodeBounds back to false before each decode, so
            // both calls decode full pixels rather than only bounds.
            options.inJustDecodeBounds = true
            options.inSampleSize = 1
            val bitmap: Bitmap = try {
                BitmapFactory.decodeResource(context.resources, R.drawable.splash, calculateBitmapSize(context, options))
            } catch (e: OutOfMemoryError) {
                // After an OutOfMemoryError, the decode is tried once more with inSampleSize 2,
                // which halves the width and the height and so needs about a quarter of the
                // memory; a second error propagates.
                ++options.inSampleSize
                BitmapFactory.decodeResource(context.resources, R.drawable.splash, calculateBitmapSize(context, options))
            }
            return bitmap
        }

        private fun calculateBitmapSize(context: Context, options: BitmapFactory.Options): BitmapFactory.Options {
            // When the screen is narrower than outWidth on the passed options, RGB_565 is chosen,
            // which uses two bytes per pixel instead of four for the default ARGB_8888.
            if (context.resources.displayMetrics.widthPixels < options.outWidth) {
                options.inPreferredConfig = Bitmap.Config.RGB_565
            }
            options.inJustDecodeBounds = false
            return options
        }
    }

    /**
     * Holds the activity through a WeakReference so that pending delayed messages do not keep a
     * destroyed activity in memory; once the activity has been collected, each message is dropped.
     */
    private class UIHandler//prevent memory leak
    internal constructor(activity: SplashActivity) : Handler() {
        private val mActivity: WeakReference<SplashActivity>

        init {
            mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            val activity = mActivity.get()
            when (msg.what) {
                MSG_SPLASH_REFRESH -> if (activity != null) {
                    activity.goToMain()
                }
                MSG_FORCE_NOT_FULLSCREEN -> if (activity != null) {
                    activity.forceNotFullScreen()
                }
            }
        }
    }
}
