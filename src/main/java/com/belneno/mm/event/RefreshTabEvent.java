package com.belneno.mm.event;

/**
 * 刷新标签栏
 */
public class RefreshTabEvent {
}
