/*
 * Image share request holding a picture reference and a scene name; its two checks match the same
 * scene strings as H5WxShare, and both are false for a null or any other scene.
 */
package com.belneno.mm.h5.data;

public class H5WxShareImage {

    public String picture;
    public String scene;

    public boolean isWxTimeline() {
        return "WXSceneTimeline".equals(scene);
    }

    public boolean isWechat() {
        return "WXSceneSession".equals(scene);
    }


    @Override
    public String toString() {
        return "H5WxShareImage{" +
                "picture='" + picture + '\'' +
                ", scene='" + scene + '\'' +
                '}';
    }
}
