/*
 * Shows one invite poster for the current user and shares a snapshot of it to WeChat. The poster
 * image, the circle-cropped avatar and a QR code of the share link are loaded into the layout, and
 * each records its outcome in a status field. In that field, 0 means pending, 1 means loaded and
 * -1 means failed. startShare captures the content view into a bitmap only after all three
 * statuses are non-zero. It then sends the bitmap as a WeChat image message to the timeline or to
 * a chat. copyLink puts the same link that the QR code encodes on the clipboard.
 */
package com.belneno.mm.mine.invite

import com.belneno.mm.config.AppConfig
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlenix.db.model.UserDbModel
import com.zenlenix.utils.BitmapUtils
import com.zenlenix.utils.ToastUtils
import com.zenlenix.net.bean.PosterBean
import com.zenlenix.widgets.fragments.LazyLoadFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.yuri.xlog.XLogger
import kotlinx.android.synthetic.main.fragment_invite_item.*
import java.util.Hashtable

class InviteItemFragment : LazyLoadFragment() {
    /**
     * Read from the "poster" argument in onCreate; null if the fragment was built without one.
     */
    private var poster: PosterBean? = null
    /**
     * This and the next two fields hold 0 while pending, 1 once loaded and -1 on failure;
     * attemptSave reads all three.
     */
    private var imageLoadStatus = 0
    private var avatarLoadStatus = 0
    private var qrcodeLoadStatus = 0
    private var wxApi: IWXAPI? = null
    /**
     * Set to true just before a WeChat request is built; nothing here resets it.
     */
    private var shareStarted = false
    private var userAvatar = ""

    companion object {
        /**
         * Stores the bean under the "poster" key, which onCreate reads back.
         */
        fun newInstance(bean: PosterBean?): InviteItemFragment {
            val fragment = InviteItemFragment()
            val bundle = Bundle()
            bundle.putParcelable("poster", bean)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        poster = arguments?.getParcelable("poster")
        val user = UserDbModel.getUser()
        // Resolved once here, so the avatar request in onActivityCreated reuses this URL.
        userAvatar = CommonUtils.getResizeImageUrl(user.headimg, 200)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_invite_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs when the view's size changes, so the overlay sizes follow the current view width
        // (setting them again on an unchanged size would request yet another layout pass).
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) return
                if (v == null) {
                    XLogger.i("v is null")
                    return
                }

                // With a 1080px-wide view, the QR side is 194.4, which becomes 194px, with margins
                // of 36px on the right (194.4 × 0.19) and 29px at the bottom (194.4 × 0.15).
                var size = v.width * 0.18

                // Pins the QR code to the bottom-right corner of cl_content as a square 18% of the
                // view width.
                val constraintLayoutParam = iv_poster_qrcode?.getLayoutParams() as ConstraintLayout.LayoutParams
                constraintLayoutParam.endToEnd = R.id.cl_content
                constraintLayoutParam.bottomToBottom = R.id.cl_content
                constraintLayoutParam.width = size.toInt()
                constraintLayoutParam.height = constraintLayoutParam.width
                var right_margin = size * 0.19
                var bottom_margin = size * 0.15
                constraintLayoutParam.setMargins(0, 0, right_margin.toInt(), bottom_margin.toInt())
                iv_poster_qrcode?.setLayoutParams(constraintLayoutParam)

                // Pins the avatar to the top-right corner at 15% of the width; at 1080px that is
                // 162px with 32px margins on the top and right.
                size = v.width * 0.15
                val constraintLayoutParam1 = iv_poster_avatar?.getLayoutParams() as ConstraintLayout.LayoutParams
                constraintLayoutParam1.topToTop = R.id.cl_content
                constraintLayoutParam1.endToEnd = R.id.cl_content
                constraintLayoutParam1.width = size.toInt()
                constraintLayoutParam1.height = constraintLayoutParam1.width
                val margin = size * 0.2
                constraintLayoutParam1.setMargins(0, margin.toInt(), margin.toInt(), 0)
                iv_poster_avatar?.setLayoutParams(constraintLayoutParam1)
            }
        })

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This uses the same resize-to-720-width and quality-50 suffix as the list items, so the
        // poster image matches the list.
        val url = CommonUtils.getImageUrl(poster?.image) + "?x-oss-process=image/resize,w_720/quality,q_50"
        Glide.with(this).load(url).placeholder(R.drawable.baselib_default_gray_place_holder)
                .listener(loadListener { imageLoadStatus = it }).into(iv_poster_image)

        // The bundled drawable stays visible only if QR generation below fails.
        iv_poster_qrcode.setImageResource(R.drawable.test_qrcode)

        Glide.with(this).load(userAvatar).placeholder(R.drawable.baselib_default_gray_place_holder).circleCrop()
                .listener(loadListener { avatarLoadStatus = it }).into(iv_poster_avatar)
        val bitmap = createQRCode(getShareUrl())
        if (bitmap != null) {
            iv_poster_qrcode.setImageBitmap(bitmap)
        }
        // The QR status is known synchronously, unlike the two Glide loads, which report later
        // through their listeners.
        qrcodeLoadStatus = if (bitmap != null) 1 else -1
    }

    // Sets a load status to 1 once the image has loaded, or to -1 when it fails.
    private fun loadListener(setStatus: (Int) -> Unit) = object : RequestListener<Drawable> {
        // Returning false lets Glide still place the drawable into the target view.
        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            setStatus(1)
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            setStatus(-1)
            return false
        }
    }

    /**
     * If any image is still pending, attemptSave returns without sharing, so the call has no
     * effect.
     */
    fun startShare(timeline: Boolean) {
        attemptSave(cl_content, timeline)
    }

    private fun attemptSave(view: View?, timeline: Boolean){
        XLogger.e("imageLoadStatus:${imageLoadStatus},avatarLoadStatus:${avatarLoadStatus},qrcodeLoadStatus:${qrcodeLoadStatus}")
        // All three images must have finished, loaded or failed, before the poster is captured.
        if (imageLoadStatus != 0 && avatarLoadStatus != 0 && qrcodeLoadStatus != 0 ){
            saveBitmap(view, timeline)
        }
    }

    /**
     * Lays the view out at a fixed size, captures it into a bitmap and hands that bitmap to
     * wechatShareImage.
     */
    private fun saveBitmap(view: View?, timeline: Boolean) {
        XLogger.e()
        showLoading()

        if (!isAdded) {
            XLogger.i("fragment is not added")
            return
        }

        if (view == null) {
            XLogger.i("view is null")
            return
        }

        val wm = activity!!.windowManager ?: return
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        val width = outMetrics.widthPixels
        val height = outMetrics.heightPixels
        // Render the poster at a fixed 720px width, at most 1280px high
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST))
        // Laying the view out at its measured size makes the capture match the 720px render, not
        // the on-screen size.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.isDrawingCacheEnabled = true
        view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        val bitmap = if (view.drawingCache == null) {
            XLogger.i("drawing cache is null")
            // Too large for the drawing cache on smaller screens, so drawn onto its own bitmap.
            Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        } else {
            Bitmap.createBitmap(view.drawingCache)
        }
        // The bitmap was taken before this point, so switching the cache off and destroying it
        // here leaves the bitmap usable.
        view.isDrawingCacheEnabled = false
        view.destroyDrawingCache()
        hideLoading()

        wechatShareImage(timeline, bitmap)
    }

    private fun wechatShareImage(timeline: Boolean, bitmap: Bitmap) {
        XLogger.e()
        // The WeChat API is created and registered with the app id only on the first share of this
        // fragment instance; later calls reuse it.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this.context, AppConfig.wxAppId, true)
            wxApi!!.registerApp(AppConfig.wxAppId)
        }

        // When WeChat is not installed, a toast is shown and nothing is sent.
        if (!wxApi!!.isWXAppInstalled) {
            ToastUtils.show("请先安装微信")
            return
        }

        shareStarted = true
        val imageObject = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imageObject
        msg.thumbData = BitmapUtils.toThumbBytes(bitmap)

        val sendReq = SendMessageToWX.Req()
        // Prefixing the current time gives each request its own transaction string.
        sendReq.transaction = "img" + System.currentTimeMillis()
        sendReq.message = msg
        // When timeline is true, the image goes to the timeline; otherwise it goes to a chat
        // session.
        sendReq.scene = if (timeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        val sendResult = wxApi!!.sendReq(sendReq)
        XLogger.e("sendResult:$sendResult")
    }

    /**
     * Encodes content as a 200×200 UTF-8 QR code with no quiet-zone margin; any encoding exception
     * is logged and null is returned.
     */
    private fun createQRCode(content: String): Bitmap? {
        XLogger.e()
        val barcodeEncoder = BarcodeEncoder()
        val hints = Hashtable<EncodeHintType, Any>()
        hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        hints[EncodeHintType.MARGIN] = 0
        try {
            return barcodeEncoder.encodeBitmap(content, BarcodeFormat.QR_CODE, 200, 200, hints)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun copyLink() {
        // This is the same URL that onActivityCreated encodes into the QR code.
        CommonUtils.copyToClipboard(context!!, getShareUrl())
    }

    private fun getShareUrl(): String {
        var url = "https://m.app.example"
        // The link combines the poster's goodsId with the current user's id; with no poster, the
        // template writes "null" for goodsId.
        url = "${url}/h5/goods.html?goodsId=${poster?.goodsId}&inviteCustomerId=${UserDbModel.getUserId()}"
        return url
    }

    /**
     * Does nothing; all loading happens in onActivityCreated.
     */
    override fun lazyLoad() {

    }
}
