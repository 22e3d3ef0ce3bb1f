package com.zenlenix.net;

import java.util.List;

/**
 * One page of a list: currentPage starts at 1, pages is the page count.
 */
public class ListResponse<T> {
    public List<T> list;
    public int currentPage; //从1开始
    public int pages;
    public int total;
}
