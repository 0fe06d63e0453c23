/*
 * Shows the details of one music ticket order. The order is identified by an order number passed
 * in the launching Intent, along with a type code. onCreate reads both extras. initView then sets
 * the header icons and uses the type to choose whether the payment panel and the viewer list are
 * visible. initData fetches the order through UserModel; on success it fills the base fields,
 * loads the viewer list into the adapter and wires the pay button. The pay button opens
 * MusicOrderPayAty through an activity-result launcher, and an OK result from it sets the type to
 * 1 and reruns both setup steps.
 */
package com.alrovio.android.valvavan.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.MusicOrderDetailAdapter
import com.alrovio.android.valvavan.adapter.SpacesItemBottomDecoration
import com.alrovio.android.valvavan.entity.MusicOrderDetail
import com.alrovio.android.valvavan.entity.ViewerList
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils

class MusicOrderDetailAty : BaseActivity() {
    private lateinit var musicOrderDetailAdapter: MusicOrderDetailAdapter
    /**
     * Order number read from EXTRA_KEY; while it is null, initData sends no request.
     */
    private var orderNo: String? = null
    /**
     * Type code that selects panel visibility in initView by comparison with MusicType values.
     */
    private var orderType: Int = 0
    /**
     * On RESULT_OK the type is set to 1 and both setup steps run again, so initView builds a new
     * adapter and initData refetches the order.
     */
    private val startActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                orderType = 1
                initView()
                initData()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_order_detail)
        orderNo = intent.getStringExtra(EXTRA_KEY)
        // -2 is the fallback when the Intent carries no type extra.
        orderType = intent.getIntExtra(EXTRA_TYPE, -2)
        // finish() does not return from onCreate, so initView and initData still run afterwards;
        // initData then skips its request because orderNo is null.
        if (orderNo == null) {
            ToastUtils.showMsg(this, "订单数据异常")
            finish()
        }
        initView()
        initData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.icon_back).setImageResource(R.drawable.icon_back2)
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }
        findViewById<CheckBox>(R.id.icon_favorite).visibility = View.GONE
        findViewById<ImageView>(R.id.icon_listen).visibility = View.GONE
        findViewById<ImageView>(R.id.icon_share).visibility = View.GONE

        // Only the four MusicType branches change the payment panel and QR list visibility; any
        // other type leaves both views as the layout inflated them.
        when (orderType) {
            MusicType.WAIT_PAY.type -> {  //待支付
                findViewById<ConstraintLayout>(R.id.wait_pay_layout).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.music_order_qr_list).visibility = View.GONE
            }
            MusicType.WAIT_USED.type -> {
                findViewById<ConstraintLayout>(R.id.wait_pay_layout).visibility = View.GONE
                findViewById<RecyclerView>(R.id.music_order_qr_list).visibility = View.VISIBLE
            }

            MusicType.CANCEL.type -> {
                findViewById<ConstraintLayout>(R.id.wait_pay_layout).visibility = View.GONE
                findViewById<RecyclerView>(R.id.music_order_qr_list).visibility = View.GONE

            }
            MusicType.DONE.type -> {
                findViewById<ConstraintLayout>(R.id.wait_pay_layout).visibility = View.GONE
                findViewById<RecyclerView>(R.id.music_order_qr_list).visibility = View.VISIBLE
            }

        }

        // Each call creates a fresh adapter, and its item click listener does nothing.
        musicOrderDetailAdapter = MusicOrderDetailAdapter().apply {
            setItemClickListener(object : OnItemClickListener {
                override fun onItemClick(position: Int, data: Any?) {
                }
            })
        }

        findViewById<RecyclerView>(R.id.music_order_qr_list).apply {
            adapter = musicOrderDetailAdapter
            layoutManager = LinearLayoutManager(this@MusicOrderDetailAty, RecyclerView.VERTICAL, false)
            // A 14dp gap is converted to pixels for the current screen density and handed to the
            // bottom-spacing decoration.
            val dp2px = Utils.dp2px(context, 14f)
            addItemDecoration(SpacesItemBottomDecoration(dp2px))
            // With nested scrolling off, the list does not take part in nested scrolling with a
            // scrolling parent.
            isNestedScrollingEnabled = false
        }

    }

    private fun initData() {
        orderNo?.let {
            // The callback receives the raw data, a code and a message; BaseResponse.isSuccessful
            // on the code decides which branch runs.
            UserModel.getMusicOrderDetail(it) { data, code, msg ->
                when {
                    BaseResponse.isSuccessful(code) -> {
                        // Requires data to be a BaseResp whose payload is a MusicOrderDetail; any
                        // other type makes the cast throw ClassCastException.
                        val orderDetail: MusicOrderDetail = (data as BaseResp<*>).data as MusicOrderDetail

                        displayBase(orderDetail)
                        displayQR(orderDetail.viewerList)
                        displayPay(orderDetail)

                    }
                    else -> {
                        // Any unsuccessful code shows the returned message and closes the screen.
                        ToastUtils.showMsg(this, msg)
                        finish()
                    }
                }
            }
        }

    }

    /**
     * Sets the pay button handler; the pay screen opens only while the agreement checkbox is
     * checked.
     */
    private fun displayPay(orderDetail: MusicOrderDetail) {
        findViewById<TextView>(R.id.pay_now).setOnClickListener {
            if (findViewById<CheckBox>(R.id.pay_checkbox).isChecked) {
                val intent = Intent(this, MusicOrderPayAty::class.java)
                intent.putExtra("orderNo", orderDetail.orderNo)
                // The total price is passed as a String built with toString, not as a number.
                intent.putExtra("money", orderDetail.totalPrice.toString())
                startActivityLauncher.launch(intent)
                finish()
            } else {
                ToastUtils.showMsg(this, "请阅读并且同意勾选协议")
            }
        }
    }

    /**
     * A null list leaves the adapter's current data unchanged.
     */
    private fun displayQR(viewerList: List<ViewerList>?) {
        viewerList?.let {
            musicOrderDetailAdapter.setData(it)
        }
    }

    private fun displayBase(orderDetail: MusicOrderDetail) {
        // The background image is loaded only when bgPic is non-null.
        orderDetail.bgPic?.let {
            GlideLoader.loadIntoByUrl(this, findViewById<ImageView>(R.id.bg_top), it, true)
        }
        GlideLoader.loadImage(
            this,
            orderDetail.cover,
            findViewById<RoundedImageView>(R.id.music_icon)
        )
        findViewById<TextView>(R.id.music_title).text = orderDetail.title
        findViewById<TextView>(R.id.music_desc).text = "${orderDetail.brand}主办"
        findViewById<TextView>(R.id.price).text = orderDetail.totalPrice.toString()
        // The count is placed inside fixed text; for example, a count of 3 gives "/共3张".
        findViewById<TextView>(R.id.total_num).text = "/共${orderDetail.count}张"
        val textView = findViewById<TextView>(R.id.order_type)
        // Status codes 0 to 4 each map to a label; any other value leaves the label's previous
        // text in place.
        when (orderDetail.status) {
            0 -> textView.text = "待支付"
            1 -> textView.text = "待使用"
            2 -> textView.text = "已完成"
            3 -> textView.text = "已取消"
            4 -> textView.text = "已退款"
        }
        findViewById<TextView>(R.id.pay_time_label).text = orderDetail.sessionName
        findViewById<TextView>(R.id.order_id).text = orderDetail.orderNo
        // createTime is formatted with the pattern yyyy.MM.dd HH:mm by
        // DateTimeUtils.getStrFormNow.
        findViewById<TextView>(R.id.order_create_time).text =
            DateTimeUtils.getStrFormNow(orderDetail.createTime, "yyyy.MM.dd HH:mm")
        findViewById<TextView>(R.id.audience).text = orderDetail.receiver
        findViewById<TextView>(R.id.order_money).text = "${orderDetail.totalPrice}元"

    }


    companion object {
        private const val TAG = "MusicOrderDetailAty"

        const val EXTRA_KEY = "orderNo"
        const val EXTRA_TYPE = "type"
        const val MANUAL_RETURN = 100

        /**
         * Starts this screen with the order number and type as extras, which onCreate reads back
         * under EXTRA_KEY and EXTRA_TYPE.
         */
        fun toOpenNewPage(
            context: Context,
            orderNo: String,
            type: Int
        ) {
            context.startActivity(
                Intent(context, MusicOrderDetailAty::class.java).putExtra(
                    EXTRA_KEY,
                    orderNo
                ).putExtra(EXTRA_TYPE, type)
            )
        }
    }
}
