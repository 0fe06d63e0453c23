/*
 * Store record with location, hours, tags, statistics and cover images. id is a boxed Long that
 * may be null, while the int fields default to zero.
 */
package com.alrovio.android.valvavan.entity;

import java.util.List;

public class FavoriteNightClubEntity {

    public Long id;
    public String name;
    public String latitude;
    public String longitude;
    public String address;
    public String cover;
    public int is_red;
    /**
     * The start and end hours are ints, kept apart from the string business_time.
     */
    public int business_hours_start;
    public int business_hours_end;
    public String business_time;
    public String join_date;
    public String info;
    public int status;
    public int sex;
    /**
     * tags is a single string while tagList holds separate entries, and nothing here keeps the two
     * in step.
     */
    public String tags;
    public String location;
    public String telephone;
    public int is_hot;
    public int sort;
    public String introduceBrief;
    public String banner;
    public int order_count;
    public int order_amount;
    public int city_id;
    public String desktop_setting;
    public String desktop_cover;
    public List<String> tagList;
}
