/*
 * Shows the current user's groups in a pull-to-refresh, load-more list, where a row either opens
 * that group's details or sends a join request. onViewCreated builds the adapter and list wiring,
 * then fetches the first page. onRefresh resets the page and onLoadMore advances it, and both go
 * through loadNetData. Each successful response is appended to mData, which is cleared first when
 * the page is 1, and the whole list is handed back to the adapter. A row tap that carries a Long
 * opens the reused SetUpApplyDialog, whose text applyGroup sends.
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
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseListResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.night.NightGroupDetailActivity
import com.alrovio.android.valvavan.adapter.GroupListAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.widget.dialog.SetUpApplyDialog

/**
 * Paged list of the current user's groups (night groups or music groups, chosen by [param1]).
 */
class MyNightGroupFragment : BaseFragment(), XRecyclerView.LoadingListener {
    /**
     * Created in initView, and setData in the network callbacks uses it, so initView must run
     * before any data arrives.
     */
    lateinit var mAdapter: GroupListAdapter

    private var param1: Int = 0

    /**
     * Holds every page loaded since the last page-1 response, and the adapter receives this same
     * list.
     */
    var mData: MutableList<GroupEntity> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadNetData(true);
    }
    var applyDialog : SetUpApplyDialog? = null
    fun initView(){
        // Returns early when the fragment is not attached to an activity, which leaves the list
        // unwired.
        val activity = activity?:return
        mAdapter = GroupListAdapter(activity)
        mAdapter.setStatus(true)
        mAdapter.setItemClickListener(object : OnItemClickListener{
            override fun onItemClick(position: Int, data: Any?) {
                // The click payload decides the action: a GroupEntity opens its detail screen with
                // its id under "id", and a Long is taken as the group id to apply to.
                if(data is GroupEntity){
                    val intent = Intent(activity,NightGroupDetailActivity::class.java);
                    intent.putExtra("id",data.id)
                    startActivity(intent);
                }else if(data is Long){
                    // The dialog is created once and reused on later taps. The listener is set
                    // again on every tap so it applies with the id of the tapped row.
                    if(applyDialog == null){
                        applyDialog = SetUpApplyDialog()
                    }
                    applyDialog?.SetListener {
                        applyGroup(it,data);
                    }
                    applyDialog?.show(activity.supportFragmentManager,"SETUP_DIALOG")
                }
            }

        })

        requireView().findViewById<XRecyclerView>(R.id.recyclerview).setAdapter(mAdapter)
        requireView().findViewById<XRecyclerView>(R.id.recyclerview).setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL,false))
        requireView().findViewById<XRecyclerView>(R.id.recyclerview).setLoadingListener(this)
    }

    fun applyGroup(content : String,groupId : Long){
        // Needs a stored current user, because the !! throws if getCurrentUserInfo returns null.
        // The dialog is dismissed only on success, so after a failure it stays open beside the
        // error toast for another try.
        CommonModel.applyGroup(content,SharePreferenceUtil.getCurrentUserInfo()?.id!!,groupId){ resp,code,msg ->
            if(BaseResponse.isSuccessful(code)){
                context?.let { ToastUtils.showMsg(it,"申请已发送") }
                applyDialog?.dismiss()
            }else{
                context?.let { ToastUtils.showMsg(it,msg) }

            }
        }
    }


    private fun loadNetData(isRefresh: Boolean) {

        // Only 0 and 1 are handled, and any other value sends no request.
        when(param1){
            0 -> {
                CommonModel.myNightGroupList(page,size) { resp, code, msg ->
                    if (BaseResponse.isSuccessful(code)) {
                        // A page-1 response replaces the list, so a refresh drops older rows. For
                        // example, if pages 1 and 2 gave 20 rows, a refresh that returns 10 leaves
                        // 10.
                        if (page == 1) {
                            mData.clear()
                        }
                        setData((resp as BaseListResp<GroupEntity>).data)
                    } else {
                        context?.let { ToastUtils.showMsg(it, msg) }
                    }
                    // Stops whichever indicator started this request, after both success and
                    // failure.
                    if (isRefresh)
                        view?.findViewById<XRecyclerView>(R.id.recyclerview)?.refreshComplete()
                    else
                        view?.findViewById<XRecyclerView>(R.id.recyclerview)?.loadMoreComplete()
                }
            }
            1 -> {
                CommonModel.myMusicGroupList(page,size){ resp, code, msg ->
                    if (BaseResponse.isSuccessful(code)) {
                        if (page == 1) {
                            mData.clear()
                        }
                        // The music endpoint wraps its rows one level deeper, in data.list, while
                        // the night list uses data directly.
                        setData((resp as BaseDataListResp<GroupEntity>).data.list)
                    } else {
                        context?.let { ToastUtils.showMsg(it, msg) }
                    }
                    if (isRefresh)
                        view?.findViewById<XRecyclerView>(R.id.recyclerview)?.refreshComplete()
                    else
                        view?.findViewById<XRecyclerView>(R.id.recyclerview)?.loadMoreComplete()
                }
            }
        }

    }

    private fun setData(list: List<GroupEntity>?){
        // A null list leaves mData and the adapter untouched, but an empty list still refreshes
        // the adapter.
        if(list != null) {
            for (item in list) {
                mData.add(item)
            }
            mAdapter.setData(mData)
        }
    }

    override fun onLoadMore() {
        // Increments before fetching. For example, from page 1 this requests page 2, and its rows
        // are appended after the first page's.
        page ++
        loadNetData(false);
    }

    override fun onRefresh() {
        page = 1;
        loadNetData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<XRecyclerView>(R.id.recyclerview)?.destroy();
    }

}
