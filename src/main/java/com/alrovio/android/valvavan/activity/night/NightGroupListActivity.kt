/*
 * Shows a paged list of night groups, filtered by city, club and several screen options, and lets
 * the user open a group's detail, create a group or apply to join one. initView wires the buttons,
 * the list's refresh and load-more callbacks, and row taps, and reads an optional club id from the
 * launching intent. Each refresh, filter change and load-more sets basePage and then calls
 * getData, which requests that page with the current filter fields and rebuilds the shared mDatas
 * list. onStart refreshes the list, so it reloads each time the screen returns to the front.
 */
package com.alrovio.android.valvavan.activity.night

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.entity.RequestEntity
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseDataListResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.GroupListAdapter
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.dialog.NightGroupScreenDialog
import com.alrovio.android.valvavan.widget.dialog.SetUpApplyDialog
import kotlinx.android.synthetic.main.activity_set_up_list.*

class NightGroupListActivity : BaseActivity() {

    private lateinit var mAdapter: GroupListAdapter

    // Filter fields sent with every getData request. The ints start at -1, and clubId and
    // startDate start at null, until the filter dialog or the launching intent sets them.
    var clubId: Long? = null
    var isOrderSeat = -1
    var startDate: Long? = null
    lateinit var cityId: String
    var groupType = -1
    var memberConsume = -1
    var memberType = -1

    private var page = 1
    private var size = 10

    private val mDatas = mutableListOf<GroupEntity>()

    private var applyDialog: SetUpApplyDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_up_list)
        initView()
    }

    override fun onStart() {
        super.onStart()
        recyclerview.refresh()
    }

    private fun initView() {

        // Read before any request, so getData always has a city; the filter dialog can later
        // replace it.
        cityId = Utils.getCityInfo(this).id.toString()

        icon_back.setOnClickListener { finish() }
        add.setOnClickListener {
            // The create screen opens only once the user profile is complete; otherwise a dialog
            // prompts the user to finish it.
            if (!UIUtils.userInfoIsComplete()) {
                DialogUtils.showCompleteInfoDialog(this)
            } else {
                startActivity(
                        Intent(
                                this,
                                CreateNightGroupAty::class.java
                        )
                )
            }
        }
        set.setOnClickListener {
            NightGroupScreenDialog(object : NightGroupScreenDialog.ResultListener {
                override fun onSelect(entity: RequestEntity) {
                    // A missing city code falls back to "0", while the four !! fields must be
                    // filled by the dialog or this throws. Paging restarts at 1, so getData
                    // replaces the list instead of appending to it.
                    cityId = entity.cityCode ?: "0"
                    clubId = entity.parentId
                    isOrderSeat = entity.isOrderSeat!!
                    startDate = entity.startDate
                    groupType = entity.groupType!!
                    memberConsume = entity.memberConsume!!
                    memberType = entity.memberType!!
                    basePage = 1
                    getData()
                }
            }).show(supportFragmentManager, "SETUP_SCREEN")
        }

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerview.layoutManager = linearLayoutManager
        mAdapter = GroupListAdapter(this)
        recyclerview.adapter = mAdapter

        recyclerview.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // The spinner is stopped at once, and getData stops it again when the reply
                // arrives.
                recyclerview.refreshComplete()
                basePage = 1
                getData()
            }

            override fun onLoadMore() {
                recyclerview.loadMoreComplete()
                basePage += 1
                getData()
            }
        })

        mAdapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // Rows report either a GroupEntity, which opens its detail page by id, or a Long
                // group id, which opens the dialog to apply to that group.
                if (data is GroupEntity) {
                    val intent = Intent(
                            this@NightGroupListActivity,
                            NightGroupDetailActivity::class.java
                    )
                    intent.putExtra("id", data.id)
                    startActivity(intent)
                } else if (data is Long) {
                    // The dialog is made once and reused. The listener is set again on every tap
                    // so it applies with the group id of the tapped row.
                    if (applyDialog == null) {
                        applyDialog = SetUpApplyDialog()
                    }
                    applyDialog?.SetListener { content ->
                        applyGroup(
                                content,
                                data
                        )
                    }
                    applyDialog?.show(supportFragmentManager, "SETUP_DIALOG")
                }
            }
        })

        // An absent "id" extra comes back as -1 and is turned into null, so no club filter is
        // sent. This runs in onCreate, before the refresh in onStart sends the first request.
        clubId = intent.getLongExtra("id", -1)
        if (clubId == -1L) clubId = null
    }

    private fun applyGroup(content: String, groupId: Long) {
        CommonModel.applyGroup(
                content,
                SharePreferenceUtil.getCurrentUserInfo()!!.id!!,
                groupId
        ) { data, code, message ->
            if (BaseResponse.isSuccessful(code)) {
                ToastUtils.showMsg(this@NightGroupListActivity, "申请已发送")
                // The dialog closes only on success. On failure it stays open with its text, so
                // the user can send again.
                applyDialog?.dismiss()
            } else {
                ToastUtils.showMsg(this@NightGroupListActivity, message)
            }
        }
    }

    fun getData() {
        CommonModel.getGroupList(
                clubId, startDate, cityId, groupType, isOrderSeat,
                memberConsume, memberType, basePage, size
        ) { data, code, msg ->

            if (BaseResponse.isSuccessful(code)) {

                val list = (data as BaseDataListResp<GroupEntity>).data.list

                // Page 1 replaces the old rows and turns load-more back on, in case an earlier
                // empty page turned it off.
                if (basePage == 1) {
                    recyclerview.setLoadingMoreEnabled(true)
                    mDatas.clear()
                }

                // A null or empty page means there is no more data. For example, pages of 10 and 4
                // rows give 14 rows with load-more still on, and only an empty third page turns it
                // off.
                if (list.isNullOrEmpty()) {
                    recyclerview.setLoadingMoreEnabled(false)
                } else {
                    mDatas.addAll(list)
                }

                mAdapter.setData(mDatas)
                recyclerview.refreshComplete()
                recyclerview.loadMoreComplete()
            } else {
                // On failure the rows and basePage are left as they were.
                ToastUtils.showMsg(this, msg)
            }
        }
    }
}
