/*
 * Provides the Presenter type that fragment_player binds its clicks to.
 */
package com.belneno.mm.music

import android.support.v4.app.Fragment
import android.view.View

/**
 * fragment_player 的界面事件对象；播放界面由 PlayerActivity 显示
 */
class PlayerFragment : Fragment() {

    inner class Presenter {
        fun onClick(view: View) {
        }
    }
}
