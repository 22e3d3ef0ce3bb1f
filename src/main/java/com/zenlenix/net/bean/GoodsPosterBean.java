/*
 * A goods name with its posters, each a Parcelable PosterBean.
 */
package com.zenlenix.net.bean;

import java.util.List;

public class GoodsPosterBean {
    public String name;
    public List<PosterBean> posterList;
}
