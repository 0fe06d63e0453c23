/*
 * Mutable record of a published post with its author's nickname, avatar and sex, counters and a
 * tag list. All fields are public and there is no behavior. view_count and refrence_count are
 * strings while common_count and commend_count are ints.
 */
package com.alrovio.android.valvavan.entity;

import java.util.List;

public class AtMeMsgEntity {

    public String user_id;
    public String text_content;
    public String media_path;
    public int pub_type;
    public String id;
    public String pub_str;
    public String view_count;
    public int is_follow;
    public String refrence_count;
    public int is_hot;
    public int common_count;
    public int is_top;
    public int commend_count;
    public int is_commend;
    public String nickname;
    public String avatar;
    public String pub_time;
    public int sex;
    /**
     * Stays null until assigned, because nothing here initializes it.
     */
    public List<TagInfoEntity> tag_info;
}
