package com.zenlenix.net.response;

public class CourseAppreciateResponse {
    public String isHasAppreciate;

    public boolean hasAppreciate() {
        // Only the exact string "1" gives true; null or any other value gives false.
        return "1".equals(isHasAppreciate);
    }
}
