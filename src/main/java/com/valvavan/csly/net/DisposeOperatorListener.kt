/*
 * Contract for registering and unregistering RxJava Disposable handles with an owner.
 */
package com.valvavan.csly.net

import io.reactivex.disposables.Disposable

interface DisposeOperatorListener {
    /**
     * 加入Disposable
     */
    fun addDispose(disposable: Disposable)

    /**
     * 移除Disposable
     */
    fun removeDispose(disposable: Disposable)
}
