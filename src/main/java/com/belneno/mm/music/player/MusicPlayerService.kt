/*
 * Runs one MediaPlayer at a time over an in-memory track list, driven by the AIDL MusicService
 * binder and by broadcasts from the notification buttons. Each play call releases the old player,
 * posts MetaChangedEvent, then prepares the new track asynchronously. Once prepared, the player
 * starts, posts StatusChangedEvent, updates the notification and starts a 500 ms progress loop on
 * the main handler. The play mode comes from PlayerConfig.settings.playMode, where the code treats
 * 1 as repeat-one and 2 as shuffle, and completion picks the next index from it. index and
 * prepared are the shared state that the binder methods read.
 */
package com.belneno.mm.music.player

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.media.MediaPlayer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.zenlenix.db.Music
import com.belneno.app.MusicService
import com.belneno.mm.activity.CommonUtils
import com.belneno.mm.event.MetaChangedEvent
import com.belneno.mm.event.StatusChangedEvent
import com.belneno.mm.music.player.listener.ProgressListener
import com.belneno.mm.music.player.notification.NotificationHelper
import com.yuri.xlog.XLogger
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import java.util.Random

/**
 * 音乐播放服务：播放列表、播放模式，曲目变化和播放状态通过 EventBus 通知，进度通过 ProgressListener 回调
 */
class MusicPlayerService : Service() {

    companion object {
        // the actions of NotificationHelper's buttons
        private const val ACTION_PLAY_STATE = "com.cyl.music_lake.notify.play_state"
        private const val ACTION_CLOSE = "com.cyl.music_lake.notify.close"
        private const val ACTION_PREV = "com.cyl.music_lake.notify.prev"
        private const val ACTION_NEXT = "com.cyl.music_lake.notify.next"
        /**
         * Static, so the listener is shared beyond this instance; setting null stops progress
         * callbacks.
         */
        private var progressListener: ProgressListener? = null

        fun setProgressListener(listener: ProgressListener?) {
            progressListener = listener
        }
    }

    private val tracks = ArrayList<Music>()
    /**
     * Position of the current track in tracks, or -1 when none is chosen, in which case
     * getCurrentMusic returns null.
     */
    private var index = -1
    private var player: MediaPlayer? = null
    /**
     * True only between onPrepared and the next release or error. Seek, pause, position and
     * duration are ignored or return 0 while it is false.
     */
    private var prepared = false
    /**
     * Volume in percent, scaled to MediaPlayer's 0 to 1 range; for example, 50 becomes 0.5 on both
     * channels. play applies it to each new player.
     */
    private var volumeLevel = 100
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself every 500 ms while the player plays. Once paused or unprepared it stops
     * posting until notifyStatus or onPrepared posts it again.
     */
    private val progressTask = object : Runnable {
        override fun run() {
            val mp = player ?: return
            if (prepared && mp.isPlaying) {
                progressListener?.onProgress(mp.currentPosition.toLong(), mp.duration.toLong())
                handler.postDelayed(this, 500)
            }
        }
    }

    private val binder = object : MusicService.Stub() {
        // Replaces the whole queue, then play starts the track at position.
        override fun setPlaylist(songs: MutableList<Music>?, position: Int, uri: String?) {
            tracks.clear()
            songs?.let { tracks.addAll(it) }
            play(position)
        }

        // Adding reuses setCurrentMusic, so a track already queued is played rather than added
        // twice.
        override fun addMusic(music: Music?) = setCurrentMusic(music)

        override fun deleteMusic(music: Music?) {
            // Tracks are matched by musicId.
            val position = tracks.indexOfFirst { it.musicId == music?.musicId }
            if (position < 0) return
            tracks.removeAt(position)
            // Example with 3 tracks and index 1: removing position 0 shifts index to 0 and
            // playback continues. Removing position 1 plays the track that moved into slot 1; if
            // the current track was last, index % size wraps to 0. Removing the only remaining
            // track clears the queue.
            when {
                tracks.isEmpty() -> clearQueue()
                position < index -> index--
                position == index -> play(index % tracks.size)
            }
        }

        override fun setCurrentMusic(music: Music?) {
            music ?: return
            // Matching by musicId keeps tracks added through here from being queued twice.
            var position = tracks.indexOfFirst { it.musicId == music.musicId }
            if (position < 0) {
                tracks.add(music)
                position = tracks.size - 1
            }
            play(position)
        }

        override fun playAt(position: Int) = play(position)

        override fun pause() {
            val mp = player ?: return
            if (!prepared) return
            // One call toggles: a playing player pauses and a paused one resumes.
            if (mp.isPlaying) mp.pause() else mp.start()
            // 0 is passed as the buffer percent.
            notifyStatus(0)
            showNotification()
        }

        override fun next() = play(nextIndex(1))

        override fun previous() = play(nextIndex(-1))

        override fun seekTo(position: Int) {
            if (prepared) player?.seekTo(position)
        }

        override fun clearQueue() {
            release()
            notificationHelper.cancel()
            tracks.clear()
            index = -1
        }

        override fun setShuffle(shuffle: Boolean) {
            // Turning shuffle on sets mode 2; turning it off sets 0, not the repeat-one mode 1.
            PlayerConfig.settings.playMode.setMode(if (shuffle) 2 else 0)
        }

        override fun setRepeatMode(mode: Int) {
            PlayerConfig.settings.playMode.setMode(mode)
        }

        override fun getPlayMode(): Int = PlayerConfig.settings.playMode.currentMode()

        override fun isPlaying(): Boolean = prepared && player?.isPlaying == true

        // Looping means the repeat-one mode 1.
        override fun isLooping(): Boolean = getPlayMode() == 1

        override fun getVolume(): Int = volumeLevel

        override fun setVolume(volume: Int) {
            // The level is stored even when no player exists, so the next play uses it.
            volumeLevel = volume
            player?.setVolume(volume / 100f, volume / 100f)
        }

        // Returns 0 while nothing is prepared.
        override fun getPosition(): Int = if (prepared) player?.currentPosition ?: 0 else 0

        override fun getDuration(): Int = if (prepared) player?.duration ?: 0 else 0

        override fun getCurrentPosition(): Int = index

        override fun getTitle(): String? = getCurrentMusic()?.name

        override fun getArtist(): String? = getCurrentMusic()?.lessonName

        override fun getCurrentMusic(): Music? = tracks.getOrNull(index)

        // Returns a new list holding the current tracks.
        override fun getPlaylist(): MutableList<Music> = ArrayList(tracks)
    }

    /**
     * Created on first use.
     */
    private val notificationHelper by lazy { NotificationHelper(this) }

    /**
     * 通知栏按钮的广播：播放/暂停、上一首、下一首、关闭
     */
    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                // The play/pause button toggles through the same path as the binder's pause.
                ACTION_PLAY_STATE -> binder.pause()
                ACTION_PREV -> binder.previous()
                ACTION_NEXT -> binder.next()
                ACTION_CLOSE -> binder.clearQueue()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter().apply {
            addAction(ACTION_PLAY_STATE)
            addAction(ACTION_PREV)
            addAction(ACTION_NEXT)
            addAction(ACTION_CLOSE)
        }
        // From Android 13 a receiver flag can be given, and RECEIVER_NOT_EXPORTED limits this
        // receiver to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(notificationReceiver, filter)
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    private fun showNotification() {
        // Nothing is shown when no track is current.
        binder.getCurrentMusic()?.let { notificationHelper.show(binder, it, binder.isPlaying()) }
    }

    /**
     * 按播放模式取下一首：单曲循环和顺序播放按方向循环，随机播放任取一首
     */
    private fun nextIndex(step: Int): Int {
        // -1 on an empty queue makes play return without doing anything.
        if (tracks.isEmpty()) return -1
        if (PlayerConfig.settings.playMode.currentMode() == 2) {
            // A random pick can land on the current track again.
            return Random().nextInt(tracks.size)
        }
        // Adding size keeps the value non-negative when going back. With 5 tracks, index 0 and
        // step -1 gives (0 - 1 + 5) % 5 = 4, the last track, and index 4 with step 1 gives 0.
        return (index + step + tracks.size) % tracks.size
    }

    private fun play(position: Int) {
        // An invalid position returns before anything changes, keeping the old player.
        val music = tracks.getOrNull(position) ?: return
        index = position
        // Releasing before the new player is created leaves one player at a time and stops the old
        // progress loop.
        release()
        EventBus.getDefault().post(MetaChangedEvent(music))
        val mp = MediaPlayer()
        player = mp
        // Applies the stored volume to each new player.
        mp.setVolume(volumeLevel / 100f, volumeLevel / 100f)
        mp.setOnPreparedListener {
            prepared = true
            it.start()
            notifyStatus(0)
            showNotification()
            handler.post(progressTask)
        }
        // The buffering percent, 0 to 100, travels in the status event.
        mp.setOnBufferingUpdateListener { _, percent -> notifyStatus(percent.toLong()) }
        mp.setOnCompletionListener {
            // 单曲循环重播当前曲目，其它模式播下一首
            play(if (PlayerConfig.settings.playMode.currentMode() == 1) index else nextIndex(1))
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mp.setOnErrorListener { _, what, extra ->
            XLogger.i("what:$what,extra:$extra")
            prepared = false
            notifyStatus(0)
            true
        }
        // prepareAsync returns at once, and playback begins in the prepared listener.
        try {
            mp.setDataSource(CommonUtils.getAudioUrl(music.url))
            mp.prepareAsync()
        } catch (e: IOException) {
            XLogger.logException(e)
        }
    }

    private fun notifyStatus(percent: Long) {
        // The event carries whether a track is prepared, whether it plays, and the buffer percent.
        val playing = prepared && player?.isPlaying == true
        EventBus.getDefault().post(StatusChangedEvent(prepared, playing, percent))
        if (playing) {
            // Removing first keeps this call from adding a second pending progress task.
            handler.removeCallbacks(progressTask)
            handler.post(progressTask)
        }
    }

    private fun release() {
        handler.removeCallbacks(progressTask)
        // Cleared before release so the getters and the progress task stop using the old player.
        prepared = false
        player?.release()
        player = null
    }

    override fun onDestroy() {
        // The receiver registered in onCreate is removed first, then the notification and the
        // player are dropped.
        unregisterReceiver(notificationReceiver)
        notificationHelper.cancel()
        release()
        super.onDestroy()
    }
}
