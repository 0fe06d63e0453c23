/*
 * Lists the user's saved audience entries in a swipeable list. Swiping a row reveals a delete
 * item, and tapping a row opens the edit page. Data arrives through getViewerList, which either
 * replaces or extends mList depending on mIsLoadMore, then hands the whole list to the adapter.
 * refreshList resets paging and runs on every onResume, so the list reloads from the first page
 * whenever the screen returns from the add or edit pages. Deleting goes through a confirmation
 * dialog and then deleteViewer, and a successful delete triggers another refreshList.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvavan.csly.listener.DialogClickListener
import com.valvavan.csly.view.CommonActionBar
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.EditAudienceAdapter
import com.alrovio.android.valvavan.entity.CommonAudienceEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils

class AudienceListActivity : BaseActivity() {

    private lateinit var mActionBar: CommonActionBar
    private lateinit var mRecyclerView: SwipeRecyclerView
    private lateinit var mAdapter: EditAudienceAdapter
    private lateinit var mAddBtn: TextView
    /**
     * True while the next response should be appended. Only refreshList sets it back to false, so
     * after one load-more every later fetch keeps appending until a refresh.
     */
    private var mIsLoadMore = false
    /**
     * This is the list the adapter is fed with. It is also read by index when a swiped row is
     * deleted, and the swipe menu creator checks it.
     */
    private val mList = mutableListOf<CommonAudienceEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_common_audience)
        initView()
        initActionBar()
        initData()
    }

    private fun initView() {
        mActionBar = findViewById(R.id.audience_toolbar)
        mRecyclerView = findViewById(R.id.recyclerview)
        mAddBtn = findViewById(R.id.add_audience)
        mAddBtn.setOnClickListener {
            startActivity(Intent(this, AddCommonAudienceActivity::class.java))
        }
    }

    private fun initActionBar() {
        mActionBar.onBack {
            it.setOnClickListener { finish() }
        }
        mActionBar.onTitle("常用观演人") {
        }
        mActionBar.hideIcon()
    }

    private fun initData() {
        mAdapter = EditAudienceAdapter(this)
        // This callback opens the edit page for the tapped entry; deletion goes through the swipe
        // menu instead.
        mAdapter.setDeleteClickListener { pos, entity ->
            EditAudienceActivity.toOpenNewPage(this, entity)
        }
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = manager
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator)
        mRecyclerView.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            DialogUtils.showDialog(
                    this@AudienceListActivity,
                    "提示",
                    "是否删除观演人，删除后无法回复？",
                    object : DialogClickListener {
                        override fun onConfirm() {
                            // The row is looked up in mList when the user confirms, using the
                            // position captured when the menu item was clicked.
                            val entity = mList[position]
                            deleteViewer(entity.id)
                        }

                        override fun onCancel() {

                        }
                    }
            )
        }
        mRecyclerView.setAutoLoadMore(true)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setLoadMoreListener {
            mRecyclerView.loadMoreFinish(false, true)
            // basePage grows by the same 20 passed as page size to getViewerList, so after two
            // load-mores following a refresh it is 40.
            basePage += 20
            mIsLoadMore = true
            getViewerList()
        }
    }

    private fun getViewerList() {
        showProgressDialog()
        UserModel.getViewerList(basePage, 20) { resp, code, msg ->
            dismissProgressDialog()
            val data = RespToJava.converterToBaseListResp<CommonAudienceEntity>(resp!!, code!!)
            // A refresh replaces the list and a load-more appends to it. A null data result leaves
            // the list either cleared or unchanged, and the adapter still receives it.
            if (!mIsLoadMore)
                mList.clear()
            if (data != null)
                mList.addAll(data)
            mAdapter.setData(mList)
        }
    }

    private fun deleteViewer(id: Long) {
        showProgressDialog()
        SharePreferenceUtil.getToken()
        UserModel.deleteViewer(id) { resp, code, msg ->
            dismissProgressDialog()
            val r = RespToJava.convertToVoidResp(resp, code!!)
            // Success needs both a converted response and a successful code; otherwise only the
            // progress dialog is dismissed.
            if (r != null && BaseResponse.isSuccessful(code)) {
                ToastUtils.showMsg(this, "删除常用观演人成功")
                refreshList()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshList()
    }

    private fun refreshList() {
        // Resets to the first page so the next response replaces mList instead of appending to it.
        basePage = 0
        mIsLoadMore = false
        getViewerList()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    var mSwipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
        val deleteItem = SwipeMenuItem(this)
        deleteItem.setText("删除")
        deleteItem.setBackground(
                resources.getDrawable(
                        R.drawable.
                        bg_f84d4d_4dp,
                        null
                )
        )
        deleteItem.setTextColor(
                resources.getColor(
                        R.color
                                .white,
                        null
                )
        )
        deleteItem.setHeight(Utils.dp2px(this, 75f))
        deleteItem.setWidth(Utils.dp2px(this, 72f))
        // The placeholder row of an empty list has no holder to delete.
        if (mList.isNotEmpty()) rightMenu.addMenuItem(deleteItem)
    }
}
