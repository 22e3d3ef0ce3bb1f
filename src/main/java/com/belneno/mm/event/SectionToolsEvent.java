/*
 * Wraps a ToolBean list stored by reference and read only through getToolList; the list may be
 * null.
 */
package com.belneno.mm.event;

import com.zenlenix.net.bean.ToolBean;

import java.util.List;

public class SectionToolsEvent {

    private List<ToolBean> list;

    public List<ToolBean> getToolList() {
        return list;
    }

    public SectionToolsEvent(List<ToolBean> list) {
        this.list = list;
    }

}
