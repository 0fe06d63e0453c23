/*
 * Shows chat settings for one user whose id arrives as an intent extra, and offers clearing the
 * chat history, reporting, following and blacklisting. onCreate sets up the toolbar and the
 * listeners, then loadData fetches the profile. That response fills mUserId and mImId, which every
 * listener reads, so taps made before it arrives do nothing or pass a null id. Blacklist changes
 * go to the app server first and are copied into the IM SDK blacklist only after the server
 * succeeds. isFirst is shared by loadData and the switch listener so that the switch state applied
 * from the profile does not trigger a request.
 */
package com.alrovio.android.valvavan.activity.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.valvavan.csly.event.CloseChatAty
import com.valvavan.csly.view.CommonActionBar
import com.suke.widget.SwitchButton
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.uikit.component.dialog.TUIKitDialog
import com.tencent.uikit.utils.ToastUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.community.ReportActivity
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CircleModel
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import kotlinx.android.synthetic.main.activity_chat_set.*
import org.greenrobot.eventbus.EventBus

class ChatSetActivity : BaseActivity() {
    companion object {
        const val TAG = "PersonalCenterAty"

        private const val EXTRA_DATA = "extra_user_id"
        /**
         * Any non-null id is sent as its toString() text under EXTRA_DATA; a null id starts
         * nothing.
         */
        fun toOpenPage(context: Context, userID: Any?) {
            if (userID != null) {
                context.startActivity(
                    Intent(context, ChatSetActivity::class.java).putExtra(
                        EXTRA_DATA,
                        userID.toString()
                    )
                )
            }
        }
    }

    /**
     * Raw id from the intent, used only to request the profile.
     */
    private var mId: String? = null
    /**
     * IM SDK identifier of the user; it is null until the profile loads, and until then clearing
     * history and the IM blacklist calls are skipped.
     */
    var mImId: String? = null
    /**
     * App server id used for reporting, following and the server blacklist; it is null until the
     * profile loads.
     */
    private var mUserId: Long? = null

    // Skips the switch change caused by applying the loaded blacklist state
    private var isFirst = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       setContentView(R.layout.activity_chat_set)

        // getStringExtra returns null when the extra is absent, and then loadData requests
        // nothing.
        mId = intent.getStringExtra(EXTRA_DATA)
        initBar()
        // Listeners are registered before any data exists, so each one checks the ids for null.
        initListener()
        loadData()
    }

    private fun initBar() {
        tool_bar.hideIcon()
        // The back view is handed to the lambda, and clicking it closes the screen.
        tool_bar.onBack { it.setOnClickListener { finish() } }
        tool_bar.onTitle("聊天详情") {
        }
    }

    private fun initListener() {
        // Clearing history is offered only once mImId is known, and it runs only after the user
        // confirms in the dialog.
        layout1.setOnClickListener {
            mImId?.let { imId ->
                val builder = TUIKitDialog(this)
                builder.builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle("确定要清空聊天记录吗?")
                    .setDialogWidth(0.75f)
                    .setPositiveButton(
                        getString(R.string.sure)
                    ) {
                        // Deletes the one-to-one message history held by the IM SDK for this
                        // identifier.
                        V2TIMManager.getMessageManager().clearC2CHistoryMessage(
                            imId,
                            object : V2TIMCallback {
                                override fun onSuccess() {
                                    ToastUtil.toastShortMessage("已清空")
                                    // Posts a CloseChatAty event for any subscriber before this
                                    // screen finishes.
                                    EventBus.getDefault().post(CloseChatAty())
                                    finish()
                                }

                                // On failure nothing is shown and the screen stays open.
                                override fun onError(code: Int, desc: String) {}

                            })
                    }
                    .setNegativeButton(
                        getString(R.string.cancel)
                    ) {
                    }
                    .show()
            }
        }
        // Passes mUserId as "id", which is null if the profile has not loaded yet.
        layout2.setOnClickListener {
            startActivity(
                Intent(this@ChatSetActivity, ReportActivity::class.java).putExtra(
                    "id",
                    mUserId
                )
            )
        }
        layout_bottom.setOnClickListener {
            mUserId?.run {
                // The row is hidden at once, without waiting for the follow call to finish.
                UIUtils.follow(this@ChatSetActivity, false, this)
                layout_bottom.visibility = View.GONE
            }
        }
        sw3.setOnCheckedChangeListener(
            object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                    // If the profile shows the user as blacklisted, loadData sets the switch to
                    // checked, this callback fires once, and that first call is consumed here. For
                    // a user who is not blacklisted, loadData clears isFirst itself so that the
                    // first real toggle is not swallowed.
                    if (isFirst) {
                        isFirst = false
                        return
                    }
                    mUserId?.run {
                        // Checked adds the user to the blacklist and unchecked removes them. In
                        // both cases a server failure shows its msg and leaves the switch as the
                        // user set it.
                        if (isChecked) {
                            // The fixed "0" argument is passed as is to the server call.
                            UserModel.addBlackList(this, "0") { call,
                                                                state,
                                                                msg ->
                                if (BaseResponse.isSuccessful(state)) {
                                    mImId?.run {
                                        // The SDK takes a list of identifiers, so the single IM id
                                        // is wrapped in a one-element list.
                                        val identifierArray: MutableList<String> = ArrayList()
                                        identifierArray.add(this)
                                        V2TIMManager.getFriendshipManager().addToBlackList(
                                            identifierArray,
                                            object :
                                                V2TIMValueCallback<List<V2TIMFriendOperationResult?>?> {
                                                override fun onSuccess(resultList: List<V2TIMFriendOperationResult?>?) {
                                                    ToastUtils.showMsg(this@ChatSetActivity, "已加入黑名单")
                                                }

                                                // An IM failure after the server succeeded is
                                                // ignored, so the two blacklists can differ.
                                                override fun onError(errCode: Int, errMsg: String?) {}
                                            })
                                    }
                                } else
                                    ToastUtils.showMsg(this@ChatSetActivity, msg)
                            }
                        } else {
                            // Mirror of the add path, with the server call first and then the IM
                            // SDK removal.
                            UserModel.removeBlack(this, "0") { call,
                                                               state,
                                                               msg ->
                                if (BaseResponse.isSuccessful(state)) {
                                    mImId?.run {
                                        val identifierArray: MutableList<String> = ArrayList()
                                        identifierArray.add(this)
                                        V2TIMManager.getFriendshipManager()
                                            .deleteFromBlackList(
                                                identifierArray,
                                                object :
                                                    V2TIMValueCallback<List<V2TIMFriendOperationResult?>?> {
                                                    override fun onSuccess(resultList: List<V2TIMFriendOperationResult?>?) {
                                                        ToastUtils.showMsg(
                                                            this@ChatSetActivity,
                                                            "已移出黑名单"
                                                        )
                                                    }

                                                    override fun onError(errCode: Int, errMsg: String?) {

                                                    }
                                                }
                                            )
                                    }
                                } else
                                    ToastUtils.showMsg(this@ChatSetActivity, msg)
                            }
                        }
                    }
                }
            }
        )
    }

    private fun loadData() {
        showProgressDialog()
        mId?.run {
            // The progress dialog is dismissed first in the callback, whatever the response holds.
            CircleModel.getPersonalInfo(this) { call, state, msg ->
                dismissProgressDialog()
                // call and state are force-unwrapped and throw if null. A null bean after
                // conversion is treated as a missing user.
                val bean = RespToJava.converterToBaseResp(call!!, state!!) as UserInfoEntity?
                if (bean != null) {
                    sw3.isChecked = bean.isBlacklist
                    // For a user who is not blacklisted, isFirst is cleared here instead of in the
                    // switch listener.
                    if (!bean.isBlacklist) {
                        isFirst = false
                    }

                    mUserId = bean.id
                    mImId = bean.imId
                    // The follow row is shown only when followStatus is 1 or 3; any other value
                    // hides it.
                    if (bean.followStatus == 1 || bean.followStatus == 3) {
                        layout_bottom.visibility = View.VISIBLE
                    } else {
                        layout_bottom.visibility = View.GONE
                    }
                } else {
                    ToastUtil.toastShortMessage("该用户不存在!")
                    // A missing user closes the screen after the toast.
                    finish()
                }
            }
        }
    }


}
