/*
 * Body of a homework submission: ids, text and uploaded files grouped by kind as HomeworkItem
 * lists.
 */
package com.zenlenix.net.request;

import com.zenlenix.net.HomeworkItem;
import java.util.List;

public class HomeworkRequest {
    public int customerId;
    public int babyId;
    public int courseProductId;
    public int sectionId;
    public String text;
    public List<HomeworkItem> videoList;
    public List<HomeworkItem> imageList;
    public List<HomeworkItem> audioList;
    /**
     * Private with only a setter, yet Gson reads private fields, so if this object is written as
     * JSON the flag is included.
     */
    private boolean canPublish;

    public void setCanPublish(boolean canPublish) {
        this.canPublish = canPublish;
    }
}
