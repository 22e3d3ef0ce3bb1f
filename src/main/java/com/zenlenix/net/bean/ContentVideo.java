/*
 * Three MP4 addresses of one video; Serializable, so Java serialization can carry it.
 */
package com.zenlenix.net.bean;

import java.io.Serializable;

public class ContentVideo implements Serializable {
    public String fdMp4; //流畅
    public String ldMp4; //标清
    public String sdMp4; //高清
}
