/*
 * Sets up the shared Captcha instance for a four-character, 200 by 80 image and shows the result
 * in the given ImageView. It returns the text the user must type; if getInstance gives null, the
 * view gets a null bitmap and an empty string is returned.
 */
package com.alrovio.android.valvavan.utils

import android.graphics.Color
import android.widget.ImageView
import com.alrovio.android.valvavan.widget.Captcha

object CaptchaGenFactory {

    fun genCaptcha(view: ImageView): String {
        val captcha = Captcha.getInstance()
        captcha?.setType(Captcha.TYPE.CHARS)
            ?.setSize(200, 80)
            ?.setBackgroundColor(Color.GRAY)
            ?.setLength(4)
            ?.setLineNumber(2)
            ?.setFontSize(50)
            ?.setFontPadding(20, 20, 45, 15)
        view.setImageBitmap(captcha?.create())
        return captcha?.code ?: ""
    }
}
