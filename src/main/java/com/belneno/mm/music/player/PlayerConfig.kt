/*
 * Holds the app's single play mode; each change through setMode or nextMode posts a PlayModeEvent
 * so subscribers can read currentMode again.
 */
package com.belneno.mm.music.player

import com.belneno.mm.event.PlayModeEvent
import org.greenrobot.eventbus.EventBus

/**
 * 播放器设置：播放模式 0 顺序播放、1 单曲循环、2 随机播放
 */
object PlayerConfig {

    val settings = Settings()

    class Settings {
        val playMode = PlayMode()
    }

    class PlayMode {
        private var mode = 0

        fun currentMode(): Int = mode

        fun setMode(mode: Int) {
            this.mode = mode
            EventBus.getDefault().post(PlayModeEvent())
        }

        /**
         * 切换到下一个播放模式并返回它
         */
        fun nextMode(): Int {
            // Wraps around 0, 1, 2, 0: mode 2 gives (2 + 1) % 3 = 0.
            setMode((mode + 1) % 3)
            return mode
        }
    }
}
