/*
 * Contact record with store, city, name, count and phone strings. isSelected defaults to false and
 * holds local selection state.
 */
package com.alrovio.android.valvavan.entity;

public class CustomerServiceEntity {

    public String id;
    public String avatar;
    public String store_name;
    public String city_name;
    public String service_name;
    public String service_count;
    public String phone;

    /**
     * 选择客服状态
     */
    public boolean isSelected;

}
