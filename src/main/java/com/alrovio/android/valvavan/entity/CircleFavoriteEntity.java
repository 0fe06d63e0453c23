/*
 * Same field set as AtMeMsgEntity, except that user_id and id are boxed Long. That means they can
 * be null and must be compared with equals rather than ==.
 */
package com.alrovio.android.valvavan.entity;

import java.util.List;

public class CircleFavoriteEntity {

    public Long user_id;
    public String text_content;
    public String media_path;
    public int pub_type;
    /**
     * Unboxing a null id into a long throws NullPointerException.
     */
    public Long id;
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
    public List<TagInfoEntity> tag_info;


}
