package com.valvavan.csly.event

/**
 * 转发消息通知
 */
data class ForwardTotalNum(val num:String)
