/*
 * Wraps one announcement response in a holder whose public field callers can read or replace.
 */
package com.belneno.app;

import com.zenlenix.net.response.AnnouncementResultResponse;

public class AnnouncementHolder {
    public AnnouncementResultResponse announcement;

    public AnnouncementHolder(AnnouncementResultResponse announcementResultResponse) {
        this.announcement = announcementResultResponse;
    }
}
