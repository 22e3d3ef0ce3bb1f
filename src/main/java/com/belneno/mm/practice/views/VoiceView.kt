/*
 * A FrameLayout that shows one voice image and plays one of two audio sources through
 * AudioUtil.instance. Paths given to the two setters are kept as they are when they start with
 * "http"; otherwise CommonUtils.getAudioUrlFromLocal converts them. startVoice records which
 * source it was asked for, so a tap on the image either stops playback or replays that same
 * source. Status codes from AudioUtil drive the frame animation (for the normal audio only), the
 * callback lambda and the IListener methods.
 */
package com.belneno.mm.practice.views

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.belneno.app.R
import com.belneno.mm.activity.AudioUtil
import com.belneno.mm.activity.CommonUtils
import com.yuri.xlog.XLogger

class VoiceView : FrameLayout {

    private var mVoiceView: ImageView? = null
    private var mVoiceAnimation: AnimationDrawable? = null
    private var mAudioPath: String? = null
    private var mRightAudioPath: String? = null
    /**
     * Source chosen by the last startVoice call; false by default, so a first tap plays
     * mAudioPath.
     */
    private var mIsPlayingRightAudio: Boolean = false
    private var mListener: IListener? = null

    private val mAudioUtil: AudioUtil by lazy { AudioUtil.instance }
    /**
     * On completion this receives mIsPlayingRightAudio, which tells the caller which of the two
     * sources finished; the default does nothing.
     */
    var callback: (result: Boolean) -> Unit = { }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The inner image carries the click listener, so forwarding the state also turns
        // tap-to-play on or off.
        mVoiceView!!.isEnabled = enabled
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        // With a null parent the root's own XML layout params are ignored, and addView then gives
        // it default FrameLayout params.
        val root = LayoutInflater.from(context).inflate(R.layout.layout_voice_view, null)
        mVoiceView = root.findViewById(R.id.iv_voice)

        // Toggles playback: stops when playing, otherwise replays the last chosen audio
        mVoiceView!!.setOnClickListener {
            if (mAudioUtil.isPlaying) {
                stopVoice()
            } else {
                startVoice(mIsPlayingRightAudio)
            }
        }

        addView(root)
    }

    fun setImageSize(width: Int, height: Int) {
        // Depends on iv_voice already having params from its parent in the inflated layout.
        val params = mVoiceView!!.layoutParams
        params.height = height
        params.width = width
        mVoiceView!!.layoutParams = params
    }

    fun setAudioPath(audioPath: String) {
        XLogger.e(audioPath)
        if (audioPath.isEmpty()) {
            val ivVoice: ImageView = findViewById(R.id.iv_voice)
            // INVISIBLE keeps the image's space in the layout; mAudioPath keeps its earlier value.
            ivVoice.visibility = INVISIBLE
            return;
        }
        val ivVoice: ImageView = findViewById(R.id.iv_voice)
        ivVoice.visibility = VISIBLE
        // Any path starting with "http", "https" included, is stored unchanged; a path such as
        // "a.mp3" is converted by getAudioUrlFromLocal.
        if (audioPath.startsWith("http") || audioPath.startsWith("https")) {
            mAudioPath = audioPath
        } else {
            mAudioPath = CommonUtils.getAudioUrlFromLocal(audioPath)

        }
        XLogger.e("localAudioPath " + mAudioPath)
    }

    fun setRightAudioPath(rightAudioPath: String?) {
        // A null or empty argument leaves the previous right path in place.
        if (rightAudioPath.isNullOrEmpty())
            return
        XLogger.e(rightAudioPath)
        mRightAudioPath = if (rightAudioPath!!.startsWith("http") || rightAudioPath.startsWith("https")) {
            rightAudioPath
        } else {
            CommonUtils.getAudioUrlFromLocal(rightAudioPath)
        }
    }

    fun startVoice(rightAudio: Boolean) {
        // Stored before the path check, so a later tap asks for the same source even when its path
        // is missing.
        mIsPlayingRightAudio = rightAudio
        XLogger.e("rightAudio:$rightAudio")
        if (rightAudio) { // 播放正确音频
            if (!TextUtils.isEmpty(mRightAudioPath)) {
                mAudioUtil.play(mRightAudioPath!!, "voice_text") { code ->
                    XLogger.e()
                    // Code 0 (playback started) goes to onStart; 1 (ended) invokes callback and
                    // then onRightAudioCompleted.
                    if (code == 0) {
                        mListener?.onStart()
                    } else {
                        callback(mIsPlayingRightAudio)
                        mListener?.onRightAudioCompleted()
                    }
                }
            } else {
                XLogger.i("no right audio path")
            }

        } else {
            if (!TextUtils.isEmpty(mAudioPath)) {
                mAudioUtil.play(mAudioPath!!, "voice_text") { code ->
                    if (code == 0) {
                        startAnimation()
                        mListener?.onStart()
                    } else {
                        stopAnimation()
                        callback(mIsPlayingRightAudio)
                        mListener?.onAudioCompleted()
                    }
                }
            } else {
                XLogger.i("no audio path")
            }
        }
    }

    fun stopVoice() {
        mAudioUtil.stopPlay()
    }

    fun getDuration():Int{
        return mAudioUtil.getDuration()
    }

    private fun startAnimation() {
        if (mVoiceView != null) {
            // The image's drawable is read again on each start and must be an AnimationDrawable
            // for this cast to succeed.
            mVoiceAnimation = mVoiceView!!.drawable as AnimationDrawable
            mVoiceAnimation?.start()
        }
    }

    private fun stopAnimation() {
        if (mVoiceAnimation != null) {
            mVoiceAnimation!!.stop()
        }
    }

    fun release() {
        XLogger.e()
        mAudioUtil.stopPlay()
        // Clearing the field makes the next startAnimation read the drawable again; the listener
        // and callback stay set.
        if (mVoiceAnimation != null) {
            mVoiceAnimation?.stop()
            mVoiceAnimation = null
        }
    }

    fun setOnCallback(callback: (result: Boolean) -> Unit) {
        this.callback = callback
    }

    fun setListener(listener: IListener) {
        this.mListener = listener
    }

    interface IListener {
        fun onAudioCompleted()
        fun onRightAudioCompleted()
        fun onStart()
    }
}
