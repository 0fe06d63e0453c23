/*
 * Adds a frequently used attendee: the user enters a name and an ID number, picks a document type,
 * ticks an agreement checkbox and submits. initView wires the confirm button, the tappable
 * agreement tip and the type picker, and initActionBar sets up the toolbar. saveViewer checks the
 * input, builds a request entity and sends it through UserModel. The chosen type is kept in
 * mViewerType, which the picker callback writes and saveViewer reads. On a successful response the
 * screen shows a toast and closes.
 */
package com.alrovio.android.valvavan.activity.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.valvavan.csly.ext.hideKeyboard
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.CommonActionBar
import com.valvavan.csly.view.MaxEmsEditText
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.entity.CommonAudienceEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.DrawableCenterCheckbox
import com.alrovio.android.valvavan.widget.NoLineClickableSpan
import com.alrovio.android.valvavan.x5.ConstantJumpUrl
import com.alrovio.android.valvavan.x5.X5BrowserActivity

/**
 * 新增常用观演人
 */
class AddCommonAudienceActivity : BaseActivity() {
    /**
     * Only the type picker callback changes this. saveViewer reads it for the length rule and
     * sends it as cardType.
     */
    private var mViewerType = 1//证件类型，默认身份证

    companion object {
        /**
         * When activity is null nothing happens, so callers need not check it first.
         */
        fun startAddCommonAudienceActivity(activity: Activity?) {
            activity?.startActivity(Intent(activity, AddCommonAudienceActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_add_audience)
        initView()
        initActionBar()
    }

    private fun initView() {
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            // Taps inside BaseClickUtils' fast-click window are dropped, so one press cannot send
            // the request twice.
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            saveViewer()
        }
        val readTipStr = getString(R.string.add_audience_tip)
        val readTipSpanStr = SpannableString(readTipStr)
        // Only characters 13 to 19 of the tip text become clickable and coloured, so the offsets
        // must stay within that string resource's length or setSpan throws.
        readTipSpanStr.setSpan(object: NoLineClickableSpan() {
            override fun onClick(widget: View) {
                if (BaseClickUtils.isFastClick()) {
                    return
                }
                if (widget is TextView) {
                    // A transparent highlight stops the tapped words from keeping a coloured press
                    // background.
                    widget.highlightColor = resources.getColor(R.color.transparent)
                    X5BrowserActivity.toOpenNewPage(this@AddCommonAudienceActivity, ConstantJumpUrl.AUTH_REALNAME_URL)
                }
            }
        }, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        readTipSpanStr.setSpan(ForegroundColorSpan(resources.getColor(R.color.common_bb9957, null)), 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.confirm_tip).text = readTipSpanStr
        // LinkMovementMethod lets the TextView pass taps to the clickable span, so without it the
        // link would not respond.
        findViewById<TextView>(R.id.confirm_tip).movementMethod = LinkMovementMethod.getInstance()

        findViewById<TextView>(R.id.id_type).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // The keyboard is hidden before the picker opens so it does not cover the dialog.
            this@AddCommonAudienceActivity.hideKeyboard(it)
            DialogUtils.showIdTypeSelectView(this@AddCommonAudienceActivity) { selectEntity ->
                findViewById<TextView>(R.id.id_type).text = selectEntity.name
                mViewerType = selectEntity.id
            }
        }

    }

    private fun initActionBar() {
        findViewById<CommonActionBar>(R.id.toolbar).onBack {
            it.setOnClickListener { finish() }
        }
        findViewById<CommonActionBar>(R.id.toolbar).onTitle("新增实名观演人") {}
        findViewById<CommonActionBar>(R.id.toolbar).hideIcon()
    }

    private fun saveViewer() {
        // Nothing is checked or sent unless the agreement box is ticked.
        if (findViewById<DrawableCenterCheckbox>(R.id.pay_checkbox).isChecked) {
            val realName = findViewById<MaxEmsEditText>(R.id.name_input).text?.trim().toString()
            val tmpIdn = findViewById<EditText>(R.id.id_num_input).text.toString()
            // Leading and trailing characters with code 32 or less are stripped, which covers
            // spaces, tabs and line breaks in a pasted number.
            val idNum = tmpIdn.trim { it.code <= 32 }
            if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNum)) {
                ToastUtils.showMsg(this@AddCommonAudienceActivity, "请填写正确信息")
                return
            }
            // The length rule applies only to type 1. For example, 17 characters with type 1 is
            // rejected, while any non-empty number passes for the other types.
            if ((mViewerType == 1) && (idNum.length != 18)) {
                ToastUtils.showMsg(this@AddCommonAudienceActivity, "请填写正确信息")
                return
            }

            showProgressDialog()
            SharePreferenceUtil.getToken()
            val paramEntity = CommonAudienceEntity()
            paramEntity.username = realName
            paramEntity.cardNo = idNum
            paramEntity.cardType = mViewerType
            // The entity is turned into a JSON string and parsed back into a JsonObject, because
            // saveViewer takes a JsonObject body.
            val data = Utils.convertObjectToStr(paramEntity)
            UserModel.saveViewer(Utils.convertStrToObject(JsonObject::class.java, data)!!) { data, code, msg ->
                dismissProgressDialog()
                // When the conversion returns null, the callback stops here and shows no toast.
                RespToJava.convertToVoidResp(data, code!!) ?: return@saveViewer
                    if (BaseResponse.isSuccessful(code)) {
                        //上报成功
                        ToastUtils.showMsg(this, "添加常用观演人成功")
                        finish()
                    } else {
                        msg?.let { ToastUtils.showMsg(this@AddCommonAudienceActivity, it) }
                    }
            }
        } else {
            ToastUtils.showMsg(this, "请阅读并同意协议")
        }

    }

}
