package com.alrovio.android.valvavan.activity.mine

/**
 * type is the integer order state; ALL is -1 for the unfiltered list.
 */
enum class MusicType(val type: Int) {
    ALL(-1), // 全部
    WAIT_PAY(0), // 待付款
    WAIT_USED(1), // 待使用
    DONE(2), // 已完成
    CANCEL(3), // 已取消 3
}
