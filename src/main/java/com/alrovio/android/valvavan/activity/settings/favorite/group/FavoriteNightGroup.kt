/*
 * Shows the current user's favourite groups, fetched through getFavoriteGroupList, in a paged,
 * pull-to-refresh list, and lets the user apply to join one. onViewCreated sets up the adapter and
 * list before requesting the first page. onRefresh and onLoadMore adjust page and call
 * loadNetData, whose callback merges results into mData and stops the matching loading animation.
 * A GroupEntity click opens NightGroupDetailActivity, and a Long click opens one reused apply
 * dialog that calls applyGroup.
 */
package com.alrovio.android.valvavan.activity.settings.favorite.group

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseListResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.GroupListAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.widget.dialog.SetUpApplyDialog
import com.alrovio.android.valvavan.activity.night.NightGroupDetailActivity

/**
 * These keys are shared by newInstance, which writes them, and onCreate, which reads them.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class FavoriteNightGroup : BaseFragment(), XRecyclerView.LoadingListener {

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Rows from every page fetched since the last successful page-1 load, in arrival order.
     */
    var mData: MutableList<GroupEntity> = mutableListOf()
    /**
     * Set only in initView, and only when an activity is attached.
     */
    lateinit var mAdapter: GroupListAdapter
    /**
     * Created lazily on the first apply click and reused for every later row.
     */
    var applyDialog: SetUpApplyDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favorite_night_group, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the adapter must exist before the first response reaches setData.
        initView()
        loadNetData(true)
    }

    fun initView() {
        val activity = getActivity()
        activity?.let { activity ->
            mAdapter = GroupListAdapter(activity)
            mAdapter.setItemClickListener(object : OnItemClickListener {
                // GroupEntity payloads open details, Long payloads are treated as a group id to
                // apply to, and other payloads do nothing.
                override fun onItemClick(position: Int, data: Any?) {
                    if (data is GroupEntity) {
                        val intent = Intent(activity, NightGroupDetailActivity::class.java)
                        // The detail screen receives the group id under the "id" extra.
                        intent.putExtra("id", data.id)
                        startActivity(intent)
                    } else if (data is Long) {

                        if (applyDialog == null) {
                            applyDialog = SetUpApplyDialog()
                        }
                        // The dialog is reused, so bind it to the group clicked this time
                        applyDialog?.SetListener {
                            applyGroup(it, data)
                        }
                        applyDialog?.show(activity.supportFragmentManager, "SETUP_DIALOG")

                    }
                }

            })
            requireView().findViewById<XRecyclerView>(R.id.recyclerview).setAdapter(mAdapter)
            requireView().findViewById<XRecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // Pull-down and scroll-to-end gestures then call onRefresh and onLoadMore on this
            // fragment.
            requireView().findViewById<XRecyclerView>(R.id.recyclerview).setLoadingListener(this)
        }
    }
    /**
     * Posts the content, the current user's id and groupId. Success shows a toast and dismisses
     * the dialog; failure shows the server message and keeps the dialog open for another try.
     */
    internal fun applyGroup(content: String, groupId: Long) {
        CommonModel.applyGroup(
            content,
            SharePreferenceUtil.getCurrentUserInfo()?.id!!,
            groupId
        ) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                // context is null if the fragment has detached before the reply arrives, and then
                // no toast is shown.
                context?.let { ToastUtils.showMsg(it, "申请已发送") }
                applyDialog?.dismiss()
            } else
                context?.let { ToastUtils.showMsg(it, msg) }
        }
    }
    /**
     * 分页获取用户收藏的组织列表
     */
    private fun loadNetData(isRefresh: Boolean) {
        // Requests the current page. For example, page 1 on first load or refresh, and page 2
        // after one load-more.
        UserModel.getFavoriteGroupList(page, size) { response: Any?, code: Int?, msg: String? ->
            if (BaseResponse.isSuccessful(code)) {
                response as BaseListResp<*>
                // A page-1 result replaces the list; any later page is appended after the existing
                // rows.
                if (page == 1) {
                    mData.clear()
                }
                setData(response.data as List<GroupEntity>)
            } else
                context?.run {
                    ToastUtils.showMsg(this, msg)
                }
            // isRefresh picks which indicator to stop, and this runs whether or not the request
            // succeeded.
            if (isRefresh)
                view?.findViewById<XRecyclerView>(R.id.recyclerview)?.refreshComplete()
            else
                view?.findViewById<XRecyclerView>(R.id.recyclerview)?.loadMoreComplete()
        }
    }

    /**
     * Appends to the existing rows rather than replacing them, then gives the adapter the whole
     * accumulated list.
     */
    private fun setData(list: List<GroupEntity>) {
        for (i in list) {
            mData.add(i)
        }
        mAdapter.setData(mData)
    }

    override fun onRefresh() {
        // Resetting to 1 makes the next successful response clear the old rows.
        page = 1
        loadNetData(true)
    }

    override fun onLoadMore() {
        // Incremented before the request, so loadNetData asks for the following page.
        page++
        loadNetData(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // destroy is called only while the fragment's view, and the list inside it, can still be
        // found.
        if (view?.findViewById<XRecyclerView>(R.id.recyclerview) != null)
            requireView().findViewById<XRecyclerView>(R.id.recyclerview).destroy()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment FavoriteNightGroup.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            FavoriteNightGroup().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
