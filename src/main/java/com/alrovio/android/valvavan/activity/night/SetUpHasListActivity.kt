/*
 * Shows a paged list of the users signed up for a group, using the id passed in the launching
 * intent. The base list activity drives paging through basePage and asks this class for a title, a
 * decoration and an adapter. getData fetches ten entries per page and fills the adapter, and
 * tapping a row opens that user's personal page.
 */
package com.alrovio.android.valvavan.activity.night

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

class SetUpHasListActivity :BaseListActivity(){
    private val mTitle = "已报名"
    /**
     * Stays -1 when the intent carries no id, and that value is still sent with the request as it
     * is.
     */
    private var mId = -1L
    private lateinit var setUpListHasAdapter:SetUpListHasAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the id is already set if the base setup fetches data.
        mId = intent.getLongExtra("id",-1L)
        super.onCreate(savedInstanceState)
    }
    override fun getData() {
        CommonModel.getGroupMember(mId, basePage, 10) { `object`, code, msg ->
            if (BaseResponse.isSuccessful(code)){
                val resp = `object` as BaseListResp<*>
                if (resp.data.isNullOrEmpty()) {
                    // No more entries: stop further paging
                    recyclerView.setLoadingMoreEnabled(false)
                } else {
                    // Page 1 means a refresh, so old rows are dropped before the new ones are
                    // added; later pages append.
                    if (basePage == 1) {
                        setUpListHasAdapter.clearData()
                    }
                    setUpListHasAdapter.setData(resp.data as MutableList<GroupApplyEntity.ApplyUserBean>)
                }
                recyclerView.refreshComplete()
                recyclerView.loadMoreComplete()
            } else {
                ToastUtils.showMsg(this,msg)
            }
        }
    }

    override fun getMTitle(): String {
        return mTitle
    }
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }
    override fun setAdapter(): RecyclerView.Adapter<*> {
        setUpListHasAdapter = SetUpListHasAdapter(this)
        setUpListHasAdapter.setItemClickListener(object :OnItemClickListener{
            override fun onItemClick(position: Int, data: Any?) {
                // Rows are treated as ApplyUserBean items, and the user id picks the page to open.
                val userBean = data as GroupApplyEntity.ApplyUserBean
                PersonalCenterAty.toOpenPage(this@SetUpHasListActivity,userBean.id)
            }

        })
        return setUpListHasAdapter
    }
}
