/*
 * Tag record with a classify id, a type, a sort order, delete and status ints, and a picture. The
 * fields match TagInfoEntity.
 */
package com.alrovio.android.valvavan.entity;

public class ClubTagInfoEntity {

    public String id;
    public String tag;
    public String classify_id;
    public int tag_type;
    public int sort;
    public int is_del;
    public int tag_status;
    public String tag_pic;
}
