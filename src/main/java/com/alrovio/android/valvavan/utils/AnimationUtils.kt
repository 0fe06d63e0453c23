/*
 * Slides a view vertically by its own height over 400 ms and keeps it at the end position. Each
 * helper starts the animation first and only then passes it to the callback, so a listener added
 * there is attached after the animation has started.
 */
package com.alrovio.android.valvavan.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

object AnimationUtils {

    fun slideUp(view: View, translateAnimation: (TranslateAnimation) -> Unit) {
        // Y goes from 1f to 0f of the view's own height: it starts one full height below its spot
        // and ends in place.
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
        animation.duration = 400
        animation.fillAfter = true
        animation.isFillEnabled = true
        view.startAnimation(animation)
        translateAnimation(animation)
    }

    fun slideDown(view: View, translateAnimation: (TranslateAnimation) -> Unit) {
        // This is the reverse of slideUp: the view starts in place and ends one full height below.
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
        animation.duration = 400
        animation.fillAfter = true
        animation.isFillEnabled = true
        view.startAnimation(animation)
        translateAnimation(animation)
    }

}
