package com.alrovio.android.valvavan.net.model

import com.alrovio.android.valvavan.entity.AtMeMsgEntity
import com.alrovio.android.valvavan.entity.CommentAndLikeMsgEntity
import com.alrovio.android.valvavan.entity.FollowUserEntity
import com.alrovio.android.valvavan.entity.NoticeMsgEntity
import com.alrovio.android.valvavan.net.api.entity.PeopleInPlaying
import com.valvavan.csly.net.BaseListResp

/*
 * The names UserModel gives the list responses of UserLoader: each is the class UserLoader
 * declares for that endpoint.
 */

typealias BaseList<T> = BaseListResp<T>

/** 系统通知 (weibo/getUserNoticeMsg) */
typealias Notice = NoticeMsgEntity

/** @我的 (weibo/getUserNoticeAtInfo) */
typealias NoticeAtInfo = AtMeMsgEntity

/** 评论 (weibo/getUserNoticeCommendInfo) */
typealias NoticeCommendInfo = CommentAndLikeMsgEntity

/** 评论和点赞 (weibo/getUserNoticeCommonInfo) */
typealias NoticeDataBean = CommentAndLikeMsgEntity

/** a user of a city's store list */
typealias User = PeopleInPlaying

/** a row of the fans / follows lists */
typealias UserFansFollowListBean = FollowUserEntity
