/*
 * Shows the payment page for a music order and drives the payment. It reads the order number and
 * amount from the launching Intent, and it requires a payment method chosen in PayTypeAdapter and
 * a ticked agreement checkbox. On confirm, toPay(Activity, String) checks these, asks the server
 * through CommonModel.payMusicOrder for payment info, and passes that info to the three-argument
 * toPay, which runs PayPluginUtils. Plugin callbacks post PayResult events, and onPayEvent turns
 * their states into navigation, a confirmation dialog, or dismissing the progress dialog. orderNo
 * and payType are the state both payment steps read.
 */
package com.alrovio.android.valvavan.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonObject
import com.valvavan.csly.event.PayResult
import com.valvavan.csly.listener.DialogClickListener
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.PayTypeAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.PayPluginUtils
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.DrawableCenterCheckbox
import com.alrovio.android.valvavan.widget.NoLineClickableSpan
import com.alrovio.android.valvavan.widget.NoScrollListView
import com.alrovio.android.valvavan.x5.ConstantJumpUrl
import com.alrovio.android.valvavan.x5.X5BrowserActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicOrderPayAty : BaseActivity() {

    companion object {
        private const val TAG = "MusicOrderPayAty"

        const val EXTRA_KEY = "orderNo"
        const val EXTRA_MONEY = "money"

        /**
         * Starts this page, putting orderNo and money under EXTRA_KEY and EXTRA_MONEY, the keys
         * onCreate reads back.
         */
        fun toOpenNewPage(context: Context, orderNo: String, money: String) {
            context.startActivity(
                Intent(context, MusicOrderPayAty::class.java)
                    .putExtra(EXTRA_KEY, orderNo)
                    .putExtra(EXTRA_MONEY, money)
            )
        }

    }


    var orderNo: String? = null
    private var payMoney: String? = null
    private lateinit var mPayTypeAdapter: PayTypeAdapter
    /**
     * Payment method reported by the adapter; -1 means none is chosen, and toPay refuses to send a
     * request while it is -1.
     */
    var payType: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_pay)
        orderNo = intent.getStringExtra(EXTRA_KEY)
        payMoney = intent.getStringExtra(EXTRA_MONEY)
        // Both extras are required; if either is absent the user is told the order data is wrong
        // and the page is asked to close.
        if (orderNo == null || payMoney == null) {
            ToastUtils.showMsg(this, "订单数据异常")
            finish()
        }
        initBar()
        initView()
        initData()
    }

    private fun initBar() {
        findViewById<ImageView>(R.id.icon_back).setImageDrawable(
            resources.getDrawable(
                R.drawable.icon_back2,
                null
            )
        )
        findViewById<ImageView>(R.id.icon_listen).setImageDrawable(
            resources.getDrawable(
                R.drawable.service_selector_while,
                null
            )
        )
    }

    private fun initView() {
        findViewById<TextView>(R.id.music_pay_money).text = payMoney
        findViewById<TextView>(R.id.music_order_price).text = payMoney
        //步骤一 : 初始化adapter
        mPayTypeAdapter = PayTypeAdapter(this).apply {
            // Each item click stores the adapter's value in payType, which is sent as the payType
            // field of the pay request.
            onItemClickTypeListener {
                payType = it
            }
        }
        // 步骤二:把mPayTypeAdapter 绑定到自定义控件上
        val listView: NoScrollListView = findViewById(R.id.pay_method_list)
        listView.adapter = mPayTypeAdapter

        mPayTypeAdapter.notifyDataSetChanged()

        val spanned: SpannableString = SpannableString(
            this.resources.getString(R.string.music_pay_valvavan_agreement2)
        )
        //设置点击事件
        spanned.setSpan(object : NoLineClickableSpan() {
            override fun onClick(widget: View) {
                if (BaseClickUtils.isFastClick())
                    return
                if (widget is TextView) {
                    // 打开协议页
                    X5BrowserActivity.toOpenNewPage(
                        this@MusicOrderPayAty,
                        ConstantJumpUrl.RECHARGE_URL
                    )
                }
            }
        }, 9, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置span
        spanned.setSpan(
            ForegroundColorSpan(
                resources.getColor(
                    R.color.common_bb9957,
                    null
                )
            ), 9, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.pay_agreement).text = spanned
        // LinkMovementMethod routes touches on this TextView to the ClickableSpan; without it the
        // agreement link would not react.
        findViewById<TextView>(R.id.pay_agreement).movementMethod =
            LinkMovementMethod.getInstance()
    }

    private fun initData() {
        findViewById<ImageView>(R.id.icon_back).setOnClickListener { finish() }
        findViewById<CheckBox>(R.id.icon_favorite).visibility = View.GONE
        findViewById<ImageView>(R.id.icon_share).visibility = View.GONE
        findViewById<ImageView>(R.id.icon_listen).setOnClickListener {
            Utils.showServiceDialog(this)
        }

        // Fast repeated taps are dropped so one press does not start two pay requests; with no
        // order number nothing happens.
        findViewById<Button>(R.id.confirm).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            orderNo?.let {
                toPay(this, it)
            }
        }


    }

    /**
     * The checks run in order: auth, then a chosen payType, then the agreement checkbox. The first
     * check that fails shows its message and returns before any request.
     */
    private fun toPay(aty: Activity, orderNo: String) {
        if (!UIUtils.withAuth(this)) return
        if (payType == -1) {
            ToastUtils.showMsg(this, "请选择支付方式")
            return
        }

        val payCheckbox: DrawableCenterCheckbox = findViewById(R.id.pay_checkbox)
        if (!payCheckbox.isChecked) {
            ToastUtils.showMsg(this, "请阅读并勾选协议")
            return
        }
        // Builds the request body from a string template. For example, orderNo A12 with payType 2
        // gives {"orderNo": "A12","payType": 2}, and payType stays unquoted so it parses as a
        // number.
        val json = Utils.convertStrToObject(
            JsonObject::class.java,
            "{\"orderNo\": \"$orderNo\",\"payType\": $payType}"
        )
        json?.let {
            CommonModel.payMusicOrder(it) { resp, code, msg ->
                if (BaseResponse.isSuccessful(code)) {
                    // On success the response data is cast to the payment info string. An empty
                    // string closes the page; any other value goes to the plugin overload with the
                    // same payType. On failure the server message is shown.
                    val payInfo = (resp as BaseResp<*>).data as String
                    if (payInfo == "") {
                        ToastUtils.showMsg(aty, "订单数据异常")
                        finish()
                    } else {
                        toPay(aty, payInfo, payType)
                    }
                } else {
                    ToastUtils.showMsg(aty, msg)
                }
            }
        }
    }

    /**
     * Maps plugin callbacks to PayResult states after dismissing the progress dialog: success
     * posts 3 and closes this page, failure posts 1, and cancel posts 2. Pre-start and pre-end
     * only dismiss the dialog, and the two error callbacks show a toast.
     */
    internal fun toPay(aty: Activity, orderID: String, type: Int) {
        PayPluginUtils.toPay(aty, orderID, type, object : PayPluginUtils.OnPayResult {
            override fun onSuccess(code: Int, resultInfo: String?) {
                EventBus.getDefault().post(PayResult(3))
                (aty as BaseActivity).dismissProgressDialog()
                Intent().putExtra(EXTRA_KEY, orderNo)
                finish()
            }

            override fun onFailure() {
                EventBus.getDefault().post(PayResult(1))
                (aty as BaseActivity).dismissProgressDialog()
            }

            override fun onCancel() {
                EventBus.getDefault().post(PayResult(2))
                (aty as BaseActivity).dismissProgressDialog()
            }

            override fun onErrorMethod() {
                ToastUtils.showMsg(aty, "onErrorMethod")
            }

            override fun onPreStart() {
                (aty as BaseActivity).dismissProgressDialog()
            }

            override fun onPreEnd() {
                (aty as BaseActivity).dismissProgressDialog()
            }

            override fun onPreError(msg: String) {
                ToastUtils.showMsg(aty, msg)
            }
        })
    }

    /**
     * Handles PayResult on the main thread and ignores a null event. State 0 opens the order
     * detail as MusicType.WAIT_USED (type 1) and closes. State 2 asks whether payment finished.
     * State 3 opens OrderDoneAty and closes. Any other state, 1 included, only dismisses the
     * progress dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayEvent(event: PayResult?) {
        event?.let {
            when (it.state) {
                0 -> {
                    dismissProgressDialog()
                    orderNo?.let { MusicOrderDetailAty.toOpenNewPage(this, it, MusicType.WAIT_USED.type) }
                    finish()
                }
                2 -> {
                    dismissProgressDialog()
                    showPayDialog(this)
                }
                3 -> {
                    dismissProgressDialog()
                    orderNo?.let {
                        OrderDoneAty.toOpenNewPage(this, it)
                    }
                    finish()
                }
                else -> dismissProgressDialog()
            }
        }
    }


    override fun onBackPressed() {
        finish()
    }

    /**
     * Confirm treats the order as paid, opening its detail as WAIT_USED and finishing the page;
     * cancel leaves the user on the payment page.
     */
    private fun showPayDialog(aty: MusicOrderPayAty) {
        DialogUtils.showDialog(
            this, "提示", "您是否已完成支付",
            object : DialogClickListener {
                override fun onConfirm() {
                    orderNo?.let {
                        MusicOrderDetailAty.toOpenNewPage(
                            this@MusicOrderPayAty,
                            it,
                            MusicType.WAIT_USED.type
                        )
                    }
                    aty.finish()
                }

                override fun onCancel() {}

            })
    }

}
