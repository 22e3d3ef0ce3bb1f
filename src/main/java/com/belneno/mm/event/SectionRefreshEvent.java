package com.belneno.mm.event;

/**
 * 刷新课节列表
 */
public class SectionRefreshEvent {
}
