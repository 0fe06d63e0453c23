/*
 * Shows a paged, filterable list of music groups and lets the user open a group, create one, or
 * send a request to join one. Each load goes through getData, which asks CommonModel for one page
 * using the filter fields and basePage, then replaces or extends mDatas before handing it to the
 * adapter. Pull-to-refresh, onStart and the filter dialog reset basePage to 1, while load-more
 * advances it. parentId starts from the launching intent and is later overwritten by the filter
 * dialog.
 */
package com.alrovio.android.valvavan.activity.festival

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.entity.RequestEntity
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseDataListResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.MusicGroupItemAdapter
import com.alrovio.android.valvavan.entity.GroupEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.widget.dialog.GroupMusicScreenDialog
import com.alrovio.android.valvavan.widget.dialog.SetUpApplyDialog
import kotlinx.android.synthetic.main.activity_set_up_list.*

class MusicGroupListActivity : BaseActivity() {
    private lateinit var mAdapter: MusicGroupItemAdapter
    private val mDatas: MutableList<GroupEntity> = mutableListOf()
    private var page = 1
    private var size = 10
    private var applyDialog: SetUpApplyDialog? = null
    private var startDate: Long? = null
    private var groupType = -1
    private var parentId: Long? = null
    private var memberConsume = -1
    private var memberType = -1
    private var cityId: Int? = null
    private var purchased: Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_up_list)
        initView()
    }


    // Refreshes each time the screen comes to the foreground, so a group created in
    // CreateMusicGroupAty shows up when the user comes back. onCreate runs first, so parentId has
    // already been read from the intent by then.
    override fun onStart() {
        super.onStart()
        recyclerview.refresh()
    }

    private fun initView() {
        icon_back.setOnClickListener {
            finish()

        }
        add.setOnClickListener {
            // Creating a group is blocked until the profile is complete. The completion dialog is
            // shown instead, and no screen opens.
            if (!UIUtils.userInfoIsComplete()) {
                DialogUtils.showCompleteInfoDialog(this)
                return@setOnClickListener
            }
            startActivity(Intent(this, CreateMusicGroupAty::class.java))


        }
        set.setOnClickListener {
            val dialog = GroupMusicScreenDialog(object : GroupMusicScreenDialog.ResultListener {
                // Every filter field is replaced by the dialog's result, including the parentId
                // that came from the intent. A null cityCode leaves cityId null, and the list
                // restarts at page one.
                override fun onSelect(entity: RequestEntity) {
                    cityId = entity.cityCode?.toInt()
                    parentId = entity.parentId
                    purchased = entity.isOrderSeat
                    startDate = entity.startDate
                    groupType = entity.groupType
                    memberConsume = entity.memberConsume
                    memberType = entity.memberType
                    basePage = 1
                    getData()


                }

            })
            dialog.show(supportFragmentManager, "SETUP_SCREEN")
        }
        recyclerview.layoutManager =
            LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        mAdapter = MusicGroupItemAdapter(this)
        recyclerview.adapter = mAdapter
        recyclerview.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                recyclerview.refreshComplete()
                basePage = 1
                getData()
            }

            override fun onLoadMore() {
                recyclerview.loadMoreComplete()
                // The page is advanced before the request and is rolled back if the request
                // fails.
                basePage += 1
                getData()
            }

        })
        mAdapter.setItemClickListener(object : OnItemClickListener {
            // The adapter reports two kinds of click through the same callback. A GroupEntity
            // opens its detail screen by id, while a bare Long is taken as the id of a group to
            // apply to.
            override fun onItemClick(position: Int, data: Any?) {
                if (data is GroupEntity) {
                    val intent = Intent(this@MusicGroupListActivity, MusicGroupDetailActivity::class.java)
                    intent.putExtra("id", data.id)
                    startActivity(intent)

                } else if (data is Long) {
                    if (applyDialog == null) {
                        applyDialog = SetUpApplyDialog()
                    }
                    // The listener is set again on each click, so the reused dialog sends the
                    // request for the group just tapped and not for an earlier one.
                    applyDialog?.SetListener {
                        applyGroup(it, data)
                    }
                    // 展示出来
                    applyDialog?.show(supportFragmentManager, "SETUP_DIALOG")
                }
            }
        })


        // A value of -1 means the extra was absent, and it becomes a null parentId so that no
        // parent filter is sent.
        parentId = intent.getLongExtra("id", -1L).let { if (it == -1L) null else it }

    }

    // Sends the text entered in the apply dialog along with the stored current user's id. The
    // dialog closes only on success; on failure the server message is shown and the dialog stays
    // open so the user can retry.
    private fun applyGroup(content: String, groupId: Long) {
        CommonModel.applyMusicGroup(
            content, SharePreferenceUtil.getCurrentUserInfo()?.id!!, groupId
        ) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                ToastUtils.showMsg(this, "申请已发送")
                applyDialog?.dismiss()
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }

    }


    fun getData() {
        CommonModel.getMusicGroupData(
            parentId,
            startDate,
            cityId,
            groupType,
            purchased,
            memberConsume,
            memberType,
            basePage,
            size
        ) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val list = (data as BaseDataListResp<GroupEntity>).data.list
                // A first page clears the old rows and re-enables load-more, which an earlier
                // empty page may have switched off.
                if (basePage == 1) {
                    recyclerview.setLoadingMoreEnabled(true)
                    mDatas.clear()
                }
                if (!list.isNullOrEmpty()) {
                    mDatas.addAll(list)
                } else {
                    // An empty page ends paging. For example, if page 1 returns 10 rows and page 2
                    // returns none, mDatas keeps its 10 rows and load-more stays off until the
                    // next page-1 load.
                    recyclerview.setLoadingMoreEnabled(false)
                }
                mAdapter.setData(mDatas)
                recyclerview.refreshComplete()
                recyclerview.loadMoreComplete()


            } else {
                if (basePage > 1) basePage -= 1
                ToastUtils.showMsg(this, msg)

            }
        }
    }
}
