package com.alrovio.android.valvavan.entity;

/**
 * 群聊状态
 */

public enum GroupStatus {
    /**
     * 创建者
     */
    CREATOR,
    /**
     * 已申请
     */
    APPLIED,
    /**
     * 已加入
     */
    JOINED,
    /**
     * 已拒绝
     */
    REFUSED,
    /**
     * 已退出
     */
    EXITED,
    /**
     * 已解散
     */
    DISSOLVED,
    /**
     * 未加入,申请进入
     */
    ADD,
    /**
     * 取消申请
     */
    CANCEL;

    /**
     * 获取status_code 避开CREATOR状态
     *
     * @return status_code
     */
    public int getValue() {
        // Shifts every code down by one, so CREATOR maps to -1, APPLIED to 0, JOINED to 1 and
        // CANCEL to 6; inserting or reordering constants changes every code.
        return ordinal() - 1;
    }
}
