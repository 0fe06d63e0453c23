/*
 * Lists the customer-service staff of the club whose id arrives in the extra, and reports the
 * chosen one on the event bus before closing. The list is loaded once in onCreate. A tap marks
 * exactly one entry in mList as selected, hands the list back to the adapter and posts that entry.
 * Callers open the screen through startChooseServiceActivity, and they receive the answer only if
 * they are subscribed to ChooseStoreServiceEvent when it is posted.
 */
package com.alrovio.android.valvavan.activity.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.CustomerServiceAdapter
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.valvavan.csly.entity.StoreServiceEntity
import com.valvavan.csly.event.ChooseStoreServiceEvent
import com.valvavan.csly.view.CommonActionBar
import org.greenrobot.eventbus.EventBus

/**
 * 选择客服: the customer-service staff of one club; the picked one is answered with
 * [ChooseStoreServiceEvent].
 */
class ChooseCustomerServiceAty : BaseActivity() {

    companion object {
        private const val EXTRA_STORE_ID = "extra_store_id"

        /**
         * A null activity ends the call without opening anything. A null storeId is passed on and
         * later read back as an empty string.
         */
        fun startChooseServiceActivity(activity: Activity?, storeId: String?) {
            activity ?: return
            activity.startActivity(Intent(activity, ChooseCustomerServiceAty::class.java)
                .putExtra(EXTRA_STORE_ID, storeId))
        }
    }

    private val mList = mutableListOf<StoreServiceEntity>()
    private lateinit var mAdapter: CustomerServiceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_customer_service)
        findViewById<CommonActionBar>(R.id.toolbar).apply {
            onBack { it.setOnClickListener { finish() } }
            onTitle("选择客服") { }
            hideIcon()
        }
        mAdapter = CustomerServiceAdapter(this)
        mAdapter.setData(mList)
        mAdapter.setChooseListener { position ->
            for (i in mList.indices) mList[i].isSelected = i == position
            mAdapter.setData(mList)
            EventBus.getDefault().post(ChooseStoreServiceEvent(mList[position]))
            finish()
        }
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@ChooseCustomerServiceAty)
            adapter = mAdapter
        }
        getData(intent.getStringExtra(EXTRA_STORE_ID) ?: "")
    }

    private fun getData(storeId: String) {
        showProgressDialog()
        UserModel.getStoreService(SharePreferenceUtil.getToken() ?: "", storeId) { data, code, msg ->
            dismissProgressDialog()
            // A null body becomes an empty string and a null code becomes 400 before conversion. A
            // null result is treated as failure, which keeps the old list and shows the message.
            val list = RespToJava.converterToBaseListResp<StoreServiceEntity>(data ?: "", code ?: 400)
            if (list != null) {
                mList.clear()
                mList.addAll(list)
                mAdapter.setData(mList)
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }
}
