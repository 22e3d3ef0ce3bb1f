/*
 * Holds one SectionBean handed to the constructor, kept in a public field.
 */
package com.belneno.mm.event;

import com.zenlenix.net.bean.SectionBean;

/**
 * 学习进度变更通知
 */
public class SectionStudyProcessEvent {
    public SectionBean sectionBean;

    public SectionStudyProcessEvent(SectionBean bean) {
        this.sectionBean = bean;
    }
}
