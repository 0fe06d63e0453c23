/*
 * Record whose userId is a boxed Long that can be null, together with target id, type and time and
 * the user's profile fields.
 */
package com.alrovio.android.valvavan.entity;

public class MyShieldEntity {

    public Long userId;
    public String nickname;
    public int gender;
    public String pro_name;
    public String city_name;
    public String target_id;
    public int target_type;
    public String target_time;
    public String headImage;
}
