/*
 * Lists the members already signed up to the group given by the "id" extra. It builds on
 * BaseListActivity, which supplies the title, the recyclerView, basePage and the calls to getData
 * and setAdapter. getData requests ten ApplyUserBean rows per page, and tapping a row opens that
 * user's personal page.
 */
package com.alrovio.android.valvavan.activity.festival

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.view.BaseListActivity
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.adapter.SetUpListHasAdapter
import com.alrovio.android.valvavan.entity.GroupApplyEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.ToastUtils

/**
 * 已报名列表
 */
class MusicGroupHasListActivity : BaseListActivity() {
    private var mId: Long = -1
    private lateinit var setUpListHasAdapter: SetUpListHasAdapter
    override fun getMTitle(): String = "已报名"

    override fun onCreate(savedInstanceState: Bundle?) {
        // mId is read before super.onCreate so it is already set when the base setup runs.
        mId = intent.getLongExtra("id", -1)
        super.onCreate(savedInstanceState)
    }

    override fun getData() {
        CommonModel.getMusicGroupMember(mId, basePage, 10) { resp, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val data = (resp as BaseListResp<GroupApplyEntity.ApplyUserBean>).data
                // An empty or null page turns off load-more and leaves the adapter's rows as they
                // are.
                if (data.isNullOrEmpty()) {
                    recyclerView.setLoadingMoreEnabled(false)
                } else {
                    // The adapter is cleared only when page 1 brings new rows.
                    if (basePage == 1) {
                        setUpListHasAdapter.clearData()
                    }
                    setUpListHasAdapter.setData(data)
                }
                recyclerView.refreshComplete()
                recyclerView.loadMoreComplete()
            } else {
                ToastUtils.showMsg(this, msg!!)
            }
        }
    }

    override fun setAdapter(): RecyclerView.Adapter<*> {
        setUpListHasAdapter = SetUpListHasAdapter(this)
        setUpListHasAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // The cast expects the adapter to pass an ApplyUserBean as the item.
                val applyUserBean = data as GroupApplyEntity.ApplyUserBean
                PersonalCenterAty.toOpenPage(this@MusicGroupHasListActivity, applyUserBean.id)
            }
        })
        return setUpListHasAdapter
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }
}
