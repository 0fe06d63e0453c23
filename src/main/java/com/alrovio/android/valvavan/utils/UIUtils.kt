/*
 * Collects UI helpers that add drawable dividers to RecyclerViews, build bottom sheet dialogs with
 * transparent backgrounds, and gate user actions on a stored login token. Each action helper
 * (follow, shield, collection, goodComments) first calls withAuth, which posts a ToLoginEvent when
 * no token is stored. It then calls the matching model request and reports the server result
 * through ToastUtils. follow also posts FollowCompleted after every response and adjusts the
 * app-wide follow count on success.
 */
package com.alrovio.android.valvavan.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvavan.csly.event.FollowCompleted
import com.valvavan.csly.event.ToLoginEvent
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.ValvavanApplication
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CircleModel
import com.alrovio.android.valvavan.net.model.UserActionModel
import com.alrovio.android.valvavan.net.model.UserModel
import org.greenrobot.eventbus.EventBus

object UIUtils {

    /**
     * Holds ten drawable ids in order, so a zero-based index i selects board icon i+1. An index of
     * 10 or more is out of range.
     */
    val ScoreBoardNum: MutableList<Int> = mutableListOf(R.drawable.icon_fans_board_1, R.drawable.icon_fans_board_2,
            R.drawable.icon_fans_board_3, R.drawable.icon_fans_board_4,
            R.drawable.icon_fans_board_5, R.drawable.icon_fans_board_6,
            R.drawable.icon_fans_board_7, R.drawable.icon_fans_board_8,
            R.drawable.icon_fans_board_9, R.drawable.icon_fans_board_10)

    /**
     * The !! throws if the drawable can't be resolved. Each call appends another decoration, so
     * calling this twice on one RecyclerView draws every divider twice.
     */
    fun withRecyclerViewDivider(recyclerView: RecyclerView, context: Context) {
        val dividerDecoration = DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL)
        val drawable = AppCompatResources.getDrawable(context, R.drawable.home_live_divider)!!
        dividerDecoration.setDrawable(drawable)
        recyclerView.addItemDecoration(dividerDecoration)
    }

    fun with1DpRecyclerViewDivider(recyclerView: RecyclerView, context: Context) {
        val dividerDecoration = DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL)
        val drawable = AppCompatResources.getDrawable(context, R.drawable.rececylerview_thin_divider)!!
        dividerDecoration.setDrawable(drawable)
        recyclerView.addItemDecoration(dividerDecoration)
    }

    /**
     * HORIZONTAL orientation draws the divider between items laid out side by side rather than
     * stacked.
     */
    fun withRecyclerViewHDivider(recyclerView: RecyclerView, context: Context) {
        val dividerDecoration = DividerItemDecoration(context,
                DividerItemDecoration.HORIZONTAL)
        val drawable = AppCompatResources.getDrawable(context, R.drawable.home_live_divider)!!
        dividerDecoration.setDrawable(drawable)
        recyclerView.addItemDecoration(dividerDecoration)
    }

    fun newBottomWindow(context: Context, contentView: View): BottomSheetDialog {
        val result = BottomSheetDialog(context, R.style.BottomSheetEdit)
        // If the container isn't found, this step does nothing. The content view's parent is also
        // made transparent after setContentView below.
        result.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let {
            it.setBackgroundResource(android.R.color.transparent)
        }

        result.setContentView(contentView)
        // After setContentView the content view has a parent inside the sheet. The cast throws if
        // that parent is null or isn't a ViewGroup, and the catch only prints the trace, so the
        // dialog is still returned.
        try {
            val parent = contentView.parent as ViewGroup
            parent.setBackgroundResource(android.R.color.transparent)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return result
    }

    /**
     * Only the presence of a stored token counts as logged in. When it is absent, this posts
     * ToLoginEvent on the default EventBus for subscribers to handle and returns false.
     */
    fun withAuth(context: Context? = null) : Boolean {
        return if (SharePreferenceUtil.token == null) {
            EventBus.getDefault().post(ToLoginEvent())
            false
        } else
            true
    }

    /**
     * Without a token this returns false and, through withAuth, also posts ToLoginEvent.
     */
    fun userInfoIsComplete() : Boolean {
        return if (withAuth())
            SharePreferenceUtil.completeInfo
        else
            false
    }

    /**
     * Example: following user 42 posts FollowCompleted(42). If the code is successful, it then
     * adds 1 to the follow count and toasts the followed message; otherwise it shows the server
     * hint. Unfollowing works the same way through deleteFans, subtracting 1.
     */
    fun follow(context: Context, isChecked: Boolean, userID: Long) {
        if (withAuth(context)) {
            if (SharePreferenceUtil.token != null) {
                if (isChecked) {
                    UserActionModel.addFans(userID) { _, code, hint ->
                        EventBus.getDefault().post(FollowCompleted(userID))
                        if (BaseResponse.isSuccessful(code)) {
                            ValvavanApplication.addFollowCount(1)
                            ToastUtils.showMsg(context, "已关注")
                        } else
                            ToastUtils.showMsg(context, hint)
                    }
                } else {
                    UserActionModel.deleteFans(userID) { _, code, hint ->
                        EventBus.getDefault().post(FollowCompleted(userID))
                        if (BaseResponse.isSuccessful(code)) {
                            ValvavanApplication.addFollowCount(-1)
                            ToastUtils.showMsg(context, "成功取消关注")
                        } else
                            ToastUtils.showMsg(context, hint)
                    }
                }
            }
        }
    }

    /**
     * Only isChecked true sends a request, and false does nothing. The id and type string are
     * passed to addBlackList unchanged.
     */
    fun shield(context: Context, isChecked: Boolean, id: Long, type: String) {
        withAuth(context)?.let {
            if (SharePreferenceUtil.token != null) {
                if (isChecked) {
                    UserModel.addBlackList(id, type) { _, code, hint ->
                        if (BaseResponse.isSuccessful(code)) {
                            ToastUtils.showMsg(context, "屏蔽成功")
                        } else
                            ToastUtils.showMsg(context, hint)
                    }
                }
            }
        }
    }

    /**
     * Type 3 uses the dedicated night favorite endpoints. Any other type uses the generic ones
     * with a fixed second argument of 1, so the caller's type isn't forwarded there. Example:
     * (ctx, true, 7, 3) calls favoriteNight(7), while (ctx, true, 7, 2) calls addFavorite(7, 1).
     */
    fun collection(context: Context, isChecked: Boolean, id: Long, type: Int) {
        if (withAuth(context)) {
            if (SharePreferenceUtil.token != null) {
                if (isChecked) {
                    if (type == 3) {
                        UserModel.favoriteNight(id) { _, code, hint ->
                            if (BaseResponse.isSuccessful(code)) {
                                ToastUtils.showMsg(context, "收藏成功")
                            } else
                                ToastUtils.showMsg(context, hint)
                        }
                    } else {
                        UserModel.addFavorite(id, 1) { _, code, hint ->
                            if (BaseResponse.isSuccessful(code)) {
                                ToastUtils.showMsg(context, "收藏成功")
                            } else
                                ToastUtils.showMsg(context, hint)
                        }
                    }
                } else {
                    if (type == 3) {
                        UserModel.deleteFavoriteNight(id) { _, code, hint ->
                            if (BaseResponse.isSuccessful(code)) {
                                ToastUtils.showMsg(context, "取消收藏成功")
                            } else
                                ToastUtils.showMsg(context, hint)
                        }
                    } else {
                        UserModel.deleteFavorite(id, 1) { _, code, hint ->
                            if (BaseResponse.isSuccessful(code)) {
                                ToastUtils.showMsg(context, "取消收藏")
                            } else
                                ToastUtils.showMsg(context, hint)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends toGood or toCancelGood with type, wID and the nullable commentID as given. Only
     * failures produce a toast, and success stays silent.
     */
    fun goodComments(context: Context, isChecked: Boolean, type: String, wID: Long, commentID: Long?, textView: TextView) {
        if (withAuth(context)) {
            if (SharePreferenceUtil.token != null) {
                if (isChecked) {
                    CircleModel.toGood(type, wID, commentID) { _, code, hint ->
                        if (!BaseResponse.isSuccessful(code)) {
                            ToastUtils.showMsg(context, hint)
                        }
                    }
                } else {
                    CircleModel.toCancelGood(type, wID, commentID) { _, code, hint ->
                        if (!BaseResponse.isSuccessful(code)) {
                            ToastUtils.showMsg(context, hint)
                        }
                    }
                }
            }
        }
    }

}
