package com.belneno.mm.event

/**
 * 播放模式变换
 */
class PlayModeEvent
