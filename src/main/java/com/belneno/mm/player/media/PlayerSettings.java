package com.belneno.mm.player.media;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * Default playback engine of the app's video views (player type 0), handed to Jzvd.setUp as a
 * class. It plays through the framework MediaPlayer of JZMediaSystem.
 */
public class PlayerSettings extends JZMediaSystem {

    public PlayerSettings(Jzvd jzvd) {
        super(jzvd);
    }
}
