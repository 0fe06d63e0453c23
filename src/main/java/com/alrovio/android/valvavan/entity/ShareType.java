package com.alrovio.android.valvavan.entity;

/**
 * Kinds of content that can be shared, with NONE for no share.
 */
public enum  ShareType {
    NONE,
    PLAY,   //派对地址
    NIGHT_CLUB,     //品牌
    NIGHT_ACTION,   //夜店活动
    NIGHT_GROUP,    //夜店聊天群
    MUSIC_GROUP,    //音乐节聊天群

    MUSIC,  //音乐
    MUSICIAN,//音乐人
    WEIBO,  //微博
    BRAND,  //品牌

    NEWS    //资讯、活动
}
