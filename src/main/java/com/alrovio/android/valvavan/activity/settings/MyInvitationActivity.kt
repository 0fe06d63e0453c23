/*
 * Shows a paged list of users from the invitation endpoint and lets the viewer follow or unfollow
 * each one. The base list screen calls setAdapter and getData. getData fills mData and hands it to
 * the adapter. Taps on the adapter's follow button route to addFans or deleteFans. These call
 * UserModel and, on success, write the new status into the matching mData entry and redraw the
 * list. The position from the adapter indexes straight into mData, so both must hold the same list
 * in the same order.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.view.BaseListActivity
import com.tencent.uikit.utils.ToastUtil
import com.alrovio.android.valvavan.LoginAty
import com.alrovio.android.valvavan.adapter.ClubPeopleAdapter
import com.alrovio.android.valvavan.adapter.MyFansAdapter
import com.alrovio.android.valvavan.entity.FollowUserEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils

class MyInvitationActivity : BaseListActivity() {

    private lateinit var  mAdapter: MyFansAdapter

    override fun getItemDecoration(): RecyclerView.ItemDecoration? = null

    override fun getMTitle(): String = "推荐人"

    private val mData: MutableList<FollowUserEntity> = ArrayList()

    override fun setAdapter(): RecyclerView.Adapter<*> {
        mAdapter = MyFansAdapter(this)

        // isFollow false means the tap unfollows, and true means it follows. Status is stored on
        // the item only after the request succeeds.
        mAdapter.setFollowClickListener(object : ClubPeopleAdapter.FollowListener {
            override fun follow(position: Int, isFollow: Boolean, status: Int) {
                if (!isFollow) {
                    deleteFans(position, status)
                } else {
                    addFans(position, status)
                }
            }

        })
        return mAdapter
    }

    /**
     * 关注
     */
    private fun addFans(position: Int, status: Int) {
        // A signed-out user is sent to the login screen, and no request or progress dialog is
        // started.
        if (!SharePreferenceUtil.isLogin()) {
            startActivity(Intent(this, LoginAty::class.java))
            return
        }
        showProgressDialog()
        SharePreferenceUtil.getToken()
        // The dialog is dismissed first in the callback, so it closes on every outcome.
        UserModel.addFans(mData[position].userId) { o: Any?, code: Int?, message: String? ->
            dismissProgressDialog()
            // A null conversion shows the generic failure text. A converted response with an
            // unsuccessful code shows the server's message instead.
            val baseResult = RespToJava.convertToVoidResp(o, code!!)
            if (baseResult != null) {
                if (BaseResponse.isSuccessful(code)) {
                    ToastUtils.showMsg(this, "已关注")
                    // Only the local item changes. notifyDataSetChanged then redraws every row.
                    mData.get(position).followStatus = status
                    mAdapter.notifyDataSetChanged()
                } else {
                    ToastUtils.showMsg(this, message!!)
                }
            } else {
                ToastUtils.showMsg(this, "关注失败")
            }
        }
    }

    /**
     * 取消关注
     */
    private fun deleteFans(position: Int, status: Int) {
        if (!SharePreferenceUtil.isLogin()) {
            startActivity(Intent(this, LoginAty::class.java))
            return
        }
        showProgressDialog()
        SharePreferenceUtil.getToken()
        // Same flow as addFans, with the unfollow request and texts.
        UserModel.deleteFans(mData[position].userId) { o: Any?, code: Int?, message: String? ->
            dismissProgressDialog()
            val baseResult = RespToJava.convertToVoidResp(o, code!!)
            if (baseResult != null) {
                if (BaseResponse.isSuccessful(code)) {
                    ToastUtils.showMsg(this, "已取消关注")
                    mData.get(position).followStatus = status
                    mAdapter.notifyDataSetChanged()
                } else {
                    ToastUtils.showMsg(this, message!!)
                }
            } else {
                ToastUtils.showMsg(this, "取消关注失败")
            }
        }
    }

    override fun getData() {

        // basePage comes from the base list screen. Page 1 clears mData first, so a refresh
        // replaces the list, while later pages append. For example, loading page 1 with 10 users
        // and then page 2 with 5 leaves 15.
        UserModel.getInvitationCode(basePage) { o, code, s ->
            if (BaseResponse.isSuccessful(code)) {
                val fansResp = (o as BaseDataListResp<FollowUserEntity>).data.list
                if (basePage == 1) mData.clear()
                mData.addAll(fansResp)
                // The adapter is given mData itself, the same list the follow callbacks index
                // into.
                mAdapter.setData(mData)
            }else{
                // On failure, mData and the shown list are left as they were.
                ToastUtil.toastShortMessage(s)
            }
        }
    }
}
