/*
 * A plain mutable record of a comment with its replies nested as ReplyListBean. nickname is
 * non-null here but nullable in a reply.
 */
package com.alrovio.android.valvavan.net.api.entity

/**
 * A comment on a post, with the asking user's like state and the replies under it.
 */
class CommentResultEntity {
    var id: Long = 0
    var userId: Long = 0
    var nickname: String = ""
    var headImage: String? = null
    var content: String? = null
    var createTime: Long = 0
    var likesCount: Int = 0
    var isLikes: Boolean = false

    /** comments on the post in total */
    var commentCount: Int = 0
    var replyList: List<ReplyListBean>? = null

    /** a reply: replynickname (replyUserId) answers nickname (userId) */
    class ReplyListBean {
        var id: Long = 0
        var userId: Long = 0
        var nickname: String? = null
        var replyUserId: Long = 0
        /**
         * replynickname defaults to an empty string, while the reply's own nickname defaults to
         * null.
         */
        var replynickname: String = ""
        var content: String? = null
    }
}
