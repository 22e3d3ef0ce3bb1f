/*
 * Holds one IndexBean.IndexSchema, set by the constructor, in a public field.
 */
package com.belneno.mm.event;

import com.zenlenix.net.bean.IndexBean;

public class HomeItemEvent {

    public IndexBean.IndexSchema item;

    public HomeItemEvent(IndexBean.IndexSchema item) {
        this.item = item;
    }

}
