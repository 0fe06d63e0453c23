/*
 * Edits one saved real-name audience member (name, ID type and ID number) that arrives through the
 * intent. onCreate reads that record, fills the inputs and sets the current ID type, and then
 * wires the tip link, the type dialog and the confirm button. On confirm, the inputs are validated
 * and a new record holding the edited values is sent along with the original record's id. The page
 * closes only when the update succeeds. toOpenNewPage is the entry point that packs the record
 * under the key onCreate reads.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Context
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
import com.alrovio.android.valvavan.widget.NoLineClickableSpan
import com.alrovio.android.valvavan.x5.ConstantJumpUrl
import com.alrovio.android.valvavan.x5.X5BrowserActivity

class EditAudienceActivity : BaseActivity() {

    /**
     * The ID type sent on save and used in validation; onCreate overwrites the default with the
     * record's type, and the type dialog changes it later.
     */
    private var mViewerType = 1
    private lateinit var entity: CommonAudienceEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_add_audience)
        // The record must be present in the intent as a Serializable under ENTITY_ID, which
        // toOpenNewPage supplies.
        entity = intent.getSerializableExtra(ENTITY_ID) as CommonAudienceEntity
        findViewById<MaxEmsEditText>(R.id.name_input).setText(entity.username)
        findViewById<MaxEmsEditText>(R.id.name_input).setMAX_LENGTH(30)
        mViewerType = entity.cardType
        findViewById<EditText>(R.id.id_num_input).setText(entity.cardNo)
        initView()
        initActionBar()
    }

    private fun initView() {
        // Only type 1 gets its label set here; any other type keeps the label text from the
        // layout.
        if (entity.cardType == 1) {
            findViewById<TextView>(R.id.id_type).text = "身份证"
        }
        val str: String = getString(R.string.add_audience_tip)
        val colorStr = SpannableString(str)
        // Makes the characters of the tip string from index 13 up to but not including 19
        // tappable, opening the real-name page in the in-app browser.
        colorStr.setSpan(object : NoLineClickableSpan() {
            override fun onClick(widget: View) {
                // Repeated taps in quick succession are ignored, so the page opens only once.
                if (BaseClickUtils.isFastClick()) {
                    return
                }
                if (widget is TextView) {
                    widget.highlightColor = resources.getColor(R.color.transparent)          // 设置点击后的颜色为透明
                    X5BrowserActivity.toOpenNewPage(this@EditAudienceActivity, ConstantJumpUrl.AUTH_REALNAME_URL)
                }
            }
        },13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Colours the same 13 to 19 range; 33 is the value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so
        // both spans use the same flag.
        colorStr.setSpan(ForegroundColorSpan(resources.getColor(R.color.common_bb9957,null)),13,19,33)
        findViewById<TextView>(R.id.confirm_tip).text = colorStr
        // Without LinkMovementMethod, taps on the TextView would not reach the clickable span.
        findViewById<TextView>(R.id.confirm_tip).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.id_type).setOnClickListener {
            // Closing the keyboard first keeps it from covering the type dialog.
            hideKeyboard()
            DialogUtils.showIdTypeSelectView(this) { idTypeEntity ->
                findViewById<TextView>(R.id.id_type).text = idTypeEntity.name
                // Switching away from type 1 also drops the 18-character length rule in
                // saveViewer.
                mViewerType = idTypeEntity.id
            }
        }
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            saveViewer()
        }
    }

    private fun initActionBar() {
        findViewById<CommonActionBar>(R.id.toolbar).onBack {
            it.setOnClickListener { finish() }
        }
        findViewById<CommonActionBar>(R.id.toolbar).onTitle("修改实名观演人"){
        }
        findViewById<CommonActionBar>(R.id.toolbar).hideIcon()
    }

    private fun saveViewer() {
        // Trimming with it <= ' ' strips control characters as well as spaces from both ends.
        val viewerName = findViewById<MaxEmsEditText>(R.id.name_input).text.toString().trim { it <= ' ' }
        val viewerCardNo = findViewById<EditText>(R.id.id_num_input).text.toString().trim { it <= ' ' }
        // For example, a type 1 number of 17 characters is rejected, while for any other type a
        // non-empty number is enough.
        if (TextUtils.isEmpty(viewerName) || TextUtils.isEmpty(viewerCardNo) || (mViewerType == 1 && viewerCardNo.length != 18)) {
            ToastUtils.showMsg(this, "请填写正确信息")
            return
        }
        showProgressDialog()
        val userInfo = SharePreferenceUtil.getToken()
        // A fresh record carries only the edited fields, and entity.id passed alongside it
        // identifies which saved record is updated.
        val tempInfo = CommonAudienceEntity()
        tempInfo.username = viewerName
        tempInfo.cardNo = viewerCardNo
        tempInfo.cardType = mViewerType
        UserModel.saveViewer(Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(tempInfo))!!, entity.id) { s, p, _ ->
            dismissProgressDialog()
            val response = RespToJava.convertToVoidResp(s, p!!)
            // On any other result, the dialog closes and the page stays open with no message.
            if (response != null && BaseResponse.isSuccessful(p)) {
                ToastUtils.showMsg(this, "修改常用观演人成功")
                finish()
            }
        }
    }

    companion object {
        /**
         * Shared by toOpenNewPage and onCreate, so the extra is written and read under the same
         * key.
         */
        private const val ENTITY_ID = "entity"
        private const val TAG = "EditAudienceActivity"
        fun toOpenNewPage(context: Context, entity: CommonAudienceEntity) {
            context.startActivity(Intent(context, EditAudienceActivity::class.java)
                .putExtra(ENTITY_ID, entity))
        }
    }
}
