/*
 * Shows the paged list of users who liked the item whose id arrives as an intent extra, and lets
 * the viewer follow or unfollow each one. getData fetches page basePage in batches of 20 through
 * CircleModel. It clears rows on page 1, turns load-more off once a page comes back empty, and
 * puts the server total in the title. Follow taps from the adapter go to addFans or deleteFans,
 * which call UserModel and, on success, write the new status into that row and redraw the list.
 * mWid is set before super.onCreate runs.
 */
package com.alrovio.android.valvavan.activity.community

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.valvavan.csly.entity.SimpleUserInfoEntity
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.view.BaseListActivity
import com.alrovio.android.valvavan.adapter.ClubPeopleAdapter
import com.alrovio.android.valvavan.adapter.LikesListAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CircleModel
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.ToastUtils

/**
 * 点赞列表页
 */
class LikesListActivity : BaseListActivity() {
    /**
     * This is assigned only in setAdapter. addFans, deleteFans and getData all use it, so
     * setAdapter must run before them.
     */
    private lateinit var adapter: LikesListAdapter
    override fun getMTitle(): String = "点赞"
    override fun getItemDecoration(): RecyclerView.ItemDecoration? = null


    override fun setAdapter(): RecyclerView.Adapter<*> {
        adapter = LikesListAdapter(this)
        adapter.setFollowClickListener(
                object : ClubPeopleAdapter.FollowListener {
                    // false means unfollow and true means follow. status is passed through
                    // unchanged and stored as followState only if the request succeeds.
                    override fun follow(position: Int, isFollow: Boolean, status: Int) {
                        if (!isFollow) {
                            deleteFans(position, status)
                        } else {
                            addFans(position, status)
                        }
                    }
                })
        return adapter

    }

    private fun addFans(position: Int, status: Int) {
        val userId = (adapter.data[position] as SimpleUserInfoEntity).userId
        // A row without a userId is ignored: no request is sent and no dialog is shown.
        if (userId != null) {
            showProgressDialog()
            UserModel.addFans(userId.toLong(),
                    { t, u, msg ->
                        dismissProgressDialog()
                        // If the conversion returns null, a generic failure toast is shown; if it
                        // is non-null but unsuccessful, the server's msg is shown. The dialog is
                        // dismissed first in every case.
                        RespToJava.convertToVoidResp(t, u!!)?.also {
                            if (BaseResponse.isSuccessful(u)) {
                                ToastUtils.showMsg(this, "已关注")
                                (adapter.data[position] as SimpleUserInfoEntity).followState = status
                                // The whole list is redrawn so the changed row shows its new
                                // follow state.
                                adapter.notifyDataSetChanged()
                            } else {
                                ToastUtils.showMsg(this, msg!!)
                            }
                        } ?: run {
                            ToastUtils.showMsg(this@LikesListActivity, "关注失败")
                        }

                    })
        }
    }

    /**
     * Mirrors addFans, with the delete call and the unfollow toasts.
     */
    private fun deleteFans(position: Int, status: Int) {
        val userId = (adapter.data[position] as SimpleUserInfoEntity).userId
        if (userId != null) {
            showProgressDialog()
            UserModel.deleteFans(userId.toLong(), { t, u, msg ->
                dismissProgressDialog()
                RespToJava.convertToVoidResp(t, u!!)?.also {
                    if (BaseResponse.isSuccessful(u)) {
                        ToastUtils.showMsg(this, "已取消关注")
                        (adapter.data[position] as SimpleUserInfoEntity).followState = status
                        adapter.notifyDataSetChanged()
                    } else {
                        ToastUtils.showMsg(this, msg!!)
                    }
                } ?: run {
                    ToastUtils.showMsg(this@LikesListActivity, "取消关注失败")
                }

            })
        }
    }


    override fun getData() {
        // mWid is never null after onCreate, because a missing extra reads as 0, so the list for
        // id 0 is requested in that case.
        mWid?.let {
            CircleModel.getLikesList(
                    it,
                    "$basePage",
                    "20",
                    { t, u, msg ->
                        recyclerView.loadMoreComplete()
                        recyclerView.refreshComplete()
                        if (BaseResponse.isSuccessful(u)) {
                            val data = (t as BaseDataListResp<SimpleUserInfoEntity>).data
                            // Page 1 is a refresh: old rows are cleared, and load-more is
                            // re-enabled in case an earlier empty page turned it off.
                            if (basePage == 1) {
                                adapter.clearData()
                                recyclerView.setLoadingMoreEnabled(true)
                            }
                            // For example, with 45 likes and basePage rising by one per load,
                            // pages 1 and 2 return 20 rows, page 3 returns 5 and loading
                            // continues, and page 4 returns 0, which turns load-more off.
                            if (data.list.size == 0) {
                                recyclerView.setLoadingMoreEnabled(false)
                            }
                            adapter.addData(data.list)
                            // The title uses the server's total, not the number of rows loaded so
                            // far.
                            updateTitle("点赞(${data.total})")
                        }
                    })
        }
    }

    var mWid: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extra is read before super.onCreate, so mWid is already set if base-class setup
        // calls getData.
        mWid = intent.getLongExtra(EXTRA_DATA, 0)
        super.onCreate(savedInstanceState)
    }

    companion object {
        const val EXTRA_DATA = "extra_data"
        fun open(context: Context, wID: Long) {
            // wID is stored as a Long extra under EXTRA_DATA, which is the key onCreate reads
            // back.
            context.startActivity(Intent(context, LikesListActivity::class.java).putExtra(EXTRA_DATA, wID))
        }
    }

}
