/*
 * Serializable queue record for a desktop. finish_time is a string while finish_timespamp is a
 * separate long, and nothing here keeps the two in step.
 */
package com.alrovio.android.valvavan.entity;

import java.io.Serializable;

public class TableQueueEntity implements Serializable {

    public String id;
    public String desktop_id;
    public String finish_time;
    public long finish_timespamp;
    public int msg_count;
    public int price;
    public String desktop_name;
    public String store_id;
}
