package com.belneno.mm.event

import com.zenlenix.db.Music

/**
 * 当前播放的歌曲改变
 */
class MetaChangedEvent(var music: Music?)
