/*
 * Sleep timer shared across the whole app, with one countdown at a time. The start functions
 * cancel any running timer and begin a new one that ticks each second. Each tick writes the
 * remaining mm:ss to every registered TextView. When it finishes, the views are cleared and
 * playback is paused if the switch allows it. type records the chosen option: an index into times,
 * 5 for a custom time, -1 after finishing, or 0 after cancel.
 */
package com.belneno.mm.music.color

import android.os.CountDownTimer
import android.widget.TextView
import com.zenlenix.utils.DateUtils
import com.belneno.mm.music.player.MusicPlayerController

/**
 * 倒计时ui更新工具类
 */
object CountDownUtils {
    var totalTime = 0L
    var type = 0
    var isOpenSleepSwitch = true
    private var countDown: CountDownTimer? = null
    private val textViewList: MutableList<TextView?> = ArrayList()
    /**
     * Minutes for each option index; index 0 is zero minutes, matching the first entry of
     * selectItems, while its sixth entry has no value here and goes through starCountDownByTime
     * instead.
     */
    val times = intArrayOf(0, 15, 30, 45, 60)
    val selectItems = arrayListOf("不开启", "15分钟", "30分钟", "45分钟", "60分钟", "自定义")

    fun addTextView(tv: TextView) {
        textViewList.add(tv)
    }

    fun removeTextView(tv: TextView) {
        textViewList.remove(tv)
    }

    fun starCountDownById(id: Int) {
        // Minutes become milliseconds, e.g. id 2 gives 30 * 60 * 1000 = 1,800,000; id must be 0 to
        // 4, or the array lookup throws.
        totalTime = times[id] * 60 * 1000L
        start(totalTime, id)
    }

    fun starCountDownByTime(time: Int) {
        totalTime = time * 60 * 1000L
        // Custom durations are tagged with type 5, the position of the last selectItems entry.
        start(totalTime, 5)
    }

    fun start(time: Long, type: Int) {
        this.type = type
        try {
            // The previous timer is cancelled first so only one timer keeps writing to the views.
            countDown?.cancel()
        } catch (e: Throwable) {
        }
        countDown = TickTimer(time, 1000L).start()
    }

    private class TickTimer(
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            textViewList.forEach {
                it?.text = DateUtils.format(millisUntilFinished, "mm:ss")
            }
        }

        override fun onFinish() {
            textViewList.forEach {
                it?.text = null
            }
            // Playback is paused only when it is playing and isOpenSleepSwitch is true.
            if (MusicPlayerController.isPlaying() && isOpenSleepSwitch) {
                MusicPlayerController.pause()
            }
            // -1 marks a timer that ran to its end, as distinct from 0, which cancel sets.
            type = -1
        }
    }

    fun cancel() {
        // Views are cleared here as well because a cancelled CountDownTimer does not call
        // onFinish.
        type = 0
        try {
            textViewList.forEach {
                it?.text = null
            }
            countDown?.cancel()
        } catch (e: Throwable) {
        }
    }
}
