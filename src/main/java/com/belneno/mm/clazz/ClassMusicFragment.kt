/*
 * Plays one audio track on a landscape screen, taking the audio URL, cover image and titles from
 * the fragment arguments and streaming the audio through the application proxy with a MediaPlayer.
 * Playback starts once the player is prepared and the fragment is resumed and visible. It is
 * paused and resumed from the lifecycle callbacks and from the play button, which save and restore
 * the position through savedPosition. While the track plays, an Rx interval spins the cover image
 * and UIHandler refreshes the seek bar each second and hides the controller icon after three
 * seconds. The flags playComplete and isPrepared decide whether a play request resumes the player,
 * does nothing or rebuilds the player from scratch.
 */
package com.belneno.mm.clazz

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.zenlenix.IBaseViewModel
import com.zenlenix.rx.RxSchedulers
import com.zenlenix.utils.DateUtils
import com.zenlenix.utils.ToastUtils
import com.bumptech.glide.Glide
import com.shehuan.niv.NiceImageView
import com.belneno.app.MyApplication
import com.belneno.app.R
import com.belneno.mm.databinding.ClassMusicBinding
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.activity.obtainViewModel
import com.belneno.mm.login.LoginViewModel
import com.yuri.xlog.XLogger

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class ClassMusicFragment : ClassBaseFragment(), IBaseViewModel<LoginViewModel> {

    private lateinit var dataBinding: ClassMusicBinding
    private var mediaPlayer: MediaPlayer? = null//音乐播放的media player

    /**
     * Replaced in lazyLoad by the result of CommonUtils.getAudioUrl, and reused by the play button
     * to rebuild the player after the track ends.
     */
    private var audioUrl: String? = null
    private var imageUrl: String? = null
    private var title: String? = null
    private var subTitle: String? = null

    /**
     * Subscription that drives the cover rotation; it is disposed before a new one is made, so
     * only one ticker turns the image.
     */
    private var timeDisposable: Disposable? = null
    /**
     * Created in onCreate and set to null in onDestroy, after which every uiHandler?. call does
     * nothing.
     */
    private var uiHandler: UIHandler? = null

    private var playComplete: Boolean = false//是否已经播放完毕
    /**
     * Set true by the prepared listener and false on completion; resumeMusic ignores requests
     * while it is false.
     */
    private var isPrepared: Boolean = false//播放前，媒体资源是否已经准备好
    /**
     * Position in milliseconds, captured by pauseMusic and handed to startMusic by resumeMusic;
     * the replay path resets it to 0.
     */
    private var savedPosition: Int = 0

    override fun getViewModel(): LoginViewModel =
            obtainViewModel(LoginViewModel::class.java)

    companion object {
        private const val MSG_CODE_DELAY_HIDDEN_CONTROLLER = 1001
        private const val MSG_UPDATE_PROGRESS = 1002

        // The bundle keys written here must match the ones onCreate reads back.
        fun newInstance(position: Int, audioUrl: String, imageUrl: String?, title: String?, subTitle: String?): ClassMusicFragment {
            val fragment = ClassMusicFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putString("audioUrl", audioUrl)
            bundle.putString("imageUrl", imageUrl)
            bundle.putString("title", title)
            bundle.putString("subTitle", subTitle)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        XLogger.e(logTag())

        //进入音频播放的Activity，强制横屏
        mActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // Without arguments every URL and title field stays null.
        if (arguments != null) {
            itemPosition = arguments!!.getInt("position")
            setLogTag("AUDIO[$itemPosition]")
            audioUrl = arguments!!.getString("audioUrl")
            imageUrl = arguments!!.getString("imageUrl")
            title = arguments!!.getString("title")
            subTitle = arguments!!.getString("subTitle")
            XLogger.e("audioUrl:$audioUrl,imageUrl:$imageUrl,title:$title,subTitle:$subTitle")
        } else {
            XLogger.i("arguments is null")
        }
        // Built here so the handler exists before any playback or controller call posts messages.
        uiHandler = UIHandler(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_class_music, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        XLogger.e(logTag())

        dataBinding = ClassMusicBinding.bind(view)
        dataBinding.viewModel = getViewModel()
        dataBinding.item = Presenter()
        subscribeToNavigationChanges(dataBinding.viewModel!!)

        //播放状态指示器
        val coverIcon = view.findViewById<ImageView>(R.id.class_music_cover_play_icon)
        // The controller icon starts hidden, so the first tap on the cover shows it through
        // toggleController.
        coverIcon?.visibility = View.GONE

        //进度条改变的监听
        view.findViewById<SeekBar>(R.id.sb_class_music).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Fires for user drags and for progress set in setSeekProgress, so the time labels
            // follow the thumb while it is dragged.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                setSeekProgress(progress, view.findViewById<SeekBar>(R.id.sb_class_music).max)
                setTime(progress, view.findViewById<SeekBar>(R.id.sb_class_music).max)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // The bar's max is the duration in milliseconds, so progress can go straight to
            // seekTo; playback restarts even if it was paused.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mediaPlayer?.seekTo(view.findViewById<SeekBar>(R.id.sb_class_music).progress)
                mediaPlayer?.start()
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        XLogger.e(logTag())

        Glide.with(this)
                .load(R.drawable.bg_class_audio)
                .encodeFormat(Bitmap.CompressFormat.JPEG)
                .encodeQuality(50) //设置压缩因子
                .into(view!!.findViewById<ImageView>(R.id.iv_class_music_background))
        //init media player after view created
        lazyLoad()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        XLogger.e(logTag())

        mActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        loadImage()
        audioUrl = CommonUtils.getAudioUrl(audioUrl)
        initPlay(audioUrl!!)
        setLoaded(true)
    }

    /**
     * load image
     */
    private fun loadImage() {
        // With no image URL, the cover keeps whatever the layout supplies.
        if (TextUtils.isEmpty(imageUrl)) {
            return
        }
        val fmImageView = view!!.findViewById<NiceImageView>(R.id.iv_class_music_fm)
        fmImageView.clearAnimation()
        // Asks CommonUtils for a 300-sized variant of the image before Glide loads it.
        imageUrl = CommonUtils.getResizeImageUrl(imageUrl, 300)
        XLogger.e("image:$imageUrl")
        Glide.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.baselib_default_gray_place_holder)
                .into(view!!.findViewById<NiceImageView>(R.id.iv_class_music_fm))
    }

    /**
     * 音频是否正在播放
     */
    private fun isPlaying(): Boolean =
            mediaPlayer?.isPlaying ?: false

    /**
     * 设置进度条当前进度
     */
    private fun setProgress() {
        if (mediaPlayer == null)
            return
        // Both values fall back to 0 if the player is released between the null check and these
        // reads.
        val currentProgress = mediaPlayer?.currentPosition ?: 0
        val duration = mediaPlayer?.duration ?: 0
        setSeekProgress(currentProgress, duration)
    }

    /**
     * 设置进度条当前进度
     */
    private fun setSeekProgress(curr: Int, duration: Int) {
        // Max is set to the duration so that progress and seek values share milliseconds: for
        // example, at 62000 of 185000 the thumb sits about a third of the way along.
        view!!.findViewById<SeekBar>(R.id.sb_class_music).max = duration
        view!!.findViewById<SeekBar>(R.id.sb_class_music).progress = curr
        setTime(curr, duration)
    }

    private fun setTime(current: Int, duration: Int) {
        view!!.findViewById<TextView>(R.id.tv_class_music_progress).text = DateUtils.format(current.toLong(), "mm:ss")
        view!!.findViewById<TextView>(R.id.tv_class_music_duration).text = DateUtils.format(duration.toLong(), "mm:ss")
    }

    /**
     * Becoming visible to the user resumes the track, which is a no-op until the player is
     * prepared.
     */
    override fun onVisible() {
        super.onVisible()

        //进入音频播放的Activity，强制横屏
        mActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        resumeMusic()
    }

    override fun onInvisible() {
        super.onInvisible()

        pauseMusic()
    }

    /**
     * init play
     */
    private fun initPlay(url: String) {
        XLogger.e()
        showLoading()
        // Releases any previous player first, so the fragment never holds two at once.
        stopMusic()
        mediaPlayer = MediaPlayer()
        mediaPlayer!!.reset()
        try {
            val httpUrl = url.replace("https", "http")//https url encode 不行，换作http
            // The player reads from the proxy's local URL instead of the remote one.
            val proxyUrl = MyApplication.getProxy().getProxyUrl(httpUrl)
            mediaPlayer!!.setDataSource(proxyUrl)
            //播放完毕
            mediaPlayer!!.setOnCompletionListener {
                XLogger.e()
                musicComplete()
                // Selecting the icon shows the stopped state, the same marking pauseMusic uses.
                view!!.findViewById<ImageView>(R.id.class_music_cover_play_icon).isSelected = true
            }
            mediaPlayer!!.setOnSeekCompleteListener { }
            //prepareAsync() 异步
            mediaPlayer!!.prepareAsync()
            //资源准备结束
            mediaPlayer!!.setOnPreparedListener {
                XLogger.e()
                //设置播放总时长
                setTotalDuration(it.duration.toLong())
                hideLoading()
                isPrepared = true
                // Auto-starts only when the fragment is resumed and visible; otherwise isPrepared
                // stays true, and onResume or onVisible starts it later through resumeMusic.
                if (isResumed && userVisibleHint) {
                    startMusic(0)
                }
            }
            //网络流媒体的缓冲监听
            mediaPlayer!!.setOnBufferingUpdateListener { _, _ -> }
            //播放错误监听
            mediaPlayer!!.setOnErrorListener { _, what, extra ->
                XLogger.i("what:$what,extra:$extra")
                hideLoading()
                true
            }
        } catch (e: IOException) {
            // Reached when setDataSource rejects the proxy URL; the player stays allocated but
            // unprepared.
            e.printStackTrace()
            hideLoading()
            ToastUtils.show("音频出错")
        }

        mediaPlayer?.isLooping = false
    }

    /**
     *切换控制器显示/隐藏
     */
    private fun toggleController() {
        XLogger.e()
        if (isControllerShow()) {
            setControllerState(false)
        } else {
            setControllerState(true)
        }
    }

    private fun setControllerState(state: Boolean) {
        XLogger.e("state:$state")
        if (state) {
            // Showing the controller also schedules its automatic hide three seconds later.
            mActivity?.showControlBar()
            sendDelayHiddenMessage()
            view?.findViewById<ImageView>(R.id.class_music_cover_play_icon)?.visibility = View.VISIBLE
        } else {
            mActivity?.hideVirtualBar()
            removeDelayHiddenMessage()
            view?.findViewById<ImageView>(R.id.class_music_cover_play_icon)?.visibility = View.GONE
        }
    }

    private fun isControllerShow(): Boolean {
        val piv = view?.findViewById<ImageView>(R.id.class_music_cover_play_icon)
        return piv != null && piv.visibility == View.VISIBLE
    }

    /**
     * 3秒钟后发送消息隐藏控制器
     */
    private fun sendDelayHiddenMessage() {
        XLogger.e()
        // Clears any pending hide first, so repeated taps restart the three-second timer instead
        // of stacking hides.
        removeDelayHiddenMessage()
        uiHandler?.sendEmptyMessageDelayed(MSG_CODE_DELAY_HIDDEN_CONTROLLER, (3 * 1000).toLong())
    }

    private fun removeDelayHiddenMessage() {
        uiHandler?.removeMessages(MSG_CODE_DELAY_HIDDEN_CONTROLLER)
    }

    override fun onResume() {
        super.onResume()
        resumeMusic()
    }

    override fun onPause() {
        super.onPause()
        pauseMusic()
    }

    private fun pauseMusic() {
        // After completion the player has been released, so there is no position to save.
        if (playComplete) {
            return
        }
        savedPosition = mediaPlayer?.currentPosition ?: 0
        mediaPlayer?.pause()

        // Stops the one-second progress loop and the pending hide while paused.
        uiHandler?.removeMessages(MSG_UPDATE_PROGRESS)
        uiHandler?.removeMessages(MSG_CODE_DELAY_HIDDEN_CONTROLLER)

        val cover = view?.findViewById<ImageView>(R.id.class_music_cover_play_icon)
        cover?.isSelected = true
        stopMusicRotation()
    }

    private fun resumeMusic() {
        // Does nothing before preparation finishes or after completion, since both leave
        // isPrepared false.
        if (!isPrepared) {
            return
        }
        startMusic(savedPosition)
    }

    /**
     * 音频播放完毕
     */
    private fun musicComplete() {
        // This flag stays set until the user replays, so pauseMusic is a no-op until then.
        playComplete = true
        // Clearing isPrepared keeps onResume and onVisible from restarting the track; only the
        // play button's replay path can start it again.
        isPrepared = false
        onPlayedToEnd()
        if (mActivity != null && mediaPlayer != null) {
            mActivity?.onMusicComplete()
        }
        stopMusicRotation()
        // Releases the player and nulls it, which is why replay must call initPlay.
        stopMusic()
    }

    /**
     * 播放音频，同时开始旋转
     */
    private fun startMusic(position: Int) {
        // Seeks before starting, so a resume picks up at savedPosition and the first start begins
        // at 0.
        mediaPlayer?.seekTo(position)
        mediaPlayer?.start()

        val cover = view?.findViewById<ImageView>(R.id.class_music_cover_play_icon)
        cover?.isSelected = false
        startMusicRotation()

        // Starts the progress loop: the handler refreshes immediately and reposts itself every
        // second while playing.
        uiHandler?.sendEmptyMessage(MSG_UPDATE_PROGRESS)
        uiHandler?.sendEmptyMessageDelayed(MSG_CODE_DELAY_HIDDEN_CONTROLLER, (3 * 1000).toLong())
    }

    /**
     * 停止音频播放
     */
    private fun stopMusic() {
        stopMusicRotation()
        // Stop, reset and release free the native player; nulling the field afterwards turns later
        // mediaPlayer?. calls into no-ops.
        mediaPlayer?.apply {
            stop()
            reset()
            release()
        }
        mediaPlayer = null
    }

    /**
     * 开始旋转
     */
    private fun startMusicRotation() {
        XLogger.e()

        timeDisposable?.dispose()
        // A tick every 40 ms adding 2 degrees gives 50 ticks and 100 degrees a second, so a full
        // turn takes about 3.6 s.
        timeDisposable = Observable.interval(40, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : Consumer<Long> {
                    override fun accept(aLong: Long) {
                        // Skips ticks that arrive after the view is gone.
                        if (view?.findViewById<NiceImageView>(R.id.iv_class_music_fm) == null) {
                            return
                        }
                        val rotation = view!!.findViewById<NiceImageView>(R.id.iv_class_music_fm).rotation + 2f
                        // Wraps past a full turn: 360 is kept, then 362 exceeds 360 and becomes 0.
                        view!!.findViewById<NiceImageView>(R.id.iv_class_music_fm).rotation = if (rotation > 360) 0f else rotation
                    }
                })
    }

    /**
     * 停止旋转
     */
    private fun stopMusicRotation() {
        XLogger.e()
        timeDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        XLogger.e(logTag())
        // Releases the player so it does not keep streaming after the fragment is destroyed.
        stopMusic()
        timeDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        timeDisposable = null

        // Drops pending messages before the handler reference is cleared.
        uiHandler?.apply {
            if (hasMessages(MSG_UPDATE_PROGRESS)) {
                removeMessages(MSG_UPDATE_PROGRESS)
            }
            if (hasMessages(MSG_CODE_DELAY_HIDDEN_CONTROLLER)) {
                removeMessages(MSG_CODE_DELAY_HIDDEN_CONTROLLER)
            }
        }
        uiHandler = null
    }

    override fun subscribeToNavigationChanges(viewModel: LoginViewModel) {

    }

    /**
     * Bound to the layout as item; the layout routes clicks on the cover, background and play
     * button to onClick.
     */
    inner class Presenter {
        fun onClick(view: View) {
            // Rapid repeated taps are ignored, as decided by CommonUtils.isFastClick.
            if (CommonUtils.isFastClick())
                return

            when (view.id) {
                R.id.view_music_cover, R.id.classMusicBg -> {
                    XLogger.e()
                    toggleController()
                }
                // Pauses a playing track, rebuilds a finished one, or otherwise resumes a prepared
                // one.
                R.id.ib_music_play -> {
                    XLogger.e("click music play")
                    if (isPlaying()) {
                        pauseMusic()
                    } else if (playComplete) {
                        // Replay clears completion and starts from 0; the new player begins on its
                        // own through the prepared listener if the fragment is resumed and
                        // visible.
                        playComplete = false
                        savedPosition = 0
                        audioUrl?.let { initPlay(it) }
                    } else {
                        resumeMusic()
                    }
                }
            }
        }
    }

    /**
     * Created in onCreate, so it posts to that thread's looper; the weak reference keeps delayed
     * messages from holding the fragment alive.
     */
    private class UIHandler internal constructor(rf: ClassMusicFragment) : Handler() {

        private val outerFragment: WeakReference<ClassMusicFragment> = WeakReference(rf)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // Once the fragment has been collected, incoming messages are ignored.
            outerFragment.get()?.let {
                when (msg.what) {
                    MSG_CODE_DELAY_HIDDEN_CONTROLLER -> {
                        XLogger.e("msg_delay_hidden..." + it.isControllerShow())
                        if (it.isControllerShow()) {
                            it.setControllerState(false)
                        }
                    }
                    MSG_UPDATE_PROGRESS -> {
                        it.setProgress()
                        // Reposts only while the player reports it is playing, so the loop ends by
                        // itself on pause or completion.
                        if (it.isPlaying()) {
                            sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS), 1000)
                        }
                    }
                }
            }

        }
    }
}
