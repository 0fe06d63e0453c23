/*
 * Generic page envelope: item list, prev/next flags, page, size, page count and total.
 */
package com.valvavan.csly.net;

import java.util.List;

public class ListResponse<T> {

    public List<T> list;
    public boolean next;
    public boolean prev;
    public int page;
    public int size;
    public int pages;
    public int total;

}
