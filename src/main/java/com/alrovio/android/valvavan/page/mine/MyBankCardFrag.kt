/*
 * Shows the user's bank cards in a pull-to-refresh list and lets the user add a card or unbind
 * one. getData fetches one slice of cards with the stored token, using page as an item offset and
 * size as the count, and it rebuilds mlist when page is 0. deleteBank unbinds one card and then
 * reloads from offset 0. The same mlist object lives for the whole fragment and is passed to
 * BankListAdapter again after each load.
 */
package com.alrovio.android.valvavan.page.mine

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.settings.AddBankCardAty
import com.alrovio.android.valvavan.adapter.BankListAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.BankCardEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.ComponentUtils
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.widget.dialog.UnbindBankCardDialog

class MyBankCardFrag:BaseFragment() {
    /**
     * Created in initView; getData and deleteBank both work on this same list.
     */
    private lateinit var mlist: MutableList<BankCardEntity>
    private lateinit var mAdapter: BankListAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_wallet_4,container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first, because getData's callback writes to mlist and mAdapter, which
        // stay unset until initView assigns them.
        initView()
        getData()
    }

    private fun initView(){
        mlist = mutableListOf()
        mAdapter = BankListAdapter(context)
        mAdapter.setData(mlist)
        val linearLayoutManager = LinearLayoutManager(requireContext())
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<XRecyclerView>(R.id.recyclerview).layoutManager = linearLayoutManager
        requireView().findViewById<XRecyclerView>(R.id.recyclerview).adapter = mAdapter
        requireView().findViewById<XRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(false)
        requireView().findViewById<XRecyclerView>(R.id.recyclerview).setLoadingListener(object :XRecyclerView.LoadingListener{
            override fun onRefresh() {
                requireView().findViewById<XRecyclerView>(R.id.recyclerview).refreshComplete()
                // Resetting page to 0 makes getData clear the list before adding the first slice,
                // instead of appending to it.
                page = 0
                getData()
            }

            override fun onLoadMore() {
                requireView().findViewById<XRecyclerView>(R.id.recyclerview).loadMoreComplete()
                // page is an item offset: if size were 10, page would go 0, 10, 20, and each reply
                // would be appended.
                page += size
                getData()
            }

        })

        // Tapping a card's operation opens the unbind dialog; only the dialog's
        // setLoginOutListener callback deletes the card, and a null entity does nothing.
        mAdapter.setOperationListener { _, entity ->
            val unbindBankCardDialog =  UnbindBankCardDialog()
            unbindBankCardDialog.setLoginOutListener {
                entity?.let {
                    deleteBank(it.id)
                }
            }
            ComponentUtils.show(unbindBankCardDialog, childFragmentManager, "unbind_bank")
        }

        requireView().findViewById<RelativeLayout>(R.id.add_bank).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            val intent = Intent(requireContext(), AddBankCardAty::class.java)
            startActivity(intent)
        }
    }

    private fun deleteBank(bankId:String){
        showProgressDialog(activity)
        val token = SharePreferenceUtil.getToken()
        // token!! throws if no token is stored; getData has the same behaviour.
        UserModel.deleteBank(token!!,bankId){
            resp, code, msg ->
            dismissProgressDialog()
            val data = RespToJava.convertToVoidResp(resp, code!!)
            // isAdded guards requireContext(), which would throw if the reply arrived after the
            // fragment had left its activity; a failed unbind shows nothing.
            if(isAdded && data != null && BaseResponse.isSuccessful(code)){
                ToastUtils.showMsg(requireContext(),"解绑成功")
                page = 0
                getData()
            }
        }
    }

    private fun getData(){
        val token = SharePreferenceUtil.getToken()
        showProgressDialog(activity)
        UserModel.getBankList(token!!,"$page","$size"){
            resp, code, msg ->
            dismissProgressDialog()
            // resp!! and code!! throw on null values; a null conversion leaves the list cleared
            // (at offset 0) or unchanged.
            val data = RespToJava.converterToBaseListResp<BankCardEntity>(resp!!, code!!)
            // At offset 0 the old cards are dropped first, so a refresh or a reload after a delete
            // shows only the new slice.
            if(page == 0){
                mlist.clear()
            }
            data?.let {
                for(item in it){
                    mlist.add(item!!)
                }
            }
            // The same mlist is passed to the adapter after every reply, even when the reply added
            // nothing.
            mAdapter.setData(mlist)
        }

    }
}
