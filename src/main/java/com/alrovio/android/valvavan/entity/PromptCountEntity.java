/*
 * Three int counters for at, commend and common, each zero by default.
 */
package com.alrovio.android.valvavan.entity;

/**
 * 消息提示条数
 */
public class PromptCountEntity {
    public int at_count;
    public int commend_count;
    public int common_count;
}
