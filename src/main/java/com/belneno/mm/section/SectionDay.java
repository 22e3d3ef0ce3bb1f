/*
 * A day number with its sections; addSection creates the list on first add, so sections stays null
 * until the first section arrives.
 */
package com.belneno.mm.section;

import com.zenlenix.net.bean.SectionBean;

import java.util.ArrayList;
import java.util.List;

public class SectionDay {
    public int day;
    public List<SectionBean> sections;

    public void addSection(SectionBean item) {
        if (null == sections) {
            sections = new ArrayList<>();
        }
        sections.add(item);
    }
}
