/*
 * Receives JSON messages posted by a web page through a JavaScript bridge and turns each one into
 * an app action: opening a page or showing an error toast. postMessage parses the text into a key
 * and a list value and passes both to factoryHandle. factoryHandle picks a branch by comparing the
 * key with HandleType names and converts the list into typed objects for that branch. Any
 * exception while parsing or dispatching is logged rather than thrown back to the page.
 */
package com.alrovio.android.valvavan.x5.jfunction

import android.app.Activity
import android.content.Context
import android.webkit.JavascriptInterface

import com.google.gson.Gson
import com.mibevio.android.intelliep.ui.x5.jfunction.X5JSBaseFunction
import com.alrovio.android.valvavan.activity.night.MyLineUpAty
import com.alrovio.android.valvavan.page.payment.ToPayAty
import com.alrovio.android.valvavan.utils.LogUtils
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.x5.BidingDesk
import com.alrovio.android.valvavan.x5.BookDesk
import com.alrovio.android.valvavan.x5.CommonError
import com.alrovio.android.valvavan.x5.DeskInQueue
import com.alrovio.android.valvavan.x5.HandleObject
import com.alrovio.android.valvavan.x5.HandleType

class X5JavaScriptObject : X5JSBaseFunction {
    companion object {
        const val TAG = "X5JavaScriptObject"
    }

    /**
     * Activity given at construction, used both to launch pages and to reach the UI thread.
     */
    private var mAty: Activity

    constructor(aty: Activity) {
        mAty = aty
    }

    @JavascriptInterface
    override fun postMessage(obj: String) {
        try {
            // Malformed JSON throws here and is caught below, so the page gets no error back.
            val handleObject = Gson().fromJson(obj, HandleObject::class.java)
            factoryHandle(handleObject.key, handleObject.value)
        } catch (e: Exception) {
            LogUtils.e(TAG, e.localizedMessage)
        }
    }

    // Dispatches a message from the web page by its key
    private fun factoryHandle(key: String?, value: List<*>?) {
        if (key == HandleType.to_Booking_Desk.name) {
            if (value != null) {
                // Gson leaves the value as an untyped list, so it is serialized back to a string
                // and then parsed again as a list of the branch's own type.
                val strClass = Utils.convertObjectToStr(value)
                val bookDesk = Utils.convertStrToList(BookDesk::class.java, strClass)
                //订座成功后进入确认订单
                if (bookDesk.isNotEmpty()) {
                    // Only the first booking is used, and only its bID is passed on.
                    ToPayAty.toOpenPage(mAty, ToPayAty.PType.NIGHT.ordinal, bookDesk[0].bID)
                }
            }
        } else if (key == HandleType.to_Bidding_Desk.name) {
            if (value != null) {
                val strClass = Utils.convertObjectToStr(value)
                val bidingDesk = Utils.convertStrToList(BidingDesk::class.java, strClass)
                // Only null is checked here, so an empty list still opens the page.
                if (bidingDesk != null) {
                    MyLineUpAty.toOpenPage(mAty, 3, "")
                }
            }
        } else if (key == HandleType.to_Queue_Desk.name) {
            if (value != null) {
                val strClass = Utils.convertObjectToStr(value)
                val deskInQueues = Utils.convertStrToList(DeskInQueue::class.java, strClass)
                //排号成功后进入叫号界面
                if (deskInQueues != null) {
                    MyLineUpAty.toOpenPage(mAty, 2, "")
                }
            }
        } else if (key == HandleType.back_with_error.name) {
            if (value != null) {
                val strClass = Utils.convertObjectToStr(value)
                val deskInQueues = Utils.convertStrToList(CommonError::class.java, strClass)
                if (!deskInQueues.isNullOrEmpty()) {
                    // Shows only the first error's message, on the UI thread (the bridge calls
                    // in on its own thread).
                    mAty.runOnUiThread { ToastUtils.showMsg(mAty, deskInQueues[0].msg) }
                }
            }
        } else {
            // A null key matches no name and also ends up here.
            LogUtils.e(TAG, "unknown key = $key")
        }
    }

}
