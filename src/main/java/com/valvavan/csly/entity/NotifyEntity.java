/*
 * A plain serializable holder for one notice as the server sends it. Every field is private, with
 * a getter and no setter or constructor, so the fields can only be filled by reflection, as a JSON
 * mapper does, and the app only reads them. The outer object describes the sender and the notice's
 * state. ContentMap nests what the notice says and where a tap leads, and MessageExt sits inside
 * ContentMap. Every field is a boxed type, so any of them is null when the server leaves it out.
 */
package com.valvavan.csly.entity;

import java.io.Serializable;

/**
 * One notification row of ba/user/notice/page: who it comes from, its read status and its
 * contentMap. contentMap's type, id and url say what a tap opens (they become a NotifyEvent).
 */
public class NotifyEntity implements Serializable {
    private Long id;
    private Integer type;//通知类型 110官方 120关注 130社交 140收藏 150群组
    /**
     * Boxed, so compare it with equals or after a null check: unboxing a missing status throws
     * NullPointerException.
     */
    private Integer status;//0未读
    private String fromUserId;
    private String fromUserNickname;
    private String fromUserHeadImage;
    private Integer headImageAuth;
    private Integer officialType;
    private Integer associationType;
    /**
     * A Boolean object, so an absent value is null rather than false.
     */
    private Boolean isFavourite;
    private ContentMap contentMap;
    private Integer unreadCount;//ba/user/notice/home: unread notices of this type

    public Long getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserNickname() {
        return fromUserNickname;
    }

    public String getFromUserHeadImage() {
        return fromUserHeadImage;
    }

    public Integer getHeadImageAuth() {
        return headImageAuth;
    }

    public Integer getOfficialType() {
        return officialType;
    }

    public Integer getAssociationType() {
        return associationType;
    }

    public Boolean getIsFavourite() {
        return isFavourite;
    }

    public ContentMap getContentMap() {
        return contentMap;
    }

    /**
     * Must stay Serializable because the outer class holds it; otherwise serializing a
     * NotifyEntity throws NotSerializableException.
     */
    public static class ContentMap implements Serializable {
        private String message;
        private Long createTime;
        private Integer type;//点击跳转类型, see MainActivity.OpenNotifyDetailAty
        private String id;//跳转目标id
        private String url;
        private MessageExt messageExt;

        public String getMessage() {
            return message;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public Integer getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public MessageExt getMessageExt() {
            return messageExt;
        }
    }

    /**
     * The content the notification is about (a post's text and its first image or video).
     */
    public static class MessageExt implements Serializable {
        private String content;
        private String imageUrl;
        private String videoUrl;

        public String getContent() {
            return content;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
