/*
 * Holds one SectionBean passed to the constructor, in a public mutable field.
 */
package com.belneno.mm.event;

import com.zenlenix.net.bean.SectionBean;

public class SectionItemEvent {

    public SectionBean sectionBean;

    public SectionItemEvent(SectionBean bean) {
        this.sectionBean = bean;
    }

}
