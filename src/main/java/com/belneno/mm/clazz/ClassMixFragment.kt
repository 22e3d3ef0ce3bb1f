/*
 * Plays the audio entries of a list of mixed resources one after another in a single MediaPlayer,
 * showing each entry's text and a picture from the list, and tells the hosting activity when no
 * audio is left. newInstance packs the list into the arguments, which onCreate reads back;
 * onActivityCreated picks the image URL and calls lazyLoad, which loads the image and starts
 * playback at the first audio entry. Each completion or error goes through musicComplete, which
 * advances mPlayIndex to the next entry of type "1" with non-empty audio and prepares it
 * asynchronously. Lifecycle and visibility callbacks pause and resume around a saved position, and
 * a weakly referenced handler hides the control bar three seconds after it is shown.
 */
package com.belneno.mm.clazz

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenlenix.IBaseViewModel
import com.zenlenix.utils.ToastUtils
import com.zenlenix.net.bean.MixedBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.belneno.app.R
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.databinding.ClassMixBinding
import com.belneno.mm.login.LoginViewModel
import com.yuri.xlog.XLogger
import java.io.IOException
import java.lang.ref.WeakReference

class ClassMixFragment : ClassBaseFragment(), IBaseViewModel<LoginViewModel> {
    /**
     * Index into mMixResList of the entry loaded in the player; initPlay sets it and musicComplete
     * only moves it forward.
     */
    private var mPlayIndex = 0

    private var mMediaPlayer: MediaPlayer? = null
    private var mMixResList: List<MixedBean>? = null//随堂混合资源

    private var mImageView: ImageView? = null
    private var mTextView: TextView? = null
    /**
     * Local record of the control bar state; toggleController reads this rather than asking the
     * activity.
     */
    private var mControllerBarShow = false

    private var mAnimationDrawable: AnimationDrawable? = null

    private var mUIHandler: UIHandler? = null

    /**
     * Set once the list has no further audio; from then on pauseMusic returns immediately.
     */
    private var mPlayComplete = false
    /**
     * Milliseconds saved by pauseMusic and sought to by resumeMusic; the completion listener
     * resets it to 0 so the next track starts from the beginning.
     */
    private var mCurrentProgress = 0
    /**
     * True only after the prepared listener fires and until the next reset or stopMusic;
     * resumeMusic checks it so start is never called on an unprepared player.
     */
    private var mIsPrepare = false
    private lateinit var dataBinding: ClassMixBinding
    private var mName = ""
    private var mImageUrl = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        XLogger.e(logTag())
        arguments?.let {
            itemPosition = it.getInt("position")
            setLogTag("MIX[$itemPosition]")
            mMixResList =
                it.getSerializable("list") as List<MixedBean>
            mName = it.getString("name")!!
            XLogger.e("name:$mName")
        } ?: let {
            XLogger.i("arguments is null")
        }
        // Created before any click can show the controller, because sendDelayHiddenMessage posts
        // to this handler.
        mUIHandler = UIHandler(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_class_mix, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mImageView = requireView().findViewById<ImageView>(R.id.iv_class_mix_image)
        mTextView = requireView().findViewById<TextView>(R.id.tv_class_mix_text)
        // Binds to the view already inflated in onCreateView; Presenter supplies the click
        // handlers used by the layout.
        dataBinding = ClassMixBinding.bind(view)
        dataBinding.viewModel = getViewModel()
        dataBinding.item = Presenter()

        subscribeToNavigationChanges(dataBinding.viewModel!!)
        mTextView?.movementMethod = ScrollingMovementMethod.getInstance()
        // The playing animation is the background of the status image; showPlayingUI fetches it
        // again after stopMusic clears this field.
        mAnimationDrawable =
            requireView().findViewById<ImageView>(R.id.iv_class_mix_play_status_anim).background as AnimationDrawable?
        Glide.with(this).load(R.drawable.bg_class_mix).encodeFormat(Bitmap.CompressFormat.JPEG)
            .encodeQuality(50).into(requireView().findViewById<ImageView>(R.id.iv_class_mix_background))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        XLogger.e(logTag())

        val z = mMixResList?.let { it.isNotEmpty() }

        mMixResList?.let {
            // Walks from last to first so the last assignment wins, giving the earliest non-empty
            // picture; with pictures at indices 1 and 3 the loop ends holding index 1.
            for (i in it.size - 1 downTo 0) {
                val bean: MixedBean = it[i]
                if (!TextUtils.isEmpty(bean.picture)) {
                    mImageUrl = bean.picture
                }
            }
        }
        lazyLoad()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        XLogger.e(logTag())

        loadImage()
        initPlay()

        setLoaded(true)
    }

    private fun loadImage() { //加载图片
        if (TextUtils.isEmpty(mImageUrl)) {
            XLogger.i("image url is null")
            return
        }
        mImageUrl = CommonUtils.getImageUrl(mImageUrl)+"?x-oss-process=image/resize,l_500"//缩略图，最长边限制为500
        XLogger.e("image:$mImageUrl")
        if (mImageView != null) {
            // Rounds the corners with a 16 pixel radius while centerInside keeps the whole picture
            // visible.
            val options = RequestOptions.bitmapTransform(RoundedCorners(16))
            Glide.with(this).load(mImageUrl).centerInside()
                .apply(options)
                .into(mImageView!!)
        } else {
            XLogger.i("imageView is null")
        }
    }

    private val isPlaying: Boolean
        get() = if (mMediaPlayer != null) mMediaPlayer!!.isPlaying else false

    /**
     * Besides pausing, asks for landscape again whenever the fragment is hidden.
     */
    override fun onInvisible() {
        super.onInvisible()
        mActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        pauseMusic()
    }

    override fun onVisible() {
        super.onVisible()
        resumeMusic()
    }

    /**
     * 原始数据处理：目前接口给到的对象是一个集合，需要传到播放器的是一个不停变化的mp3
     */
    private fun initPlay() {
        //获取第一个音频资源
        var firstAudio: MixedBean? = null
        // Stops at the first entry of type "1" with non-empty audio; its text is shown only when
        // not null, and its index becomes mPlayIndex.
        for (i in mMixResList!!.indices) {
            val `object` = mMixResList!![i]
            if ("1" == `object`.type && !TextUtils.isEmpty(`object`.audio)) {
                firstAudio = `object`
                if (`object`.text != null) {
                    mTextView?.text = `object`.text
                }
                mPlayIndex = i
                break
            }
        }
        // With no audio at all, no player is created and the activity is told at once that
        // playback is complete.
        if (firstAudio == null) {
            XLogger.i("no found audio file")
            mActivity?.onPlayComplete()
            return
        }
        showLoading()
        // Releases any earlier player before a new one is created, so only one MediaPlayer exists
        // at a time.
        stopMusic()

        //初始化播放器
        mMediaPlayer = MediaPlayer()
        mMediaPlayer!!.reset()
        var url = CommonUtils.getAudioUrl(firstAudio.audio)
        XLogger.e("url:$url")
        try {
            // A null URL is treated as empty; the method then toasts and returns without calling
            // musicComplete, so the sequence does not advance.
            url = url ?: ""

            if (url.isEmpty()) {
                hideLoading()
                ToastUtils.show("音频出错")
                return
            }
            mMediaPlayer!!.setDataSource(url)
            // On natural completion the finished track's duration is credited and the next audio
            // entry is loaded.
            mMediaPlayer!!.setOnCompletionListener { mp ->
                XLogger.e()
                musicComplete(mp.duration)
                mCurrentProgress = 0
                showPauseUI()
            }
            mMediaPlayer!!.prepareAsync()
            mMediaPlayer!!.setOnPreparedListener { mp ->
                setTotalDuration(mp.duration.toLong())
                hideLoading()
                    mIsPrepare = true
                // Starts only when the fragment is resumed and visible to the user; otherwise the
                // player waits prepared until resumeMusic starts it.
                if (isResumed && userVisibleHint) {
                    mMediaPlayer?.start()
                    showPlayingUI()
                }
            }
            // Returning true marks the error as handled, so the completion listener does not also
            // run; the failed track is credited 0 seconds before moving on.
            mMediaPlayer!!.setOnErrorListener { mp, what, extra ->
                XLogger.i("what:$what,extra:$extra")
                hideLoading()
                musicComplete(0)
                true
            }
        } catch (e: IOException) {
            e.printStackTrace()
            hideLoading()
            ToastUtils.show("音频出错")
            musicComplete(0)
        }
        // Looping stays off so that each track reaches the completion listener and the sequence
        // advances.
        mMediaPlayer?.isLooping = false
    }

    private fun toggleController() {
        if (isControllerShow()) {
            setControllerState(false)
        } else {
            setControllerState(true)
        }
    }

    /**
     * Showing schedules an automatic hide after 3000 ms; hiding cancels that pending message.
     */
    private fun setControllerState(show: Boolean) {
        if (show) {
            mActivity?.showControlBar()
            sendDelayHiddenMessage()
            mControllerBarShow = true
        } else {
            mActivity?.hideVirtualBar()
            removeDelayHiddenMessage()
            mControllerBarShow = false
        }
    }

    private fun isControllerShow(): Boolean {
        return mControllerBarShow
    }

    private fun sendDelayHiddenMessage() {
        // Removing first keeps at most one pending hide, so each show restarts the full three
        // seconds.
        removeDelayHiddenMessage()
        mUIHandler?.sendEmptyMessageDelayed(MSG_CODE_DELAY_HIDDEN_CONTROLLER, 3000)
    }

    private fun removeDelayHiddenMessage() {
        mUIHandler?.removeMessages(MSG_CODE_DELAY_HIDDEN_CONTROLLER)
    }

    // 定义响应的事件
    inner class Presenter {
        fun onClick(v: View) {
            // Rapid repeated taps are dropped; the background toggles the control bar, and both
            // status views toggle play and pause.
            if (CommonUtils.isFastClick()) {
                return
            }
            when (v.id) {
                R.id.classMixBg -> {
                    XLogger.e()
                    toggleController()
                }
                R.id.iv_class_mix_play_status -> {
                    XLogger.e()
                    if (isPlaying) {
                        pauseMusic()
                    } else {
                        resumeMusic()
                    }
                }
                R.id.iv_class_mix_play_status_anim -> {
                    XLogger.e()
                    if (isPlaying) {
                        pauseMusic()
                    } else {
                        resumeMusic()
                    }
                }
            }
        }
    }


    override fun getViewModel(): LoginViewModel {
        return obtainViewModel(LoginViewModel::class.java)
    }

    override fun subscribeToNavigationChanges(viewModel: LoginViewModel) {

    }

    /**
     * Holds the fragment only weakly, so a pending delayed message does not keep a destroyed
     * fragment in memory.
     */
    private class UIHandler(classMixFragment: ClassMixFragment) :
        Handler() {
        private val mOuter: WeakReference<ClassMixFragment>

        init {
            mOuter = WeakReference<ClassMixFragment>(classMixFragment)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val outer = mOuter.get()
            // The fragment may already be collected when the delayed message arrives; the message
            // is then ignored.
            if (outer == null) {
                return
            }
            when (msg.what) {
                MSG_CODE_DELAY_HIDDEN_CONTROLLER -> {
                    XLogger.e("msg_delay_hidden...")
                    outer.setControllerState(false)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        resumeMusic()
    }

    override fun onPause() {
        super.onPause()
        pauseMusic()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    private fun pauseMusic() {
        if (mPlayComplete) {
            return
        }
        XLogger.e()
        // Saves the position before pausing; with no player the saved position becomes 0.
        mCurrentProgress = mMediaPlayer?.currentPosition ?: 0
        mMediaPlayer?.pause()
        showPauseUI()
    }

    private fun resumeMusic() {
        XLogger.e()
        // Does nothing before preparation, because the prepared listener starts playback itself
        // when the fragment is resumed and visible.
        if (mIsPrepare) {
            mMediaPlayer?.seekTo(mCurrentProgress)
            mMediaPlayer?.start()
            showPlayingUI()
        }
    }

    private fun showPlayingUI() {
        // Looks the drawable up again when stopMusic has cleared it, so the animation can run
        // after a restart.
        if(mAnimationDrawable == null && view?.findViewById<ImageView>(R.id.iv_class_mix_play_status_anim) != null){
            mAnimationDrawable =
                view?.findViewById<ImageView>(R.id.iv_class_mix_play_status_anim)?.background as AnimationDrawable?
        }
        mAnimationDrawable?.start()
        view?.findViewById<ImageView>(R.id.iv_class_mix_play_status)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.iv_class_mix_play_status_anim)?.visibility = View.VISIBLE
    }

    private fun showPauseUI() {
        mAnimationDrawable?.stop()
        view?.findViewById<ImageView>(R.id.iv_class_mix_play_status)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.iv_class_mix_play_status_anim)?.visibility = View.GONE
    }

    /**
     * Credits whole seconds of the finished track, then loads the next audio entry or finishes the
     * sequence.
     */
    private fun musicComplete(lastDuration: Int) {
        XLogger.e("mPlayIndex:$mPlayIndex")
        // Integer division drops the fraction: a 95,500 ms track adds 95 seconds to
        // elapsedSeconds.
        elapsedSeconds += lastDuration / 1000
        // With four entries and mPlayIndex 3 the queue is at its end, so playback is marked
        // complete and the player released.
        if (mPlayIndex >= mMixResList!!.size - 1) { //播放队列已经到底部
            mPlayComplete = true
            stopMusic()
            mActivity?.onPlayComplete()
            return
        }
        var bean: MixedBean? = null
        // Scans forward from the entry after the current one; mPlayIndex and the shown text move
        // only when a playable entry is found.
        for (i in mPlayIndex + 1 until mMixResList!!.size) {
            val `object` = mMixResList!![i]
            if ("1" == `object`.type && !TextUtils.isEmpty(`object`.audio)) {
                bean = `object`
                mPlayIndex = i
                mTextView?.text = `object`.text
                break
            }
        }
        if (bean == null) { //播放队列里已经没有音频文件了
            mPlayComplete = true
            stopMusic()
            mActivity?.onPlayComplete()
            return
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
        }
        val url = CommonUtils.getAudioUrl(bean.audio)
        XLogger.e("MP3.url:$url")
        //地址为空时跳到下一个
        if (TextUtils.isEmpty(url)) {
            XLogger.i("url is null")
            // mPlayIndex already points at this entry, so the recursive call with 0 skips it and
            // searches from the entry after it.
            musicComplete(0)
            return
        }

        val playUrl = url ?: ""
        try {
            // Cleared before reset so resumeMusic cannot start the player while the new source is
            // being prepared.
            mIsPrepare = false
            mMediaPlayer!!.reset() //reset()  --> 装换为空闲(idle)状态, 可以重新分配数据源调用
            mMediaPlayer!!.setDataSource(playUrl) //设置播放数据源(播放本地文件、网络路径)
            mMediaPlayer!!.prepareAsync()
        } catch (e: IOException) {
            e.printStackTrace()
            ToastUtils.show("音频播放出错222:$url")
            // A data source failure skips this entry the same way an empty URL does, crediting no
            // time.
            musicComplete(0)
        }
    }

    /**
     * Stops, resets and releases the player, then clears the player, the prepared flag and the
     * animation, so later calls see no player.
     */
    private fun stopMusic() {
        if (mMediaPlayer != null) {
            mMediaPlayer!!.stop()
            mMediaPlayer!!.reset()
            mMediaPlayer!!.release()
        }
        mMediaPlayer = null
        mIsPrepare = false
        if (mAnimationDrawable != null) {
            mAnimationDrawable!!.stop()
        }
        mAnimationDrawable = null
    }

    override fun onDestroy() {
        super.onDestroy()
        XLogger.e(logTag())
        // Releases the player and drops any pending hide message so nothing runs against a
        // destroyed fragment.
        stopMusic()
        if (mUIHandler != null && mUIHandler!!.hasMessages(MSG_CODE_DELAY_HIDDEN_CONTROLLER)) {
            mUIHandler!!.removeMessages(MSG_CODE_DELAY_HIDDEN_CONTROLLER)
        }
    }

    companion object {
        /**
         * The what value used by the handler for the delayed hide of the control bar.
         */
        private const val MSG_CODE_DELAY_HIDDEN_CONTROLLER = 1001
        /**
         * Writes the same keys that onCreate reads; position becomes itemPosition and the log tag.
         */
        fun newInstance(position: Int, name: String, list: ArrayList<MixedBean>): ClassMixFragment {
            val fragment = ClassMixFragment()
            val args = Bundle()
            args.putInt("position", position)
            args.putString("name", name)
            args.putSerializable("list", list)
            fragment.arguments = args
            return fragment
        }
    }
}
