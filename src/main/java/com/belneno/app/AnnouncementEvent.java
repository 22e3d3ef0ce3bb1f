package com.belneno.app;

import com.zenlenix.net.response.AnnouncementResultResponse;

/**
 * EventBus event carrying the current announcement; a null announcement means there is none.
 */
public class AnnouncementEvent {

    public AnnouncementResultResponse announcement;

    public AnnouncementEvent(AnnouncementResultResponse announcement) {
        this.announcement = announcement;
    }
}
