package com.alrovio.android.valvavan.listener

/*
check 状态
 */
interface OnItemStatusClickListener {

    //选中
    fun onChecked(position: Int, data: Any?)

    //未选中
    fun unChecked(position: Int, data: Any?)

}
