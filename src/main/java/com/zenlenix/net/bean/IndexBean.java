/*
 * Holds one index block as plain public fields: an id, a title, a uiType display code and a list
 * of IndexItem entries. IndexSchema is a separate flat record of course, lesson, section, goods
 * and page identifiers plus a type string. IndexItem keeps its link target as a raw schema string,
 * so nothing in these classes ties an item to an IndexSchema object.
 */
package com.zenlenix.net.bean;

import java.util.List;

public class IndexBean {

    public int id;
    public String title;
    public String uiType; //显示样式--0:圆形 1:横向2个,值为listview的最大数量 2:日历显示最近四天的,用数据id,date排序 3:每日一练列表
    public List<IndexItem> list;

    public static class IndexSchema{
        public int courseId;
        public int courseProductId;
        public int lessonId;
        public String courseProductType;
        public int courseIndexId;
        public int goodsId;
        public String pageName;
        public int sectionId;
        public String type;

        @Override
        public String toString() {
            return "IndexSchema{" +
                    "courseId=" + courseId +
                    ", courseProductId=" + courseProductId +
                    ", lessonId=" + lessonId +
                    ", courseProductType='" + courseProductType + '\'' +
                    ", courseIndexId=" + courseIndexId +
                    ", pageName='" + pageName + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    public static class IndexItem{
        public int id;
        public String image; //:图片链接
        public String title;
        public String subTitle;
        public String tags;
        public String schema;
        public String isPurchase;
        public int babyStudyNum;

        /**
         * Only the exact string "1" counts as purchased, so null, "0" or any other text gives
         * false; the method shares its name with the string field, which Java allows.
         */
        public boolean isPurchase(){
            return "1".equals(isPurchase);
        }
    }
}
