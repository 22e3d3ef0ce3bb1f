/*
 * Shows the play-mode icon and formats playback times. updatePlayMode reads the mode from
 * PlayerConfig, taking nextMode instead when isChange is set. It then picks the icon for mode 0, 1
 * or 2 and shows a toast only on a change. Any other value leaves the image as it is, and any
 * exception is swallowed.
 */
package com.belneno.mm.music.color

import android.widget.ImageView
import com.belneno.app.R
import com.belneno.mm.music.player.PlayerConfig
import com.zenlenix.utils.ToastUtils

object UIUtils {

    fun updatePlayMode(imageView: ImageView, isChange: Boolean = false) {
        try {
            var mode = PlayerConfig.settings.playMode.currentMode()
            if (isChange) {
                // The value nextMode returns is used in place of the current one, so the icon and
                // toast show the mode after the change.
                mode = PlayerConfig.settings.playMode.nextMode()
            }
            when (mode) {
                // 顺序播放
                0 -> {
                    imageView.setImageResource(R.drawable.ic_music_repeat)
                    if (isChange)
                        ToastUtils.show("顺序播放")
                }
                // 单曲循环
                1 -> {
                    imageView.setImageResource(R.drawable.ic_music_repeat_one)
                    if (isChange)
                        ToastUtils.show("单曲循环")
                }
                // 随机播放
                2 -> {
                    imageView.setImageResource(R.drawable.ic_music_shuffle)
                    if (isChange)
                        ToastUtils.show("随机播放")
                }
            }
        } catch (e: Throwable) {
        }
    }

    fun formatTime(time: Long): String {
        if (time == 0L) {
            return "00:00"
        }
        // Example: 3,725,000 ms gives s 3725, second 5, minute 62, mi 2 and hour 1, so the result
        // is "01:02:05"; 59,000 ms gives "00:59".
        val s = time / 1000
        val second = s % 60
        val minute = s / 60
        val mi = minute % 60
        val hour = minute / 60
        // Hours wrap at 24, so exactly 86,400,000 ms gives h 0, drops the hour field and returns
        // "00:00".
        var h = hour % 24
        var t = ""
        if (h > 0) {
            t += if (h > 9) "$h:" else "0$h:"
            t += if (mi > 9) "$mi:" else "0$mi:"
        } else {
            t += if (mi > 9) "$mi:" else "0$mi:"
        }
        t += if (second > 9) "$second" else "0$second"
        return t
    }
}
