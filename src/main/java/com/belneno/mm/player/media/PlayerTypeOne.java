package com.belneno.mm.player.media;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * Playback engine for player type 1, handed to Jzvd.setUp as a class. It plays through the
 * framework MediaPlayer of JZMediaSystem.
 */
public class PlayerTypeOne extends JZMediaSystem {

    public PlayerTypeOne(Jzvd jzvd) {
        super(jzvd);
    }
}
