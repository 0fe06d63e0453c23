/*
 * Lists the user's coupons in a pull-to-refresh, load-more list. getData requests a slice at item
 * offset page, with size as the count and the stored token. It converts the reply into coupons,
 * and resolveData then replaces mlist (when page is 0) or appends to it. Afterwards it notifies
 * CouponAdapter, which was built with that same list.
 */
package com.alrovio.android.valvavan.page.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.CouponAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.CouPonEntity
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil

class MyCouponFrag:BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_wallet_3,container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must come first, because the reply handler uses mlist and mAdapter, which are
        // unset until initView assigns them.
        initView()
        getData()
    }

    private fun initView(){
        mlist = ArrayList()
        mAdapter = CouponAdapter(mlist)
        val manager = LinearLayoutManager(requireContext())
        manager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<XRecyclerView>(R.id.recyclerview).layoutManager = manager
        requireView().findViewById<XRecyclerView>(R.id.recyclerview).adapter = mAdapter

        requireView().findViewById<XRecyclerView>(R.id.recyclerview).setLoadingListener(object :XRecyclerView.LoadingListener{
            override fun onRefresh() {
                requireView().findViewById<XRecyclerView>(R.id.recyclerview).refreshComplete()
                page = 0
                getData()
            }

            override fun onLoadMore() {
                requireView().findViewById<XRecyclerView>(R.id.recyclerview).loadMoreComplete()
                // Each load-more moves the offset by one slice (0, then size, then twice size),
                // and because page is no longer 0 the reply is appended.
                page += size
                getData()
            }
        })
    }

    private fun getData(){
        UserModel.getCouponList(SharePreferenceUtil.getToken()!!,page.toString(),size.toString()) { resp, code, msg ->
            dismissProgressDialog()
            val list = ArrayList<CouPonEntity>()
            // A null resp or a null conversion leaves the list empty, so resolveData still runs,
            // and a request at page 0 then clears the shown coupons.
            resp?.let { RespToJava.converterToBaseListResp<CouPonEntity>(it, code) }?.let { list.addAll(it) }
            resolveData(list)
        }
    }

    // Adds the answer's coupons (the first page replaces the list) and refreshes the list
    private fun resolveData(list:ArrayList<CouPonEntity>){
        if (page == 0) {
            mlist.clear()
        }
        mlist.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * These are declared at the end but assigned in initView; reading them before that throws.
     */
    private lateinit var mlist:ArrayList<CouPonEntity>
    private lateinit var mAdapter:CouponAdapter
}
