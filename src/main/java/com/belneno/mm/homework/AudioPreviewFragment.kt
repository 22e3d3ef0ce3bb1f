/*
 * Plays one audio clip from the url argument, with a play/pause button, a seek bar, and labels for
 * elapsed and total time. The first tap creates a MediaPlayer and prepares it asynchronously.
 * Until the prepared callback sets prepared, further taps and seeks are ignored. setPlaying keeps
 * the button state and a 500 ms progress poll in step with playback, and the error, pause and
 * view-destroy paths stop that poll.
 */
package com.belneno.mm.homework

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.zenlenix.utils.ToastUtils
import com.belneno.app.R
import com.belneno.mm.music.color.UIUtils
import com.yuri.xlog.XLogger
import java.io.IOException

/**
 * 音频预览：参数 url（地址或本地路径）、duration（秒）
 */
class AudioPreviewFragment : Fragment() {

    companion object {
        fun newInstance(args: Bundle?): AudioPreviewFragment = AudioPreviewFragment().apply { arguments = args }
    }

    private var player: MediaPlayer? = null
    private var prepared = false
    private val handler = Handler()
    /**
     * Reads the player on each run, so it ends once the player is released and nulled. It reposts
     * itself only while playback continues, so completion or pause ends the chain.
     */
    private val progressTask = object : Runnable {
        override fun run() {
            val mp = player ?: return
            view?.findViewById<SeekBar>(R.id.sb_audio)?.progress = mp.currentPosition
            view?.findViewById<TextView>(R.id.tv_current)?.text = UIUtils.formatTime(mp.currentPosition.toLong())
            if (mp.isPlaying) handler.postDelayed(this, 500)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_audio_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument is in seconds and the bar works in milliseconds: a duration of 90 gives
        // 90000, and a missing argument gives 0.
        val duration = (arguments?.getInt("duration") ?: 0) * 1000L
        view.findViewById<TextView>(R.id.tv_duration).text = UIUtils.formatTime(duration)
        view.findViewById<TextView>(R.id.tv_current).text = UIUtils.formatTime(0)
        // This estimate stands only until the prepared callback replaces the max with the player's
        // real duration.
        view.findViewById<SeekBar>(R.id.sb_audio).max = duration.toInt()
        view.findViewById<View>(R.id.iv_back).setOnClickListener { activity?.finish() }
        view.findViewById<View>(R.id.iv_play).setOnClickListener { togglePlay() }
        view.findViewById<SeekBar>(R.id.sb_audio).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Seeking is skipped while the player is still preparing; the released thumb
                // position is in milliseconds, which matches seekTo.
                if (prepared) player?.seekTo(seekBar?.progress ?: 0)
            }
        })
    }

    private fun togglePlay() {
        val mp = player
        when {
            mp == null -> startPlay()
            // Taps while the player is still preparing do nothing; the prepared callback starts
            // playback itself.
            !prepared -> return
            mp.isPlaying -> {
                mp.pause()
                setPlaying(false)
            }
            else -> {
                mp.start()
                setPlaying(true)
            }
        }
    }

    private fun startPlay() {
        val url = arguments?.getString("url")
        if (url.isNullOrEmpty()) {
            ToastUtils.show("音频地址错误")
            return
        }
        val mp = MediaPlayer()
        // Stored before preparing, so a second tap hits the not-prepared branch instead of
        // creating another player.
        player = mp
        try {
            mp.setDataSource(url)
            mp.setOnPreparedListener {
                prepared = true
                view?.findViewById<SeekBar>(R.id.sb_audio)?.max = it.duration
                view?.findViewById<TextView>(R.id.tv_duration)?.text = UIUtils.formatTime(it.duration.toLong())
                it.start()
                setPlaying(true)
            }
            mp.setOnCompletionListener {
                setPlaying(false)
                view?.findViewById<SeekBar>(R.id.sb_audio)?.progress = 0
            }
            // Returning true marks the error as handled, so the completion listener is not also
            // called; the player is dropped, and the next tap starts over through startPlay.
            mp.setOnErrorListener { _, what, extra ->
                XLogger.i("what:$what,extra:$extra")
                mp.release()
                player = null
                prepared = false
                setPlaying(false)
                ToastUtils.show("音频播放出错")
                true
            }
            mp.prepareAsync()
        } catch (e: IOException) {
            XLogger.logException(e)
            mp.release()
            player = null
            ToastUtils.show("音频播放出错")
        }
    }

    private fun setPlaying(playing: Boolean) {
        view?.findViewById<ImageView>(R.id.iv_play)?.isSelected = playing
        // Removing before posting keeps at most one progress task queued, however often this is
        // called.
        handler.removeCallbacks(progressTask)
        if (playing) handler.post(progressTask)
    }

    override fun onPause() {
        super.onPause()
        if (player?.isPlaying == true) {
            player?.pause()
            setPlaying(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(progressTask)
        player?.release()
        player = null
        prepared = false
    }
}
