/*
 * Plays one audio clip at a time through a single shared MediaPlayer and reports playback start
 * and end to callbacks keyed by tag. play passes the path through setPath, then start resets the
 * player and prepares it asynchronously; when preparation finishes, playback starts and the
 * duration is recorded. Completion, a player error or an IOException all lead to onPlayEnd.
 * mPlayingTag links the current playback to its listener in mListenerArray, which receives 0 at
 * start and 1 at end and is then removed. release frees the player and drops every listener; the
 * next play creates a new player.
 */
package com.belneno.mm.activity

import android.media.MediaPlayer
import android.text.TextUtils
import android.util.ArrayMap
import com.yuri.xlog.XLogger
import java.io.IOException

class AudioUtil private constructor() {

    companion object {
        /**
         * Created once under a lock, so all callers share one player, one current tag and one
         * listener map.
         */
        val instance: AudioUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AudioUtil() }
    }

    private var mAudioPath: String? = null

    /**
     * Cleared by onPlayEnd after it notifies, so later end events for the same playback reach no
     * listener.
     */
    private var mPlayingTag: String? = null

    private var mMediaPlayer: MediaPlayer? = null
    private var mDuration: Int = 0
    private var mVolume: Float = 0.toFloat()

    private val mListenerArray: ArrayMap<String, (Int) -> Unit> by lazy {
        ArrayMap<String, (Int) -> Unit>()
    }

    val isPlaying: Boolean
        get() = mMediaPlayer?.isPlaying ?: false

    /**
     * Empty, http and /data paths are kept as given; any other value is passed to
     * CommonUtils.getAudioUrl.
     */
    private fun setPath(path: String?) {
        if (path.isNullOrEmpty()) {
            mAudioPath = path
            return
        }

        if (path.startsWith("http")) {
            mAudioPath = path
            return
        }

        // Paths that are neither remote nor local files are resolved to a full address
        if (path.startsWith("/data")) {
            mAudioPath = path
        } else {
            mAudioPath = CommonUtils.getAudioUrl(path)
        }
    }

    fun play(path: String) {
        XLogger.e(path)
        setPath(path)
        start(null)
    }

    /**
     * Stopping first sends 1 to the previous tag's listener before the new listener is stored.
     */
    fun play(path: String, tag: String, listener: (Int) -> Unit) {
        if (isPlaying) {
            stopPlay()
        }
        // Registering an existing tag again replaces its earlier listener.
        mListenerArray[tag] = listener
        setPath(path)
        start(tag)
    }

    private fun start(tag: String?) {
        if (TextUtils.isEmpty(mAudioPath)) {
            XLogger.i("audio path is null")
            return
        }
        XLogger.e()
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
        } else if (isPlaying) {
            stopPlay()
        }

        XLogger.e(mAudioPath)

        try {
            XLogger.e("tag:$tag")
            mPlayingTag = tag
            // reset returns a reused player to the idle state, which setDataSource requires.
            mMediaPlayer!!.reset()
            mMediaPlayer!!.setDataSource(mAudioPath)
            mMediaPlayer!!.prepareAsync()
            mMediaPlayer!!.setOnPreparedListener { mp ->
                XLogger.e()
                mMediaPlayer!!.start()
                mDuration = mMediaPlayer!!.duration
                onPlayStart()
            }

            mMediaPlayer!!.setOnCompletionListener { mp -> onPlayEnd() }

            // Returning true marks the error as handled, so the completion listener is not called
            // as well.
            mMediaPlayer!!.setOnErrorListener { mp, what, extra ->
                XLogger.i("what:$what,extra:$extra")
                onPlayEnd()
                true
            }

        } catch (e: IOException) {
            e.printStackTrace()
            onPlayEnd()
        }

    }

    fun stopPlay() {
        XLogger.e()
        if (isPlaying) {
            mMediaPlayer?.stop()
        }
        // Reset runs even when nothing is playing, so a player that is still preparing is also
        // returned to idle.
        mMediaPlayer?.reset()
        onPlayEnd()
    }

    fun getDuration(): Int {
        return mDuration
    }

    fun unregister(tag: String) {
        mListenerArray.remove(tag)
    }

    fun setVolume(volume: Float) {
        mVolume = volume
    }

    fun release() {
        try {
            // stop can throw when the player is in a state that does not allow it; the exception
            // is ignored so release and clearing still run.
            mMediaPlayer?.stop()
        } catch (e: Exception) {

        }
        mMediaPlayer?.release()
        mMediaPlayer = null
        mListenerArray.clear()
    }

    private fun onPlayStart() {
        XLogger.e("tag:$mPlayingTag")
        val tag = mPlayingTag
        if (tag.isNullOrEmpty()) {
            return
        }
        // The listener stays registered after the start call so that onPlayEnd can still find it.
        val listener = mListenerArray[tag]
        if (listener != null) {
            listener.invoke(0)
        }
    }

    private fun onPlayEnd() {
        XLogger.e("tag:$mPlayingTag")
        val tag = mPlayingTag
        if (tag.isNullOrEmpty()) {
            return
        }
        val listener = mListenerArray[tag]
        if (listener != null) {
            // The listener is removed and the tag is cleared before the callback runs, so each
            // playback reports its end only once, even if the callback starts another clip.
            mListenerArray.remove(tag)
            XLogger.e("333333")
            mPlayingTag = null
            listener.invoke(1)
        }
    }


}
