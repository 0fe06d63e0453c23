/*
 * Public-field record of a user linked to a store, with a mutable isSelected flag.
 */
package com.valvavan.csly.entity;

public class StoreServiceEntity {

    public String store_id;
    public String user_id;
    public String user_no;
    public String avatar;
    public String nickname;
    public String realname;
    public String service_count;
    public int sex;
    public boolean isSelected;

}
