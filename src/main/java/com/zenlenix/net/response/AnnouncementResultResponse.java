/*
 * Announcement record whose isValid reports whether it has not yet been marked as shown, and whose
 * toString dumps all fields as Gson JSON.
 */
package com.zenlenix.net.response;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

public class AnnouncementResultResponse {
    public int id;
    public String name;
    public String text;
    public String image;
    public String startTime;
    public String endTime;
    public String type;
    public String status;

    public Boolean showed;

    /**
     * Returns the negation of showed. A null showed counts as not shown.
     */
    public Boolean isValid(){
        if(Boolean.TRUE.equals(showed)){
            return false;
        }
        return true;
    }

    @Override
    @NonNull
    public String toString(){
        // Gson drops null fields by default, so an unset showed or text is absent from this
        // output.
        return new Gson().toJson(this);
    }
}
