/*
 * Confirmation screen after an order is placed: it reads the order number from the intent, fetches
 * the music order detail through UserModel and fills in the order number, creation time, receiver,
 * phone and total price. A progress dialog is shown before the request and dismissed in its
 * callback whatever the result. Tapping pay_done_text closes this screen and opens
 * MusicOrderDetailAty for the same order with the WAIT_USED type.
 */
package com.alrovio.android.valvavan.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.valvavan.csly.net.BaseResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.entity.MusicOrderDetail
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.ToastUtils

class OrderDoneAty : BaseActivity() {

    private var orderNo: String? = null

    companion object {
        const val EXTRA_KEY = "orderNo"

        /**
         * orderNo may be null; onCreate then shows an error toast and closes the screen.
         */
        fun toOpenNewPage(context: Context, orderNo: String?) {
            context.startActivity(Intent(context, OrderDoneAty::class.java).putExtra(EXTRA_KEY, orderNo))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_done)

        orderNo = intent.getStringExtra(EXTRA_KEY)
        // Returning here skips initView and initData, so neither runs without an order number.
        if (orderNo == null) {
            ToastUtils.showMsg(this,"订单数据异常")
            finish()
            return
        }
        initView()
        initData()
    }

    private fun initView() {
        val payTo = findViewById<TextView>(R.id.pay_done_text)
        payTo.setOnClickListener {
            // finish does not end this listener, so the detail screen is still opened below.
            finish()
            orderNo?.let {
                MusicOrderDetailAty.toOpenNewPage(this,it,MusicType.WAIT_USED.type)
            }
        }
    }

    private fun initData() {
        showProgressDialog()
        orderNo?.let {
            UserModel.getMusicOrderDetail(it) { data, code, msg ->
                dismissProgressDialog()
                if (BaseResponse.isSuccessful(code)) {
                    // Assumes the response is a BaseResp whose data is a MusicOrderDetail; any
                    // other type makes these casts throw.
                    displayBase((data as BaseResp<*>).data as MusicOrderDetail)
                } else {
                    ToastUtils.showMsg(this, msg)
                }
            }
        }
    }

    private fun displayBase(data: MusicOrderDetail) {
        findViewById<TextView>(R.id.order_id).text = data.orderNo
        // createTime is formatted as year.month.day hour:minute.
        findViewById<TextView>(R.id.order_create_time).text = DateTimeUtils.getStrFormNow(data.createTime, "yyyy.MM.dd HH:mm")
        // Receiver and mobile are joined by two spaces; the price below gets the 元 suffix.
        findViewById<TextView>(R.id.audience).text = "${data.receiver}  ${data.mobile}"
        findViewById<TextView>(R.id.order_money).text = "${data.totalPrice}元"
    }
}
