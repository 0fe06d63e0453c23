/*
 * Pairs an error message with an info string, with no JSON key mapping.
 */
package com.alrovio.android.valvavan.x5

data class CommonError (
    // 错误描述
    val msg: String,

    // 数据对象
    val info: String
)
