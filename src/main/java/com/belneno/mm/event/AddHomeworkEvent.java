/*
 * Holds one SectionBean, set at construction and exposed as a public field.
 */
package com.belneno.mm.event;

import com.zenlenix.net.bean.SectionBean;

public class AddHomeworkEvent {

    public SectionBean sectionBean;

    public AddHomeworkEvent(SectionBean bean) {
        this.sectionBean = bean;
    }

}
