package com.valvavan.csly.event

/**
 * 初始化完成
 */
class InitialCompletedEvent
