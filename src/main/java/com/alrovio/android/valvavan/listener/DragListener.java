/*
 * Callback pair that reports a delete toggle and whether dragging has started.
 */
package com.alrovio.android.valvavan.listener;

public interface DragListener {

    void deleteState(boolean isDelete);

    //拖拽排序时 禁止刷新，滑动
    void dragState(boolean start);
}
