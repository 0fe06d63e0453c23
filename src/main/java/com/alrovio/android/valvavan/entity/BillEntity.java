/*
 * A Serializable bill holder filled through its five-argument constructor. Getters cover amount,
 * date and title. The two ids are reached only as public fields.
 */
package com.alrovio.android.valvavan.entity;

import java.io.Serializable;

/**
 * A bill (账单) row: the bill id, the item id, the amount, the date and a title.
 */
public class BillEntity implements Serializable {
    public String bll_id;
    public String id;
    public int rcount;
    /**
     * rdate is kept as the text it was given; nothing here parses it.
     */
    public String rdate;
    public String title;

    public BillEntity(String bll_id, String id, int rcount, String rdate, String title) {
        this.bll_id = bll_id;
        this.id = id;
        this.rcount = rcount;
        this.rdate = rdate;
        this.title = title;
    }

    public int getRcount() {
        return rcount;
    }

    public String getRdate() {
        return rdate;
    }

    public String getTitle() {
        return title;
    }
}
