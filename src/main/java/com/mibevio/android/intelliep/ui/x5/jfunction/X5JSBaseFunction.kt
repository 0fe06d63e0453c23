/*
 * Declares a one-method interface whose implementers receive string messages through postMessage.
 */
package com.mibevio.android.intelliep.ui.x5.jfunction

interface X5JSBaseFunction {
    fun postMessage(obj:String)

}
