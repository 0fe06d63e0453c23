package com.valvavan.csly.event

/**
 * 评论数通知
 */
data class CommentTotalNum(val num:String)
