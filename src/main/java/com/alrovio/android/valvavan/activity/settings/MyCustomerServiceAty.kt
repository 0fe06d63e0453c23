/*
 * Loads the staff list for the signed-in token once, on create, and shows it with actions to call
 * or chat. The chat action looks the entity up by id in mList, so it starts a chat only after the
 * list has loaded. A failed or unreadable response keeps the current list and shows the server
 * message.
 */
package com.alrovio.android.valvavan.activity.settings

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.MyServiceAdapter
import com.alrovio.android.valvavan.entity.CustomerServiceEntity
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils
import com.valvavan.csly.view.CommonActionBar

/**
 * 俱乐部客服: the club staff who have served me; each row can be called or chatted with.
 */
class MyCustomerServiceAty : BaseActivity() {

    private val mList = mutableListOf<CustomerServiceEntity>()
    private lateinit var mAdapter: MyServiceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_customer_service)
        findViewById<CommonActionBar>(R.id.toolbar).apply {
            onBack { it.setOnClickListener { finish() } }
            onTitle("俱乐部客服") { }
            hideIcon()
        }
        mAdapter = MyServiceAdapter(this)
        mAdapter.setData(mList)
        mAdapter.setCallPhoneListener(object : MyServiceAdapter.CallPhoneListener {
            override fun call(phone: String?) {
                // Rows without a number are ignored before callService is reached.
                if (!phone.isNullOrEmpty()) Utils.callService(this@MyCustomerServiceAty, phone)
            }

            override fun chat(id: String?) {
                // The chat uses the entity found for the id, so an id that is not in mList,
                // including null, starts nothing. A missing service name is sent as empty text.
                val entity = mList.firstOrNull { it.id == id } ?: return
                IMUtils.startChat(entity.id, entity.service_name ?: "")
            }
        })
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@MyCustomerServiceAty)
            adapter = mAdapter
        }
        getData()
    }

    private fun getData() {
        showProgressDialog()
        UserModel.getMyStoreServiceList(SharePreferenceUtil.getToken() ?: "") { data, code, msg ->
            dismissProgressDialog()
            // A null body or code is replaced before conversion. A null result leaves mList as it
            // is and shows the message.
            val list = RespToJava.converterToBaseListResp<CustomerServiceEntity>(data ?: "", code ?: 400)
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
