package com.belneno.mm.event

/**
 * 播放器播放状态改变
 */
class StatusChangedEvent(var isPrepared: Boolean, var isPlaying: Boolean, var percent: Long = 0)
