package com.alrovio.android.valvavan.entity;

/**
 * @description : banner跳转类型
 */
public enum BannerType {
    //自定义url
    URL,
    /**
     * Constant names must not change while saved or received values refer to them by name.
     */
    NIGHT_CLUB,
    //音乐
    MUSIC,
    NIGHT_ACTION,
    //玩法
    PLAY,
    //微街
    WEIBO,
    //品牌
    BRAND,
    NIGHT_GROUP,
    MUSIC_GROUP

}
