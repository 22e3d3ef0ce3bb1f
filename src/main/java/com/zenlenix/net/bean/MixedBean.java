/*
 * One part of a mixed resource: picture, audio and text; Serializable like ContentVideo.
 */
package com.zenlenix.net.bean;

import java.io.Serializable;

public class MixedBean implements Serializable {
    public String type; //1音频
    public String picture;
    public String audio;
    public String text;
}
