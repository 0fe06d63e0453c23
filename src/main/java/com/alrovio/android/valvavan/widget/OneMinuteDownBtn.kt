/*
 * A button that counts down once per second after timer() is called and cannot be clicked
 * meanwhile. The Rx subscription updates the label on the main thread. stop() disposes it, sets a
 * retry label and re-enables clicks.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.alrovio.android.valvavan.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class OneMinuteDownBtn @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?=null, defStyleAttr: Int=R.attr.buttonStyle) :AppCompatButton(context, attributeSet, defStyleAttr) {

    lateinit var subscribe: Disposable
    var count: Int = 59

    fun timer() {
        this.isClickable = false
        // With count 59 the label shows "60s" at once, before the first tick.
        this.text = String.format("%s","${count + 1}s")
        val disposable=Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // interval emits 0 after one second, so the label goes from 59s down to 0s. Tick
                // 60 gives -1, which calls stop.
                val i =count-it

                // countdown finished
                if (i < 0) {
                    stop()
                    return@subscribe
                }

                this.text = String.format("%s","${i}s")
            }

        subscribe=disposable
    }

    fun stop() {
        // The lateinit subscription means stop throws if timer has never been called.
        subscribe.dispose()
        text = "重新获取验证码"
        this.isClickable = true
    }
}
