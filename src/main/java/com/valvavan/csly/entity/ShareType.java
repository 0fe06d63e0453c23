package com.valvavan.csly.entity;

/**
 * The order of the constants sets their ordinal values, so reordering changes any stored or sent
 * ordinal.
 */
public enum ShareType {
    NONE,//无
    PLAY,//玩法
    NIGHT_CLUB,//夜店
    NIGHT_ACTION,//夜店攻略
    NIGHT_GROUP,//夜店攻略群组
    MUSIC_GROUP,//音乐节攻略群组
    MUSIC,//音乐
    MUSICIAN,//乐手
    WEIBO,//微博
    BRAND,//品牌
    NEWS,//资讯
    GROUP_CHAT,//群聊
}
