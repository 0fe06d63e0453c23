/*
 * Shows a paged list of applications to join the music group whose id comes in the "id" extra, and
 * lets the user accept or refuse each one. onCreate wires the list and its listeners, reads the
 * id, then starts a refresh. A refresh sets basePage to 1 and a load-more adds one to it, and both
 * call getData. getData fetches ten rows per page into mDatas, which is passed to the adapter.
 * Accept and refuse both go through acceptGroup, which on success changes that row's applyStatus
 * and redraws the list.
 */
package com.alrovio.android.valvavan.activity.festival

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.adapter.SetUpApplyListAdapter
import com.alrovio.android.valvavan.entity.GroupApplyEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_set_up_apply.*

class MusicGroupApplyListActivity : BaseActivity() {
    // Stays -1 when the intent carries no "id" extra.
    private var mId: Long = -1
    private lateinit var mAdapter: SetUpApplyListAdapter
    // Holds every page loaded so far, and is emptied only when page 1 comes back.
    private val mDatas = mutableListOf<GroupApplyEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_up_apply)
        initView()

        // The id is read before refresh(), because refresh leads to getData, which sends mId.
        // initView must run first so the loading listener is already set when refresh fires.
        mId = intent.getLongExtra("id",-1)
        recyclerview.refresh()
    }

    private fun initView() {
        tool_bar.hideIcon()
        tool_bar.onBack {
            it.setOnClickListener { finish() }
        }
        tool_bar.onTitle("申请列表") {

        }

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerview.layoutManager = manager
        mAdapter = SetUpApplyListAdapter(this)
        recyclerview.adapter = mAdapter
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

        mAdapter.setItemClickListener(object : SetUpApplyListAdapter.ApplyListener {
            override fun accept(position: Int, data: GroupApplyEntity) {
                // The first argument is the status code: 1 accepts and 2 refuses, and acceptGroup
                // stores the same number as applyStatus.
                acceptGroup(1, data.id, position)
            }

            override fun refuse(position: Int, data: GroupApplyEntity) {
                acceptGroup(2, data.id, position)
            }

            override fun onItemClick(position: Int, data: GroupApplyEntity) {
                val applyUserBean = data.applyUser
                // applyUser may be null, and then a null id is passed on.
                PersonalCenterAty.toOpenPage(this@MusicGroupApplyListActivity, applyUserBean?.id)
            }

        })
    }

    private fun getData() {
        CommonModel.getMusicGroupApplyMember(mId, basePage, 10) { resp, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val data = (resp as BaseListResp<GroupApplyEntity>).data
                // True when the page is null or empty. For example, a null page gives null !=
                // false, which is true, so load-more is turned off.
                if (data?.isEmpty() != false) {
                    recyclerview.setLoadingMoreEnabled(false)
                } else {
                    recyclerview.setLoadingMoreEnabled(true)
                }
                // Page 1 replaces the list, and later pages are appended to it.
                if (basePage == 1) {
                    mDatas.clear()
                }
                // A null page adds nothing, so the list shows as it stands.
                data?.let { mDatas.addAll(it) }
                mAdapter.setData(mDatas)
                recyclerview.refreshComplete()
                recyclerview.loadMoreComplete()
            } else {
                ToastUtils.showMsg(this, msg!!)
            }
        }
    }

    // isAccept is 1 for accept or 2 for refuse, l is the application id, and position is the row
    // index in the adapter.
    private fun acceptGroup(isAccept: Int, l: Long, position: Int) {
        CommonModel.acceptMusicGroup(isAccept, l) { resp, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val state: String
                // The row's status is set locally to the same code that was sent, so the row
                // changes without reloading the list.
                if (isAccept == 1) {
                    state = "已通过"
                    mAdapter.data[position].applyStatus = 1
                } else {
                    state = "已拒绝"
                    mAdapter.data[position].applyStatus = 2
                }
                ToastUtils.showMsg(this, state)
                mAdapter.notifyDataSetChanged()
            } else {
                ToastUtils.showMsg(this, msg!!)
            }
        }
    }
}
