/*
 * Fields for sharing a web page: title, description, thumbnail, target URL and the scene name.
 */
package com.belneno.mm.h5.data;

public class H5WxShare {

    public String title;
    public String description;
    public String thumb;
    public String webpageUrl;
    public String scene;

    /**
     * Scene names are matched exactly; a null or unknown scene makes both checks false, so neither
     * target is chosen.
     */
    public boolean isWxTimeline() {
        return "WXSceneTimeline".equals(scene);
    }

    public boolean isWechat() {
        return "WXSceneSession".equals(scene);
    }

    @Override
    public String toString() {
        return "H5WxShare{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", thumb='" + thumb + '\'' +
                ", webpageUrl='" + webpageUrl + '\'' +
                ", scene='" + scene + '\'' +
                '}';
    }
}
