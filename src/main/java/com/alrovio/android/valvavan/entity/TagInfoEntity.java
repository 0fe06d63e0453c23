/*
 * Tag record whose fields match ClubTagInfoEntity one for one, although the two types cannot be
 * used in place of each other.
 */
package com.alrovio.android.valvavan.entity;

public class TagInfoEntity {

    public String id;
    public String tag;
    public String classify_id;
    public int tag_type;
    public int sort;
    public int is_del;
    public int tag_status;
    public String tag_pic;
}
