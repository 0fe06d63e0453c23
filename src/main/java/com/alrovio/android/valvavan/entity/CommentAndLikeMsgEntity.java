/*
 * Notification record linking weibo_id and target_id to a user's nickname, avatar and sex.
 * notice_type is an int, while pub_type here is a String, unlike in AtMeMsgEntity.
 */
package com.alrovio.android.valvavan.entity;

/**
 * @description :评论和点赞消息实体类
 */
public class CommentAndLikeMsgEntity {

    public String id;
    public String user_id;
    public String text_content;
    public String media_path;
    public String weibo_id;
    public String target_id;
    public String commend_time;
    public String nickname;
    public String avatar;
    public int notice_type;
    public String pub_str;
    public String pub_type;
    public String source_common;
    public int sex;
}
