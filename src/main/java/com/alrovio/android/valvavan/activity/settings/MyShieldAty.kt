/*
 * Pages through the blocked users, 20 per request, and lets each one be removed through a swipe
 * menu item. getData captures basePage before the request, so the handler knows whether it is
 * filling page 1 (clear first) or appending. The swipe menu adds one right-side item per row.
 * Tapping it closes the menu and calls remove, which drops the row locally only after the server
 * accepts. Auto load-more raises basePage and fetches again, and the empty-page signal from
 * getData is what ends further loading.
 */
package com.alrovio.android.valvavan.activity.settings

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.MyShieldAdapter
import com.alrovio.android.valvavan.entity.MyShieldEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.view.CommonActionBar
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * 黑名单: the users I blocked, 20 a page; swiping a row offers to take the user off the list.
 */
class MyShieldAty : BaseActivity() {

    private lateinit var mRecyclerView: SwipeRecyclerView
    private lateinit var mAdapter: MyShieldAdapter
    private val mList = mutableListOf<MyShieldEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_shield)
        findViewById<CommonActionBar>(R.id.toolbar).apply {
            onBack { it.setOnClickListener { finish() } }
            onTitle("黑名单") { }
            hideIcon()
        }
        mAdapter = MyShieldAdapter(this)
        mAdapter.setData(mList)
        mRecyclerView = findViewById(R.id.recyclerview)
        mRecyclerView.run {
            layoutManager = LinearLayoutManager(this@MyShieldAty)
            setSwipeMenuCreator(SwipeMenuCreator { _, rightMenu, _ ->
                val item = SwipeMenuItem(this@MyShieldAty)
                item.setText("移除")
                // Background and text color are taken from resources with a null theme. Width and
                // height are converted from dp, so the item measures 72 by 75 dp at any screen
                // density.
                item.setBackground(resources.getDrawable(R.drawable.bg_f84d4d_4dp, null))
                item.setTextColor(resources.getColor(R.color.white, null))
                item.width = Utils.dp2px(this@MyShieldAty, 72f)
                item.height = Utils.dp2px(this@MyShieldAty, 75f)
                rightMenu.addMenuItem(item)
            })
            // The position comes from the menu bridge and is passed to remove, which checks it
            // against mList before using it.
            setOnItemMenuClickListener { bridge, position ->
                bridge.closeMenu()
                remove(position)
            }
            adapter = mAdapter
            setAutoLoadMore(true)
            setLoadMoreListener {
                basePage += 1
                getData()
            }
        }
        basePage = 1
        getData()
    }

    private fun getData() {
        // Captured now so the handler uses the page it asked for, even if basePage changes before
        // the answer arrives.
        val page = basePage
        showProgressDialog()
        UserModel.getBlackList(SharePreferenceUtil.getToken() ?: "", "$page", "20") { data, code, msg ->
            dismissProgressDialog()
            if (BaseResponse.isSuccessful(code) && data is BaseDataListResp<*>) {
                if (page == 1) mList.clear()
                val list = data.data.list as? List<MyShieldEntity>
                // A non-empty page reports that more may follow. An empty or unreadable page
                // reports the data as ended, which stops further automatic loading.
                if (!list.isNullOrEmpty()) {
                    mList.addAll(list)
                    mRecyclerView.loadMoreFinish(false, true)
                } else {
                    mRecyclerView.loadMoreFinish(true, false)
                }
                mAdapter.setData(mList)
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }

    private fun remove(position: Int) {
        // A position past the end returns without a request, and a row with no userId is skipped
        // the same way.
        if (position >= mList.size) return
        val userId = mList[position].userId ?: return
        showProgressDialog()
        UserModel.removeBlack(userId, "0") { _, code, msg ->
            dismissProgressDialog()
            if (BaseResponse.isSuccessful(code)) {
                ToastUtils.showMsg(this, "已移除")
                // The row is removed by the position given to remove, and the adapter is handed
                // the list again instead of the page being fetched again.
                mList.removeAt(position)
                mAdapter.setData(mList)
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }
}
