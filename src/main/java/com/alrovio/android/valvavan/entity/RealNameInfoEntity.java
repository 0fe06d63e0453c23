/*
 * Identity verification record with names, ids, a picture, a memo, review details and an int
 * status. Unlike in other entities, is_del here is a boolean that defaults to false.
 */
package com.alrovio.android.valvavan.entity;

public class RealNameInfoEntity {

    public String confirm_info;
    public String confirm_date;
    public String real_name;
    public String user_id;
    public String confirm_user_id;
    public int id_type;
    public int status;
    public String id;
    public String create_date;
    public String id_no;
    public String confirm_user_name;
    public String id_pic;
    public String memo;

    //自定义
    public boolean is_del;
}
