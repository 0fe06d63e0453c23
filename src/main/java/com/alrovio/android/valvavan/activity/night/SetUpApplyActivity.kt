/*
 * Lists the applications to one group, named by the "id" intent extra, in pages of 10, and lets
 * the user accept or refuse each one. initView sets up the toolbar, the list, the loading listener
 * and the row actions. onRefresh sets basePage to 1 and onLoadMore increments it, and both then
 * call getData, which replaces or extends mDatas. acceptGroup sends a decision and, on success,
 * changes the status of that row locally and redraws the list without loading it again.
 */
package com.alrovio.android.valvavan.activity.night

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.net.BaseListResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.adapter.SetUpApplyListAdapter
import com.alrovio.android.valvavan.entity.GroupApplyEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_set_up_apply.*

class SetUpApplyActivity : BaseActivity() {

    private lateinit var mAdapter: SetUpApplyListAdapter
    // -1 means no group id was passed, and it is also the default given to getLongExtra.
    private var mId = -1L
    // Holds every page loaded so far and is cleared whenever basePage is 1.
    private var mDatas = mutableListOf<GroupApplyEntity>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_up_apply)
        initView()
        // Read before recyclerview.refresh() so the first request, made through the loading
        // listener, carries the group id.
        mId = intent.getLongExtra("id", -1)
        recyclerview.refresh()
    }

    private fun initView() {
        tool_bar.hideIcon()
        tool_bar.onBack { it.setOnClickListener { finish() } }
        tool_bar.onTitle("申请列表") {}
        var manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerview.layoutManager = manager

        mAdapter = SetUpApplyListAdapter(this)
        recyclerview.setAdapter(mAdapter)

        recyclerview.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                recyclerview.refreshComplete()
                basePage = 1
                getData()
            }

            override fun onLoadMore() {
                recyclerview.loadMoreComplete()
                basePage++
                getData()
            }
        })

        // A row click opens the applicant's profile, while accept and refuse pass 1 or 2 as the
        // decision to acceptGroup.
        mAdapter.setItemClickListener(object : SetUpApplyListAdapter.ApplyListener {
            override fun onItemClick(position: Int, data: GroupApplyEntity) {
                PersonalCenterAty.toOpenPage(this@SetUpApplyActivity, data.applyUser?.id)

            }

            override fun accept(position: Int, data: GroupApplyEntity) {
                acceptGroup(1, data.id, position)
            }

            override fun refuse(position: Int, data: GroupApplyEntity) {
                acceptGroup(2, data.id, position)
            }

        })
    }

    private fun getData() {
        // Requests page basePage with 10 entries per page.
        CommonModel.getGroupApplyMember(mId, basePage, 10) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                var it = (data as BaseListResp<GroupApplyEntity>).data
                // Only an empty page turns load-more off. For example, with 25 applications the
                // pages hold 10, 10 and 5 rows, and the fourth request returns nothing and stops
                // loading.
                if (it == null || it.isEmpty()) {
                    recyclerview.loadingMoreEnabled = false
                } else {
                    recyclerview.loadingMoreEnabled = true
                }
                if (basePage == 1) {
                    mDatas.clear()
                }
                if (it != null) {
                    mDatas.addAll(it)
                }
                mAdapter.setData(mDatas)
                recyclerview.refreshComplete()
                recyclerview.loadMoreComplete()
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }

    private fun acceptGroup(isAccept: Int, l: Long, position: Int) {
        CommonModel.acceptGroup(isAccept, l) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {

                // Decision 1 sets the row's applyStatus to 1 and decision 2 sets it to 2, and the
                // text for the toast is chosen in the same branch.
                ToastUtils.showMsg(this@SetUpApplyActivity, if (isAccept == 1) {
                    (mAdapter.getData()[position] as GroupApplyEntity).applyStatus = 1
                    "已通过"
                } else {
                    (mAdapter.getData()[position] as GroupApplyEntity).applyStatus = 2
                    "已拒绝"
                })
                // The whole list is redrawn so the changed row shows its new status.
                mAdapter.notifyDataSetChanged()
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }
}
