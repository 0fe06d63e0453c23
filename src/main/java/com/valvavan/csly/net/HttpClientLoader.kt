/*
 * Base for request loaders: it holds the shared base URL and sets the threading of Retrofit
 * observables before callers subscribe.
 */
package com.valvavan.csly.net

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class HttpClientLoader {
    companion object {
        val isDev: Boolean
            get() = false
        var BASE_URL: String = "https://api.app.example/"
    }

    /**
     * Subscribes upstream on the IO scheduler and delivers results on the Android main thread, so
     * callbacks can touch the UI.
     */
    fun <T> loadRequest(observable: Observable<T>): Observable<T> {
        return observable.doOnSubscribe {
        }
            .doFinally {
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /** The same as loadRequest(observable), written on the request: `api.call().loadRequest()`. */
    @JvmName("loadRequestOf")
    fun <T> Observable<T>.loadRequest(): Observable<T> = loadRequest(this)

    /**
     * Subscription and delivery both happen on the main thread, so the upstream work runs there
     * too.
     */
    fun <T> loadRequestSync(observable: Observable<T>): Observable<T> {
        return observable.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
    }
}
