/*
 * Holds the fields of every content type at once; the type string tells which of them apply, and
 * process tracks how far the piece was learned.
 */
package com.zenlenix.net.bean;

import java.util.List;

public class SectionContentItem {
    public int id;
    public int sectionContentId;
    public String type; //0视频 1音乐 2混合资源 3问题
    public String name;
    public String title;
    public String subTitle;
    public String picture;
    public String image;
    public String audio;
    public String answer;
    public String videoId;
    public ContentVideo contentVideo;
    public List<MixedBean> contentDetailResList;
    public int process; //100为学完
}
