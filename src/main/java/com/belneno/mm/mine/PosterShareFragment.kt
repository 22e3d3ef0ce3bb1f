/*
 * Builds a lesson summary poster as a bitmap and shares it to WeChat as a chat or timeline image.
 * After the activity is created, getData fetches a LessonPosterBean, and setData fills a detached
 * layout with its name and counts. setData then starts three independent asynchronous loads: the
 * lesson image, the circle-cropped avatar and a QR code whose target depends on the privilege
 * call. Each load records 1 or -1 in its own status field and calls attemptSave; when none is
 * still 0, saveBitmap draws the layout into mPosterBitmap. The share buttons report the share to
 * the server and send that bitmap, and the next onResume shows either a toast or a reward dialog
 * depending on mAwardStatus.
 */
package com.belneno.mm.mine

import com.belneno.mm.config.AppConfig
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenlenix.callback.ResultCallback
import com.zenlenix.callback.HttpCallback
import com.zenlenix.utils.BitmapUtils
import com.zenlenix.utils.ToastUtils
import com.zenlenix.net.bean.LessonPosterBean
import com.zenlenix.net.model.HttpModel
import com.zenlenix.net.model.LessonHttpModel
import com.zenlenix.widgets.fragments.BaseFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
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
import com.belneno.mm.h5.H5Urls
import com.belneno.mm.mine.account.AccountActivity
import com.belneno.mm.views.dialog.RewardSuccessDialog
import com.yuri.activity.lib.launcher.ActivityLauncher
import com.yuri.xlog.XLogger
import java.util.Hashtable

class PosterShareFragment: BaseFragment() {
    /**
     * The ids, status, money and avatar URL are read from the arguments in onCreate under the keys
     * written by newInstance. A missing argument falls back to 0, "0" or "".
     */
    private var mBabyId = 0
    private var mCourseId = 0
    private var mCourseProductId = 0
    private var mLessonId = 0
    private var mGoodsId = 0
    private var mMoney = 0
    private var mAwardStatus = "0"
    private var mBabyHeadImage = ""

    /**
     * Stays null until saveBitmap has rendered the poster, so pressing a share button before then
     * only shows the failure toast. onDestroy recycles it.
     */
    private var mPosterBitmap: Bitmap? = null
    private var mWXAPI: IWXAPI? = null
    /**
     * Set by wechatShare so that the next onResume, on returning from WeChat, handles the share
     * result exactly once before clearing it.
     */
    private var startShare = false

    /**
     * Load states: 0 means still pending, 1 means loaded; each step also uses -1 for failure so
     * the poster can still render without it.
     */
    private var imageLoadStatus = 0
    private var babyHeadLoadStatus = 0
    private var qrcodeLoadStatus = 0

    /**
     * The poster is laid out at exactly 1080 px wide, while 1920 is only an upper bound on its
     * height (MeasureSpec AT_MOST in saveBitmap).
     */
    private val mWidth = 1080
    private val mHeight = 1920
    /**
     * Detached poster layout inflated in setData. Every load callback passes it to attemptSave.
     */
    private var mLayoutView: View? = null
    private var qrCodeImageView: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBabyId = arguments?.getInt("extra_baby_id", 0)?: 0
        mCourseId = arguments?.getInt("extra_course_id", 0)?: 0
        mCourseProductId = arguments?.getInt("extra_course_product_id", 0)?: 0
        mLessonId = arguments?.getInt("extra_lesson_id", 0)?: 0
        mGoodsId = arguments?.getInt("extra_goods_id", 0)?: 0
        mAwardStatus = arguments?.getString("awardStatus")?: "0"
        mMoney = arguments?.getInt("money", 0)?: 0
        mBabyHeadImage = arguments?.getString("babyHead")?: ""
        XLogger.e("babyId:$mBabyId,courseId:$mCourseId,courseProductId:$mCourseProductId,lessonId:$mLessonId,goodsId:$mGoodsId,status:$mAwardStatus,money:$mMoney")
        // The API object is created and registered with the configured app id once per fragment,
        // before any share button can use it.
        mWXAPI = WXAPIFactory.createWXAPI(context, AppConfig.wxAppId, true)
        mWXAPI!!.registerApp(AppConfig.wxAppId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_poster_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each button reports the share through posterShare before acting, and that includes the
        // back button.
        requireView().findViewById<ImageView>(R.id.iv_poster_wechat).setOnClickListener {
            posterShare()
            wechatShare(false, mPosterBitmap)
        }
        requireView().findViewById<ImageView>(R.id.iv_poster_wx_circle).setOnClickListener {
            posterShare()
            wechatShare(true, mPosterBitmap)
        }
        requireView().findViewById<ImageView>(R.id.iv_poster_back).setOnClickListener {
            posterShare()
            activity?.finish()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getData()
    }

    /**
     * The loading indicator is hidden here only on failure or a null bean. Otherwise it stays
     * visible until saveBitmap runs after all three loads finish.
     */
    override fun getData() {
        showLoading()
        LessonHttpModel.getInstance().getLessonPoster(mBabyId, mCourseId, mCourseProductId, mLessonId, object : HttpCallback<LessonPosterBean?>() {
            override fun onSuccess(bean: LessonPosterBean?) {
                if (bean != null) setData(bean) else hideLoading()
            }

            override fun onFailure(code: Int, msg: String?) {
                hideLoading()
                XLogger.i(msg)
                ToastUtils.show(msg)
            }
        })
    }

    /**
     * Fire-and-forget report of the share; PosterShareCallback only logs the outcome.
     */
    private fun posterShare() {
        XLogger.e()
        LessonHttpModel.getInstance().lessonPosterShare(mBabyId, mCourseId, mCourseProductId, mLessonId, PosterShareCallback())
    }

    /**
     * A null bitmap (poster not rendered yet) or a recycled one shows a toast and sends nothing.
     * Otherwise the image is sent with a thumbnail, a transaction id made unique by the current
     * time, and the timeline scene if isWxCircle is true, else the chat session scene.
     */
    fun wechatShare(isWxCircle: Boolean, bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled) {
            ToastUtils.show("分享图片获取失败")
            return
        }
        startShare = true
        val imgObj = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        msg.thumbData = BitmapUtils.toThumbBytes(bitmap)
        val req = SendMessageToWX.Req()
        req.transaction = "img" + System.currentTimeMillis()
        req.message = msg
        if (isWxCircle) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession
        }
        val sendResult = mWXAPI?.sendReq(req)
        XLogger.e("sendResult:$sendResult")
    }

    /**
     * Runs when the user returns from WeChat after a share. An award status of "2" or "3" only
     * shows a toast. Any other value opens RewardSuccessDialog with mMoney inside
     * fl_content_dialog_poster, and a dialog result of 1 opens AccountActivity.
     */
    override fun onResume() {
        super.onResume()
        if (startShare) {
            startShare = false
            if (mAwardStatus == "2" || mAwardStatus == "3") {
                ToastUtils.show("分享成功")
                XLogger.e("has get award")
            } else {
                val dialog = RewardSuccessDialog.newBuilder().setMoney(mMoney).build()
                dialog.setListener(object : ResultCallback<Int> { override fun onResult(integer: Int?) {
                            if (integer == 1) {
                                ActivityLauncher.from(this@PosterShareFragment).target(AccountActivity::class.java).start()
                            }
                        }})
                        .show(R.id.fl_content_dialog_poster, childFragmentManager)
            }
        }
    }

    /**
     * Without a context the method returns before any load starts, so attemptSave is never
     * reached.
     */
    private fun setData(bean: LessonPosterBean) {
        context?: run {
            XLogger.i("getContext is null")
            return
        }
        mLayoutView = LayoutInflater.from(context).inflate(R.layout.layout_poster_lesson, null)
        val layout = mLayoutView!!
        val babyNameView = layout.findViewById<TextView>(R.id.tv_poster_baby_name)
        babyNameView.text = bean.name
        val wordNumView = layout.findViewById<TextView>(R.id.tv_poster_word_num)
        val sentencesNumView = layout.findViewById<TextView>(R.id.tv_poster_juxing_num)
        val pictureBookNumView = layout.findViewById<TextView>(R.id.tv_poster_book_num)
        val songNumView = layout.findViewById<TextView>(R.id.tv_poster_song_num)
        wordNumView.text = bean.wordNum.toString()
        sentencesNumView.text = bean.sentencesNum.toString()
        pictureBookNumView.text = bean.pictureBookNum.toString()
        songNumView.text = bean.songNum.toString()
        val topImageView = layout.findViewById<ImageView>(R.id.iv_poster_lesson_image)
        // The top image is forced to 16:9 at poster width. With integer division the height is
        // 1080 * 9 / 16 = 607.
        val lp = topImageView.layoutParams as RelativeLayout.LayoutParams
        lp.width = mWidth
        lp.height = mWidth * 9 / 16
        topImageView.layoutParams = lp
        val babyAvatarView = layout.findViewById<ImageView>(R.id.iv_poster_baby_avatar)
        qrCodeImageView = layout.findViewById<ImageView>(R.id.iv_poster_qrcode)
        // Started after qrCodeImageView is assigned, because its success callback dereferences
        // that view with !!.
        getPrivilege()
        // An image-processing query string is appended to the resolved lesson image URL before
        // loading.
        val url = CommonUtils.getImageUrl(bean.lessonImage) + "?x-oss-process=image/resize,l_480"
        XLogger.e(url)
        Glide.with(this)
                .asBitmap().load(url)
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        XLogger.e("load lesson image success")
                        topImageView.setImageBitmap(resource)
                        // The loaded status is set, and the poster render attempted, only 100 ms
                        // after the bitmap is applied to the view rather than in the same call.
                        Handler().postDelayed({
                            imageLoadStatus = 1
                            attemptSave(mLayoutView)
                        }, 100)
                    }

                    // A failed lesson image is marked -1 so the poster still renders without it.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        imageLoadStatus = -1
                        attemptSave(mLayoutView)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        // The avatar URL comes from CommonUtils.getResizeImageUrl with 200 and is circle-cropped
        // before display. Success and failure update babyHeadLoadStatus the same way as the lesson
        // image.
        Glide.with(this)
                .asBitmap().load(CommonUtils.getResizeImageUrl(mBabyHeadImage, 200)).circleCrop()
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        XLogger.e("load head image success")
                        babyAvatarView.setImageBitmap(resource)
                        babyHeadLoadStatus = 1
                        attemptSave(mLayoutView)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        babyHeadLoadStatus = -1
                        attemptSave(mLayoutView)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
    }

    /**
     * A true result encodes the goods page for mGoodsId; false or null encodes the download page.
     * The isAdded check comes before createQRCode, which reads the fragment's resources. A null QR
     * bitmap or a failed request marks the QR step -1 so rendering can continue.
     */
    private fun getPrivilege() {
        HttpModel.getInstance().privilege(object : HttpCallback<Boolean?>() {
            override fun onSuccess(data: Boolean?) {
                val url: String
                url = if (data == true) {
                    H5Urls.goodsUrl(mGoodsId)
                } else {
                    H5Urls.downloadUrl()
                }
                if (!isAdded) {
                    XLogger.i("fragment is not added")
                    return
                }
                val qrBitmap = createQRCode(url)
                if (qrBitmap == null) {
                    qrcodeLoadStatus = -1
                    attemptSave(mLayoutView)
                    return
                }
                qrCodeImageView!!.setImageBitmap(qrBitmap)
                qrcodeLoadStatus = 1
                attemptSave(mLayoutView)
            }

            override fun onFailure(code: Int, msg: String?) {
                qrcodeLoadStatus = -1
                attemptSave(mLayoutView)
                XLogger.i(msg)
                ToastUtils.show(msg)
            }
        })
    }

    /**
     * The content is encoded as a 300x300 UTF-8 QR code with zero margin and copied onto an
     * RGB_565 bitmap. The launcher icon is scaled into the square from 130 to 170, which is
     * centred because (300 - 40) / 2 = 130. Any exception is printed and yields null.
     */
    private fun createQRCode(content: String): Bitmap? {
        XLogger.e()
        val barcodeEncoder = BarcodeEncoder()
        val hints: Hashtable<EncodeHintType, Any> = Hashtable()
        hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        hints[EncodeHintType.MARGIN] = 0
        try {
            val qrBitmap = barcodeEncoder.encodeBitmap(content, BarcodeFormat.QR_CODE, 300, 300, hints)
            if (qrBitmap != null) {
                val posterQrBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.RGB_565)
                val canvas = Canvas(posterQrBitmap)
                canvas.drawBitmap(qrBitmap, 0f, 0f, null)
                // app icon drawn in the centre of the QR code
                val logo = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                canvas.drawBitmap(logo, null, RectF(130f, 130f, 170f, 170f), null)
                canvas.save()
                return posterQrBitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // renders the poster only once the lesson image, the avatar and the QR code have all finished
    private fun attemptSave(view: View?) {
        // For example, statuses 1, -1, 1 pass the check, and the poster is drawn without the
        // avatar.
        XLogger.e("imageLoadStatus:$imageLoadStatus,babyHeadLoadStatus:$babyHeadLoadStatus,qrcodeLoadStatus:$qrcodeLoadStatus")
        if (imageLoadStatus == 0 || babyHeadLoadStatus == 0 || qrcodeLoadStatus == 0) return
        saveBitmap(view)
    }

    /**
     * The loading indicator is hidden before the isAdded check, so it is cleared even when the
     * fragment has been detached.
     */
    private fun saveBitmap(view: View?) {
        XLogger.e()
        hideLoading()
        if (!isAdded) return
        val wm = activity!!.windowManager ?: return
        val displayMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        // the poster layout is never attached to a window, so it is measured and laid out by hand
        view?.measure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.AT_MOST))
        view?.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view?.isDrawingCacheEnabled = true
        view?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        view?.buildDrawingCache()
        if (view?.drawingCache == null) {
            XLogger.i("drawing cache is null")
            if (view == null || view.measuredWidth <= 0 || view.measuredHeight <= 0) return
            // Too large for the drawing cache on smaller screens, so drawn onto its own bitmap.
            mPosterBitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(mPosterBitmap!!))
        } else {
            // A copy is taken because the drawing cache is destroyed at the end of this method.
            mPosterBitmap = Bitmap.createBitmap(view.drawingCache)
        }
        // this.view is the fragment's own layout, not the detached poster layout passed in as
        // view. The rendered poster is previewed in its iv_poster_image.
        this.view?.findViewById<ImageView>(R.id.iv_poster_image)?.setImageBitmap(mPosterBitmap)
        view?.isDrawingCacheEnabled = false
        view?.destroyDrawingCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After recycling, any later wechatShare call hits its isRecycled check instead of sending
        // the bitmap.
        if (mPosterBitmap != null && !mPosterBitmap!!.isRecycled) {
            mPosterBitmap!!.recycle()
        }
        mPosterBitmap = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The bundle keys must match the ones read in onCreate. Any key that does not match falls
         * back to its default there.
         */
        fun newInstance(babyId: Int, courseId: Int, courseProductId: Int, lessonId: Int, goodsId: Int, awardStatus: String, money: Int, babyHead: String): PosterShareFragment {
            val fragment = PosterShareFragment()
            val bundle = Bundle()
            bundle.putInt("extra_baby_id", babyId)
            bundle.putInt("extra_course_id", courseId)
            bundle.putInt("extra_course_product_id", courseProductId)
            bundle.putInt("extra_lesson_id", lessonId)
            bundle.putInt("extra_goods_id", goodsId)
            bundle.putString("awardStatus", awardStatus)
            bundle.putInt("money", money)
            bundle.putString("babyHead", babyHead)
            fragment.arguments = bundle
            return fragment
        }
    }
}
