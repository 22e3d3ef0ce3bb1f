package com.zenlenix.net.response;

/**
 * Flags telling whether a lesson poster may be viewed and which conditions are met.
 */
public class LessonPosterStatusResponse {
    public boolean canView;
    public boolean finishProcess;
    public boolean finishAllHomework;
}
