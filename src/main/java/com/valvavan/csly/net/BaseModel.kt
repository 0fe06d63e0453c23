/*
 * Collects Rx subscriptions in one CompositeDisposable, so that onDestroy can dispose of all of
 * them together.
 */
package com.valvavan.csly.net

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open abstract class BaseModel : DisposeOperatorListener {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun addDispose(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun removeDispose(disposable: Disposable) {
    }

    /** Lets a subscription add itself: `subscribe(…)?.addDispose()`. */
    @JvmName("addSelfDispose")
    protected fun Disposable.addDispose() = addDispose(this)


    /**
     * clear disposes of every held subscription but leaves the container open, so later addDispose
     * calls still work.
     */
    fun onDestroy() {
        compositeDisposable.clear()
    }


}
