/*
 * Sends a payment request down an SDK path chosen by an integer type and relays outcomes to an
 * optional OnPayResult. toPay calls onPreStart first. dispatchToPay then hands the order string to
 * startAliPay, or parses it as WX prepay JSON for startWXPay. Type 3 does nothing, and any other
 * type reports onErrorMethod.
 */
package com.alrovio.android.valvavan.utils

import android.app.Activity
import com.alrovio.android.valvavan.pay.PayHelper
import com.alrovio.android.valvavan.pay.WXPrepayParams
import org.json.JSONObject

object PayPluginUtils {


    interface OnPayResult{
        fun onPreStart()
        fun onPreError(msg: String)
        fun onSuccess(code: Int, resultInfo: String?)
        fun onFailure()
        fun onCancel()
        fun onErrorMethod()
        fun onPreEnd()
    }
    fun toPay(aty: Activity,orderID: String,type:Int,listener:OnPayResult?){
        listener?.onPreStart()
        dispatchToPay(aty, orderID, type, listener)
    }

    /**
     * code holds the order string for type 0 and a JSON document for type 1.
     */
    private fun dispatchToPay(aty:Activity,code:String,type:Int
                                 ,listener:OnPayResult?
    ) {
        when(type){
            0 -> { //支付宝支付
                    // Only success, failure and cancel are forwarded; when listener is null, the
                    // results are dropped.
                    PayHelper.startAliPay(aty, code, object : PayHelper.AliPayCompleteListener {
                        override fun onSuccess(code: Int, resultInfo: String?) {
                            listener?.onSuccess(code, resultInfo)
                        }

                        override fun onFailure() {
                            listener?.onFailure()
                        }

                        override fun onCancel() {
                            listener?.onCancel()
                        }

                    })
            }
            1 -> {//微信支付
                val params = WXPrepayParams()
                // Each of the seven keys is read with getString, which throws JSONException if the
                // key is missing; this branch makes no listener callback.
                val jsonObject = JSONObject(code)
                params.appID = jsonObject.getString("appid")
                params.noncestr = jsonObject.getString("noncestr")
                params.`package` = jsonObject.getString("package")
                params.partnerid = jsonObject.getString("partnerid")
                params.prepayid = jsonObject.getString("prepayid")
                params.sign = jsonObject.getString("sign")
                params.timestamp = jsonObject.getString("timestamp")
                PayHelper.startWXPay(aty, params)
            }
            3 -> {
                //不做处理

            }else -> {
            listener?.onErrorMethod()
        }
        }
    }



}
