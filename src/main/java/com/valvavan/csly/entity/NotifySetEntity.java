/*
 * Holds eight on/off settings for push notification categories in boxed Boolean fields, each with
 * a plain getter and setter and no logic between them. No flag depends on another, so each is read
 * and written on its own. Serializable lets the whole object be passed or stored in one piece. A
 * flag that was never set stays null, which is distinct from false.
 */
package com.valvavan.csly.entity;

import java.io.Serializable;

public class NotifySetEntity implements Serializable {

    private Boolean isEnableCommentAndReply;//是否开启评论和回复推送
    private Boolean isEnableFollow;//是否开启关注推送
    private Boolean isEnableForward;//是否开启转发推送
    private Boolean isEnableNightclubAndMusicFestival;//是否开启夜店和音乐节推送
    private Boolean isEnableOfficial;//是否开启官方消息推送
    private Boolean isEnablePrivateLetter;//是否开启私信推送
    private Boolean isEnablePushNotice;//是否开启推送通知
    private Boolean isEnableUp;//是否开启点赞推送

    /**
     * Returns the stored value unchanged, so a flag that was never set reads as null. Unboxing
     * that null into a primitive boolean, as an if test does, throws NullPointerException.
     */
    public Boolean isIsEnableCommentAndReply() {
        return isEnableCommentAndReply;
    }

    /**
     * Setters accept null, which returns the flag to the unset state rather than to false.
     */
    public void setIsEnableCommentAndReply(Boolean enableCommentAndReply) {
        isEnableCommentAndReply = enableCommentAndReply;
    }

    public Boolean isIsEnableFollow() {
        return isEnableFollow;
    }

    public void setIsEnableFollow(Boolean enableFollow) {
        isEnableFollow = enableFollow;
    }

    public Boolean isIsEnableForward() {
        return isEnableForward;
    }

    public void setIsEnableForward(Boolean enableForward) {
        isEnableForward = enableForward;
    }

    public Boolean isIsEnableNightclubAndMusicFestival() {
        return isEnableNightclubAndMusicFestival;
    }

    public void setIsEnableNightclubAndMusicFestival(Boolean enableNightclubAndMusicFestival) {
        isEnableNightclubAndMusicFestival = enableNightclubAndMusicFestival;
    }

    public Boolean isIsEnableOfficial() {
        return isEnableOfficial;
    }

    public void setIsEnableOfficial(Boolean enableOfficial) {
        isEnableOfficial = enableOfficial;
    }

    public Boolean isIsEnablePrivateLetter() {
        return isEnablePrivateLetter;
    }

    public void setIsEnablePrivateLetter(Boolean enablePrivateLetter) {
        isEnablePrivateLetter = enablePrivateLetter;
    }

    public Boolean isIsEnablePushNotice() {
        return isEnablePushNotice;
    }

    public void setIsEnablePushNotice(Boolean enablePushNotice) {
        isEnablePushNotice = enablePushNotice;
    }

    public Boolean isIsEnableUp() {
        return isEnableUp;
    }

    public void setIsEnableUp(Boolean enableUp) {
        isEnableUp = enableUp;
    }
}
