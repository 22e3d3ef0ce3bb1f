package com.zenlenix.net;

/**
 * One uploaded file of a homework: path is local, url the uploaded address.
 */
public class HomeworkItem {
    public int type; //0视频 1图片 2音频
    public String path;
    public String thumbPath;
    public String url;
    public int time; //秒
}
