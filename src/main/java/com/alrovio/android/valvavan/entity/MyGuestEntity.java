/*
 * Guest record with level, vip and card statuses as ints, each paired with a picture string, plus
 * an int service count.
 */
package com.alrovio.android.valvavan.entity;

public class MyGuestEntity {

    public String id;
    public int vip_status;
    public int card_status;
    public int user_level;
    public String nickname;
    public String phone;
    public String user_level_pic;
    public String vip_status_pic;
    public String card_status_pic;
    public int service_count;
}
