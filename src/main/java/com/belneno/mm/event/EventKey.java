/*
 * String key constants; each value is its own name in lower case.
 */
package com.belneno.mm.event;

public class EventKey {

    /**
     * 宝宝信息更改
     */
    public static final String BABY_INFO_CHANGE = "baby_info_change";

    /**
     * 切换宝宝
     */
    public static final String BABY_SWITCH = "baby_switch";

}
