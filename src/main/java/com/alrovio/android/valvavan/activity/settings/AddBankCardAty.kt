/*
 * A card number is identified by the server when its field loses focus and again before saving,
 * with the last answer cached per number so an unchanged number is not looked up twice. Saving
 * goes only through a successful lookup, whose bank id, name and card type are sent along with the
 * typed number, holder name and phone.
 */
package com.alrovio.android.valvavan.activity.settings

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.entity.BankCardInfoEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.valvavan.csly.view.CommonActionBar

/**
 * 添加银行卡: the card number is looked up for its bank and type once it is entered, then the card
 * is saved with the holder's name and phone.
 */
class AddBankCardAty : BaseActivity() {

    private var mCardInfo: BankCardInfoEntity? = null
    /**
     * The number mCardInfo belongs to; the cache is used only while the two match.
     */
    private var mCardInfoNo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank_card)
        findViewById<CommonActionBar>(R.id.toolbar).apply {
            onBack { it.setOnClickListener { finish() } }
            onTitle("添加银行卡") { }
            hideIcon()
        }
        val cardNo = findViewById<EditText>(R.id.input_num)
        cardNo.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) lookUp(cardNo.text.toString().trim()) { }
        }
        findViewById<TextView>(R.id.submit).setOnClickListener {
            val no = cardNo.text.toString().trim()
            val name = findViewById<EditText>(R.id.name_input).text.toString().trim()
            val phone = findViewById<EditText>(R.id.phone_input).text.toString().trim()
            // The phone check is length only: 11 characters of any kind pass.
            if (TextUtils.isEmpty(no) || TextUtils.isEmpty(name) || phone.length != 11) {
                ToastUtils.showMsg(this, "请正确填写信息")
                return@setOnClickListener
            }
            // Saving waits for the lookup, so an unrecognised number shows its error and never
            // reaches save.
            lookUp(no) { info -> save(info, no, name, phone) }
        }
    }

    /** Finds the bank of a card number, once per number. */
    private fun lookUp(no: String, next: (BankCardInfoEntity) -> Unit) {
        if (no.isEmpty()) return
        // A cached answer for the same number calls next at once without a request; an empty
        // number does nothing at all, not even a toast.
        mCardInfo?.takeIf { mCardInfoNo == no }?.let { next(it); return }
        showProgressDialog()
        UserModel.getBankCardInfo(SharePreferenceUtil.getToken() ?: "", no) { data, code, msg ->
            dismissProgressDialog()
            // Null data or code become "" and 400, and a null result leads to the error toast.
            val info = RespToJava.converterToBaseResp<BankCardInfoEntity>(data ?: "", code ?: 400)
            if (info != null) {
                mCardInfo = info
                mCardInfoNo = no
                // A missing bank name or type shows as blank around the space.
                findViewById<TextView>(R.id.bank_name).text = "${info.bank_name ?: ""} ${info.card_type ?: ""}"
                next(info)
            } else {
                ToastUtils.showMsg(this, if (TextUtils.isEmpty(msg)) "无法识别该卡号" else msg)
            }
        }
    }

    private fun save(info: BankCardInfoEntity, no: String, name: String, phone: String) {
        showProgressDialog()
        UserModel.saveBank(SharePreferenceUtil.getToken() ?: "", "", info.bank_id ?: "", info.bank_name ?: "",
            no, name, info.card_type ?: "", phone) { _, code, msg ->
            dismissProgressDialog()
            if (BaseResponse.isSuccessful(code)) {
                ToastUtils.showMsg(this, "添加成功")
                finish()
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }
}
