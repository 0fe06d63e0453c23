package com.alrovio.android.valvavan.entity;

/**
 * 群聊成员 角色
 */

public enum GroupNightStatus {
    /**
     * 群主
     */
    CREATOR,
    /**
     * 管理者
     */
    MANAGER,
    /**
     * 普通成员
     */
    MEMBER,
    /**
     * 非成员
     */
    NO_MEMBER
}
