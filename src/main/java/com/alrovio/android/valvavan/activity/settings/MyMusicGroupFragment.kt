/*
 * Shows the signed-in user's groups in a list that supports pull-to-refresh and load-more, where a
 * tap either opens a group's details or sends an application to a group. onViewCreated wires the
 * adapter and list, then loads the first page. Refresh and load-more change the shared page
 * counter and call loadNetData. Its callback appends results to mData, pushes them to the adapter
 * and stops the list's loading indicator. Applications go through one reused dialog whose text is
 * sent by applyGroup.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseListResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.festival.MusicGroupDetailActivity
import com.alrovio.android.valvavan.adapter.MusicGroupItemAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.widget.dialog.SetUpApplyDialog

import kotlinx.android.synthetic.main.fragment_list.*

class MyMusicGroupFragment : BaseFragment(), XRecyclerView.LoadingListener {
    // Chooses which request loadNetData makes: 0 calls myNightGroupList, 1 calls myMusicGroupList,
    // and any other value makes no request.
    private var param1 = 1
    lateinit var mAdapter: MusicGroupItemAdapter
    var applyDialog:SetUpApplyDialog?=null
    // Holds rows from every page loaded so far; the whole list, not just the newest page, is
    // handed to the adapter each time.
    var mData= mutableListOf<GroupEntity>()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list, container, false)
    }
    // initView runs first because setData uses the lateinit mAdapter that initView assigns.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadNetData(true)
    }

    fun initView(){
        activity?.let {
            mAdapter = MusicGroupItemAdapter(it)
            mAdapter.setStatus(true)
            // The item's payload picks the action: a GroupEntity opens its details with its id
            // under "id", a Long is taken as the id of the group to apply to, and any other
            // payload is ignored.
            mAdapter.setItemClickListener(object : OnItemClickListener{
                override fun onItemClick(position:Int,data: Any?) {
                    if (data is GroupEntity){
                        val intent = Intent(it, MusicGroupDetailActivity::class.java)
                        intent.putExtra("id",data.id)
                        startActivity(intent)
                    }else if (data is Long){
                        // The dialog is created once and reused; its listener is set again on each
                        // tap so it applies with the id of the tapped row.
                        if (applyDialog==null){
                            applyDialog= SetUpApplyDialog()
                        }
                        applyDialog?.SetListener { content ->
                            applyGroup(content,data)
                        }
                        applyDialog?.show(it.supportFragmentManager,"SETUP_DIALOG")
                    }
                }
            })
            recyclerview.adapter=mAdapter
            recyclerview.layoutManager= LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            recyclerview.setLoadingListener(this)
        }
    }

    // Sends the dialog text, the current user's id and the group id. On success it shows a
    // confirmation and closes the dialog; on failure it shows the server message and leaves the
    // dialog open for another try.
    fun applyGroup(content:String,id:Long){
        val currentUserInfo = SharePreferenceUtil.getCurrentUserInfo()
        CommonModel.applyGroup(content,currentUserInfo?.id!!,id) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)){
                context?.let { ToastUtils.showMsg(it,"申请已发送") }
                applyDialog?.dismiss()
            }else{
                context?.let { ToastUtils.showMsg(it, msg) }
            }
        }
    }

    // isRefresh only decides which completion call ends the list's indicator and whether a failed
    // page is rolled back.
    private fun loadNetData(isRefresh: Boolean) {
        when(param1){
            0->{
                CommonModel.myNightGroupList(page,size) { data, code, msg ->
                    if (BaseResponse.isSuccessful(code)){
                        val resp=data as BaseListResp<*>
                        // The list is cleared when the page-1 response arrives rather than before
                        // the request, so old rows stay visible while a refresh is loading.
                        if (page==1){
                            mData.clear()
                        }
                        val d=resp.data as List<GroupEntity>
                        setData(d)
                    }else{
                        // Only load-more above page 1 rolls back: if page 3 fails, page returns to
                        // 2 and the next load-more asks for 3 again. A failed refresh stays on
                        // page 1.
                        if (!isRefresh && page > 1) page--
                        context?.let { ToastUtils.showMsg(it, msg) }
                    }
                    // This runs after both success and failure, so the indicator stops either way.
                    if (isRefresh) {
                        recyclerview?.refreshComplete()
                    } else {
                        recyclerview?.loadMoreComplete()
                    }
                }
            }
            1->{
                CommonModel.myMusicGroupList(page,size) { data, code, msg ->
                    if (BaseResponse.isSuccessful(code)){
                        val resp=data as BaseListResp<*>
                        if (page==1){
                            mData.clear()
                        }
                        val d=resp.data as List<GroupEntity>
                        setData(d)
                    }else{
                        if (!isRefresh && page > 1) page--
                        context?.let { ToastUtils.showMsg(it, msg) }
                    }
                    if (isRefresh) {
                        recyclerview?.refreshComplete()
                    } else {
                        recyclerview?.loadMoreComplete()
                    }
                }
            }
        }
    }
    // A null list leaves the adapter untouched; an empty list still calls the adapter, for example
    // showing an emptied list after a page-1 refresh.
    private fun setData(list:List<GroupEntity>?){
        if (list != null) {
            for (item in list){
                mData.add(item)
            }
            mAdapter.setData(mData)
        }
    }

    override fun onLoadMore() {
        // The page advances before the request and is rolled back on failure, so a failed page
        // is asked for again by the next load-more.
        page += 1
        loadNetData(false)
    }

    // Resetting to 1 makes the response callback clear mData before adding the new rows.
    override fun onRefresh() {
        page = 1
        loadNetData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard skips destroy when the fragment no longer has a view containing the list.
        if(view?.findViewById<View?>(R.id.recyclerview) != null) {
            recyclerview.destroy()
        }
    }
}
