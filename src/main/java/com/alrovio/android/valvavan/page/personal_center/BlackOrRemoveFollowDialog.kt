/*
 * Bottom sheet that lets the user report, unfollow, or add to or remove from the blacklist one
 * user, and has a cancel row. Callers chain setUserId and setBlackStatus; each stores its flag and
 * also updates the view if it already exists. onCreateView applies the same flags again, so the
 * setters work whether they run before or after the view is built. onClick drops fast repeat taps
 * and then acts on the view id; the blacklist actions dismiss only when the server callback
 * returns.
 */
package com.alrovio.android.valvavan.page.personal_center

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.luck.picture.lib.entity.LocalMedia
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.dialog.AbsTransparentBottomDialog
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.ReportActivity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils

class BlackOrRemoveFollowDialog : AbsTransparentBottomDialog(), View.OnClickListener {

    interface OnClickItemListener {
        fun onClickItem(position: Int, result: MutableList<LocalMedia>)
    }


    companion object {
        const val TAG = "PublishPreviewDialog"
    }

    /**
     * Null until onCreateView runs, which is why the setters use safe calls.
     */
    private var blackView: TextView? = null
    private var focusView: TextView? = null

    /**
     * User id sent with the report, unfollow and blacklist requests; it stays 0 until setUserId is
     * called.
     */
    var mUserId = 0L

    var isFocus = true

    /**
     * Defaults to true, so unless setBlackStatus(false) is called, the third row reads as
     * un-blacklist and a tap removes the user.
     */
    var isBlack = true

    /**
     * Only hides the unfollow row when isFocus is false; a later true does not show it again.
     */
    fun setUserId(id: Long,isFocus:Boolean): BlackOrRemoveFollowDialog {
        this.mUserId = id
        this.isFocus=isFocus
        if (!isFocus)
            focusView?.visibility=View.GONE
        return this
    }

    /**
     * Only changes the text when isBlack is true; false leaves the layout's own text.
     */
    fun setBlackStatus(isBlack:Boolean): BlackOrRemoveFollowDialog {
        this.isBlack=isBlack
        if (isBlack)
            blackView?.text="取消拉黑"
        return this

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_user_info_bottom, container, false)



        view.findViewById<TextView>(R.id.item1).setOnClickListener(this)

        focusView = view.findViewById(R.id.item2)

        blackView = view.findViewById(R.id.item3)

        // Setters called before this point only stored their flags, so the views get them here.
        if (!isFocus)
            focusView?.visibility=View.GONE

        if (isBlack)
            blackView?.text="取消拉黑"

        focusView?.setOnClickListener(this)

        view.findViewById<TextView>(R.id.item3).setOnClickListener(this)

        view.findViewById<TextView>(R.id.dialog_publish_cancel).setOnClickListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onClick(v: View?) {
        if (BaseClickUtils.isFastClick()) return
        v?.let {
            when (it.id) {
                R.id.dialog_publish_cancel -> {
                    dismiss()
                }
                R.id.item1 -> {
                    // ReportActivity gets the user id as a Long extra named "id".
                    requireContext().startActivity(
                        Intent(
                            requireContext(),
                            ReportActivity::class.java
                        ).putExtra("id", mUserId)
                    )
                    dismiss()
                }
                R.id.item2 -> {
                    UIUtils.follow(requireContext(), false, mUserId)
                    // The dialog closes right after the follow call starts, without waiting for a
                    // result.
                    dismiss()

                }
                R.id.item3 -> {
                    // 根据当前拉黑状态加入或移出黑名单
                    if (!isBlack) {
                        UserModel.addBlackList(mUserId, "0") { result:Any?, code:Int?, msg:String? ->
                            val ctx = context ?: return@addBlackList
                            if (BaseResponse.isSuccessful(code)) {
                                ToastUtils.showMsg(ctx, "已加入黑名单")
                            } else {
                                ToastUtils.showMsg(ctx, msg)

                            }
                            dismiss()
                        }
                    } else {
                        UserModel.removeBlack(mUserId, "0") { result: Any?, code: Int?, msg: String? ->
                            val ctx = context ?: return@removeBlack
                            if (BaseResponse.isSuccessful(code)) {
                                ToastUtils.showMsg(ctx, "已从黑名单移除")
                            } else {
                                ToastUtils.showMsg(ctx, msg)

                            }
                            dismiss()
                        }

                    }

                }
                else -> {

                }

            }
        }

    }

}
