/*
 * Hosts a web page inside a fragment and links it to the app through a JavaScript bridge.
 * onViewCreated builds the WebView and gives it a client that can serve chosen script and style
 * paths from a local cache and decides which links leave the app. It also registers named bridge
 * handlers for login data, logout, user refresh, image picking, going back and WeChat sharing.
 * Subclasses call loadUrl, which either starts the load or shows the empty view. The getImage
 * handler stores its callback in a field that onActivityResult later answers, and both share paths
 * create the WeChat API object lazily and reuse it.
 */
package com.belneno.mm.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlenix.callback.HttpCallback
import com.zenlenix.db.model.UserDbModel
import com.zenlenix.utils.BitmapUtils
import com.zenlenix.utils.PrefsUtil
import com.zenlenix.utils.ToastUtils
import com.zenlenix.net.model.HttpModel
import com.zenlenix.net.response.LoginResponse
import com.zenlenix.widgets.fragments.ClassBaseFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gzsll.jsbridge.WVJBWebView
import com.gzsll.jsbridge.WVJBWebViewClient
import com.google.gson.Gson
import com.image.select.ImageSelector
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.config.AppConfig
import com.belneno.mm.utils.MimeTypeMapUtils
import com.belneno.mm.event.LoginEvent
import com.belneno.mm.h5.data.H5WxShare
import com.belneno.mm.h5.data.H5WxShareImage
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.yuri.xlog.XLogger
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream

abstract class BaseWebFragment  : ClassBaseFragment() {

    /**
     * Null until initWebView runs from onViewCreated; loadUrl and the handlers dereference it with
     * !!, so loadUrl must not be called before the view exists.
     */
    private var mWebView: WVJBWebView? = null
    private var mEmptyView: TextView? = null
    /**
     * Callback of the latest getImage request; a newer request overwrites it before an older one
     * is answered, and onActivityResult replies through it.
     */
    private var mImageCallback: WVJBWebView.WVJBResponseCallback? = null
    /**
     * Created and registered by whichever share path runs first, then reused by both.
     */
    private var mWXAPI: IWXAPI? = null
    private var mStartShare: Boolean = false

    /**
     * Request paths that interceptRequest may answer from the cache; a path must equal an entry
     * exactly, so prefixes or query-free variants of other files never match.
     */
    private val interceptKeyList = ArrayList<String>()
    /**
     * Headers sent with each locally served file, allowing cross-origin use of the cached scripts.
     */
    private val header = HashMap<String, String>()
    private val mWebChromeClient = TitleChromeClient()

    init {
        interceptKeyList.add("/public/js/swiper/4.5.0/swiper.min.css")
        interceptKeyList.add("/public/js/axios.min.js")
        interceptKeyList.add("/public/js/swiper/4.5.0/swiper.min.js")
        interceptKeyList.add("/public/js/aliyun-upload-sdk/aliyun-upload-sdk-1.5.0.min.js")
        interceptKeyList.add("/public/js/aliyun-upload-sdk/aliyun-oss-sdk-5.3.1.min.js")
        interceptKeyList.add("/public/js/vconsole.min.js")
        header["Access-Control-Allow-Origin"] = "*"
        header["Access-Control-Allow-Headers"] = "Content-Type"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initWebView(view)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(view: View) {
        mEmptyView = view.findViewById(com.zenlenix.R.id.empty_view)
        mWebView = view.findViewById(R.id.webView)
        mWebView!!.webViewClient = createWebViewClient(mWebView!!)
        mWebView!!.webChromeClient = mWebChromeClient
        setupWebView(mWebView)

        //设置WebView属性
        val webSettings = mWebView!!.settings
        webSettings.javaScriptEnabled = true                //支持js

        webSettings.useWideViewPort = true                      //将图片调整到适合webview的大小
        webSettings.setSupportZoom(true)//支持缩放
        webSettings.builtInZoomControls = true//设置内置的缩放控件。
        webSettings.domStorageEnabled = true                 //设置可以使用localStorage
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN                //自适应屏幕
        webSettings.loadWithOverviewMode = true
        // Replaces the whole user agent rather than appending to it, so pages see only this value.
        webSettings.userAgentString = "QieClient"
        webSettings.mediaPlaybackRequiresUserGesture = false

        // Replies with the stored login JSON; a missing or malformed preference yields an empty
        // object, and a detached fragment sends no reply at all.
        mWebView!!.registerHandler("getUserInfo", object : WVJBWebView.WVJBHandler {
            override fun request(data: Any?, callback: WVJBWebView.WVJBResponseCallback?) {
                if (isAdded) {
                    val json = PrefsUtil.getString(context, "key_login_json", "")
                    val jsonObject = try {
                        JSONObject(json)
                    } catch (e: Exception) {
                        XLogger.e(e)
                        JSONObject()
                    }
                    XLogger.d("getUserInfo:$json")
                    callback!!.callback(jsonObject)
                }
            }
        })

        // Clears login state and opens the login screen; the page's callback is never answered.
        mWebView!!.registerHandler("logout", object : WVJBWebView.WVJBHandler {
            override fun request(data: Any?, callback: WVJBWebView.WVJBResponseCallback?) {
                XLogger.d("logout")
                CommonUtils.logout()
                CommonUtils.toLogin(context)
            }
        })

        // Refetches base customer data for the stored user; on success it marks the activity
        // result OK and posts a LoginEvent to EventBus subscribers. With no stored user nothing
        // happens, and the page's callback is not answered in any case.
        mWebView!!.registerHandler("updateUser", object : WVJBWebView.WVJBHandler {
            override fun request(data: Any?, callback: WVJBWebView.WVJBResponseCallback?) {
                XLogger.d("updateUser")
                val user = UserDbModel.getUser()
                if (user != null) {
                    HttpModel.getInstance()
                        .getCustomerBase(user.id, object : HttpCallback<LoginResponse?>() {
                            override fun onSuccess(loginResponse: LoginResponse?) {
                                XLogger.d("get user info success")
                                activity?.setResult(Activity.RESULT_OK)
                                EventBus.getDefault().post(LoginEvent())
                            }

                            override fun onFailure(code: Int, msg: String?) {
                                XLogger.w("code:$code,msg:$msg")
                            }
                        })
                }
            }
        })

        // The callback is kept until the crop result arrives; starting the selector with this
        // fragment routes that result to this fragment's onActivityResult.
        mWebView!!.registerHandler("getImage", object : WVJBWebView.WVJBHandler {
            override fun request(data: Any?, callback: WVJBWebView.WVJBResponseCallback?) {
                XLogger.d("getImage")
                mImageCallback = callback
                ImageSelector.instance
                    .setMode(0)
                    .setCrop(true)
                    .start(this@BaseWebFragment)
            }
        })
        // Marks the activity result OK before going back, so the caller always sees success.
        mWebView!!.registerHandler("goBack", object : WVJBWebView.WVJBHandler {
            override fun request(data: Any?, callback: WVJBWebView.WVJBResponseCallback?) {
                XLogger.d("goBack")
                activity?.setResult(Activity.RESULT_OK)
                activity?.onBackPressed()
            }
        })
        // Expects a JSON object with H5WxShare fields. With a thumb URL, Glide loads it
        // asynchronously and the share is sent only when the bitmap arrives; without one, the
        // launcher icon becomes the thumbnail. Parse errors are logged and the share is dropped.
        mWebView!!.registerHandler("wxShare", object : WVJBWebView.WVJBHandler {
            override fun request(data: Any?, callback: WVJBWebView.WVJBResponseCallback?) {
                XLogger.d("wxShare")
                XLogger.logObject(data)
                val jsonObject = data as JSONObject
                val type = WxShareTypeToken().type
                try {
                    val bean: H5WxShare = Gson().fromJson(jsonObject.toString(), type)

                    if (!TextUtils.isEmpty(bean.thumb)) {
                        Glide.with(this@BaseWebFragment)
                            .asBitmap()
                            .load(bean.thumb)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    wechatShare(bean, resource)
                                }
                            })
                    } else {
                        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                        wechatShare(bean, bitmap)
                    }
                } catch (e: Exception) {
                    XLogger.e(e)
                }
            }
        })

        // Parses an H5WxShareImage and hands it straight to wechatShareImage; parse errors are
        // only logged.
        mWebView!!.registerHandler("wxShareImg", object : WVJBWebView.WVJBHandler {
            override fun request(data: Any?, callback: WVJBWebView.WVJBResponseCallback?) {
                XLogger.d("wxShareImg")
                val jsonObject = data as JSONObject
                val type = WxShareImageTypeToken().type
                try {
                    val bean: H5WxShareImage = Gson().fromJson(jsonObject.toString(), type)

                    wechatShareImage(bean)
                } catch (e: Exception) {
                    XLogger.e(e)
                }
            }
        })

    }

    /**
     * hideLoading is called here only on the blank-URL path; for a real URL the loading state
     * lasts until MyWebClient.onPageFinished calls showContent.
     */
    protected fun loadUrl(url: String) {
        showLoading()
        if (TextUtils.isEmpty(url)) {
            hideLoading()

            mEmptyView?.visibility = View.VISIBLE
        } else {
            mEmptyView?.visibility = View.GONE
            mWebView!!.loadUrl(url)
        }
    }

    private fun createWebViewClient(webView: WVJBWebView): WebViewClient {
        return MyWebClient(webView)
    }

    /**
     * Answers only when the request path equals an entry of interceptKeyList and a cached copy
     * exists, e.g. a request for /public/js/axios.min.js is served from
     * cacheDir/qiejs/public/js/axios.min.js as text/javascript. Paths holding ".js" get that type
     * directly, others such as the .css entry take theirs from MimeTypeMapUtils. A matching path
     * with no cached file returns null from the whole method, so the WebView fetches it from the
     * network; an empty MIME type also ends in null.
     */
    private fun interceptRequest(webView: WebView?, uri: Uri): WebResourceResponse? {
        interceptKeyList.forEach {
            if (it == uri.path) {
                val path = uri.path
                val type =
                    if (path.contains(".js")) "text/javascript" else MimeTypeMapUtils.getMimeTypeFromUrl(
                        uri.toString()
                    )
                // The cache folder mirrors the URL path under "qiejs" in the activity's cache
                // directory.
                val file = activity?.cacheDir?.absolutePath + "/qiejs" + uri.path
                if (File(file).exists()) {
                    if (!TextUtils.isEmpty(type)) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            TODO("VERSION.SDK_INT < LOLLIPOP")
                        } else {
                            // Served with status 200 and the cross-origin headers; the open stream
                            // is handed to the WebView to read.
                            return WebResourceResponse(type, "", 200, "OK", header, FileInputStream(file))
                        }
                    }
                } else {
                    return null
                }
            }
        }

        return null
    }

    /**
     * Sends a web-page message built from the bean, with the bitmap, if any, shrunk to thumbnail
     * bytes by BitmapUtils. When WeChat is not installed, a toast asks the user to install it and
     * nothing is sent.
     */
    private fun wechatShare(share: H5WxShare, bitmap: Bitmap?) {
        if (mWXAPI == null) {
            // App ID
            val weChatAppID = AppConfig.wxAppId
            // You need to register the WeChat
            mWXAPI = WXAPIFactory.createWXAPI(context, weChatAppID, true)
            mWXAPI!!.registerApp(weChatAppID)
        }

        if (!mWXAPI!!.isWXAppInstalled) {
            ToastUtils.show("请先安装微信")
            return
        }

        mStartShare = true
        val webpage = WXWebpageObject()
        webpage.webpageUrl = share.webpageUrl
        val msg = WXMediaMessage(webpage)
        msg.title = share.title
        msg.description = share.description
        if (bitmap != null) {
            msg.thumbData = BitmapUtils.toThumbBytes(bitmap)
        }

        val req = SendMessageToWX.Req()
        // A type prefix plus the current millis, so requests sent in different milliseconds get
        // distinct ids.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = msg
        // When the bean is neither a timeline nor a chat share, scene keeps the SDK default.
        if (share.isWxTimeline()) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        } else if (share.isWechat()) {
            req.scene = SendMessageToWX.Req.WXSceneSession
        }
        // The returned flag is only logged; the share's outcome is not reported back to the page.
        val sendResult = mWXAPI!!.sendReq(req)
        XLogger.d("sendResult:$sendResult")
    }

    /**
     * Decodes a base64 image from the page and sends it as an image message that also carries its
     * own thumbnail.
     */
    private fun wechatShareImage(image: H5WxShareImage) {
        XLogger.d("scene:" + image.scene)
        if (mWXAPI == null) {
            // App ID
            val weChatAppID = AppConfig.wxAppId
            // You need to register the WeChat
            mWXAPI = WXAPIFactory.createWXAPI(context, weChatAppID, true)
            mWXAPI!!.registerApp(weChatAppID)
        }

        if (!mWXAPI!!.isWXAppInstalled) {
            ToastUtils.show("请先安装微信")
            return
        }

        val bitmapBase = image.picture
        // A JPEG or PNG data-URL prefix is stripped, e.g. "data:image/png;base64,AAAA" becomes
        // "AAAA"; any other input is decoded unchanged.
        var base64 = bitmapBase
        if (bitmapBase.startsWith("data:image/jpeg;base64,")) {
            base64 = bitmapBase.substring("data:image/jpeg;base64,".length)
        } else if (bitmapBase.startsWith("data:image/png;base64,")) {
            base64 = bitmapBase.substring("data:image/png;base64,".length)
        }
        val bitmap = BitmapUtils.base64ToBitmap(base64)

        // An undecodable string is logged and the share is abandoned without telling the page.
        if (bitmap == null) {
            XLogger.w("base64ToBitmap is null")
            return
        }

        mStartShare = true
        val imgObj = WXImageObject(bitmap)

        val msg = WXMediaMessage()
        msg.mediaObject = imgObj

        msg.thumbData = BitmapUtils.toThumbBytes(bitmap)

        val req = SendMessageToWX.Req()
        req.transaction = "img" + System.currentTimeMillis()
        req.message = msg
        if (image.isWxTimeline()) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        } else if (image.isWechat()) {
            req.scene = SendMessageToWX.Req.WXSceneSession
        }
        val sendResult = mWXAPI!!.sendReq(req)
        XLogger.d("sendResult:$sendResult")
    }

    /**
     * Answers the pending getImage callback with {"picture": base64} built from the cropped bytes
     * in the "cropResult" extra. Cancelled results and other request codes are ignored, and the
     * stored callback is not cleared afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // result of the image crop started by "getImage"
        if (ImageSelector.REQUEST_CODE == requestCode
            && resultCode == Activity.RESULT_OK
        ) {
            val bytes = data?.getByteArrayExtra("cropResult")
            XLogger.d("bytes.size:${bytes?.size}")
            val base64Data = BitmapUtils.bytesToBase64(bytes)
            val stringBuilder = StringBuilder()
            stringBuilder.append("{\"picture\":\"")
            stringBuilder.append(base64Data)
            stringBuilder.append("\"}")
            XLogger.d(stringBuilder.toString())
            val jsonData = JSONObject(stringBuilder.toString())
            mImageCallback?.callback(jsonData)
        }

    }

    /**
     * Returns true when a press was consumed by moving back in web history, and false so the host
     * handles it, including before the view exists.
     */
    override fun onBackPressed(): Boolean {
        if (mWebView != null) {
            if (mWebView!!.canGoBack()) {
                mWebView!!.goBack()
                return true
            }
        }

        return false
    }

    /**
     * Runs after super.onDestroy; every step is null-safe, so a fragment whose view was never
     * created does nothing here.
     */
    override fun onDestroy() {
        super.onDestroy()
        mWebView?.stopLoading()
        mWebView?.settings?.javaScriptEnabled = false
        mWebView?.clearHistory()
        mWebView?.removeAllViews()
        mWebView?.destroy()
    }

    /**
     * Extends the bridge client with local serving of chosen resources, handling of off-host links
     * and per-load error tracking.
     */
    private inner class MyWebClient(webView: WVJBWebView) : WVJBWebViewClient(webView) {

        /**
         * Set by any error received during a load and cleared in onPageFinished, so one failed
         * resource hides the content for that load only.
         */
        private var hasError = false

        /**
         * Below Lollipop no interception happens and the parent's behaviour applies to every
         * request.
         */
        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return super.shouldInterceptRequest(view, url)
            } else {
                val uri = Uri.parse(url)
                val resourceResponse = this@BaseWebFragment.interceptRequest(view, uri)
                return if (resourceResponse != null) {
                    resourceResponse
                } else {
                    super.shouldInterceptRequest(view, url)
                }
            }

        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // http or https: a page off the shown page's host opens in the browser, out of the
            // bridge's reach
            return if (url!!.startsWith("http://") || url.startsWith("https://")) {
                if (Uri.parse(url).host == view?.url?.let { Uri.parse(it).host }) {
                    super.shouldOverrideUrlLoading(view, url)
                } else {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    true
                }
            } else {
                // Non-http schemes go to the bridge client, which handles its own bridge URLs.
                super.shouldOverrideUrlLoading(view, url)
            }
        }

        /**
         * Only records the failure; onPageFinished reads and resets the flag.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            XLogger.w("error:${error.description}")
            hasError = true
        }

        /**
         * Leaves the loading state on every finish, shows the page only if no error arrived during
         * this load, then resets the flag for the next one.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            XLogger.d()
            showContent()
            setContentVisible(!hasError)
            if (hasError) {
                hasError = false
            }
        }
    }
}
