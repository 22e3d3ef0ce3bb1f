/*
 * Serializable pair of a page URL and its title, so the two can be passed together in an intent
 * extra or a bundle.
 */
package com.belneno.mm.h5.data;

import java.io.Serializable;

public class H5WebViewData implements Serializable {

    public String url;
    public String title;

    @Override
    public String toString() {
        return "H5WebViewData{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
