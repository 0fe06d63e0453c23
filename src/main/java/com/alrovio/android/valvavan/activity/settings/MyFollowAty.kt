/*
 * Lists the accounts the signed-in user follows, 20 per page, with a swipe action to unfollow and
 * a per-row follow button. Both the initial load and any tab change set basePage to 1 and clear
 * mIsLoadMore. Scrolling to the end increments basePage and sets mIsLoadMore. refreshData reads
 * this shared state to decide whether a response replaces or extends mList. The adapter holds
 * mList, and row positions from its callbacks index straight into that list.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.VoidResp
import com.valvavan.csly.view.CommonActionBar
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.alrovio.android.valvavan.LoginAty
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.MyFollowAdapter
import com.alrovio.android.valvavan.entity.FollowUserEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.CustomTabBar

/**
 * 我的关注
 * */
class MyFollowAty : BaseActivity() {

    private lateinit var mActionBar: CommonActionBar
    private lateinit var mTabBar: CustomTabBar
    private lateinit var mRecyclerView: SwipeRecyclerView
    private lateinit var mAdapter: MyFollowAdapter
    /**
     * This list backs the adapter. The swipe and follow callbacks use adapter positions as indexes
     * into it, so it must stay in step with what is displayed.
     */
    private val mList: MutableList<FollowUserEntity> = ArrayList()
    /**
     * When true, the next response is appended to mList. When false, mList is cleared first.
     */
    private var mIsLoadMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_follow)
        initView()
        initActionBar()
        initData()
    }

    private fun initView() {
        mActionBar = findViewById(R.id.toolbar)
        mTabBar = findViewById(R.id.custom_tab_bar)
        mRecyclerView = findViewById(R.id.recyclerview)

        // The row's operation button passes that row's position to follow.
        mAdapter = MyFollowAdapter(this).apply {
            setOperationClickListener {
                follow(it)
            }
        }
    }

    private fun initActionBar() {
        mActionBar.apply {
            onBack {
                it.setOnClickListener { finish() }
            }
            onTitle("关注") { }
            hideIcon()
        }

        val list = ArrayList<String>()
        list.add("个人")
        list.add("官方")
        list.add("团体")

        // The three tabs are individual, official and group, with the first one selected at start.
        mTabBar.init(list, 0)
        // Switching tabs restarts paging from page 1 and replaces the list rather than appending
        // to it.
        mTabBar.setTabChangedListener { _, _ ->
            basePage = 1
            mIsLoadMore = false
            refreshData()
        }

        mRecyclerView.run {
            val layoutManager = LinearLayoutManager(this@MyFollowAty)
            layoutManager.orientation = RecyclerView.VERTICAL
            setLayoutManager(layoutManager)
            setSwipeMenuCreator(mSwipeMenuCreator)
            // The menu is closed before the request, so the row slides back whatever the result.
            setOnItemMenuClickListener { bridge, position ->
                bridge.closeMenu()
                deleteFans(position)
            }
            adapter = mAdapter
            // With auto load-more on, reaching the bottom fires the listener, which asks for the
            // next page and appends it.
            setAutoLoadMore(true)
            setLoadMoreListener {
                basePage += 1
                mIsLoadMore = true
                refreshData()
            }
        }
    }

    private fun initData() {
        mAdapter.setData(mList)
        basePage = 1
        mIsLoadMore = false
        refreshData()
    }

    private fun refreshData() {
        // If withAuth returns false, the screen closes without requesting anything.
        if (UIUtils.withAuth(this)) {
            val userId = SharePreferenceUtil.getCurrentUserInfo()?.id
            showProgressDialog()
            userId?.let {
                UserModel.getFollowList(
                    basePage,
                    20,
                    it
                ) { resp, status, msg ->
                    dismissProgressDialog()
                    // If the cast fails or the response has no list, the server message is shown
                    // and mList is left untouched. basePage stays advanced in that case.
                    val list = (resp as? BaseDataListResp<FollowUserEntity>)?.data?.list
                    if (list == null) {
                        ToastUtils.showMsg(this@MyFollowAty, msg)
                        return@getFollowList
                    }
                    // On a fresh load the old rows are discarded before the new page is added.
                    if (!mIsLoadMore) {
                        mList.clear()
                        mRecyclerView.loadMoreFinish(false, true)
                    }

                    // The first argument to loadMoreFinish marks an empty page and the second
                    // whether more may follow. For example, if page 1 returns 20 rows, mList holds
                    // 20 and loading continues. If page 2 then returns nothing, load-more is
                    // reported finished with no further pages.
                    if (list.isNotEmpty()) {
                        mList.addAll(list)
                        mRecyclerView.loadMoreFinish(false, true)
                    } else {
                        mRecyclerView.loadMoreFinish(true, false)
                    }

                    mAdapter.setData(mList)
                }
            }
        } else {
            finish()
        }
    }

    /**
     * A logged-out user is sent to the login screen and no request is made.
     */
    private fun follow(position: Int) {
        if (!SharePreferenceUtil.isLogin()) {
            startActivity(Intent(this, LoginAty::class.java))
            return
        }
        showProgressDialog()
        mList[position].let {
            UserModel.addFans(it.userId) { resp, status, msg ->
                dismissProgressDialog()
                resp as? VoidResp
                // On success only the rows are redrawn. mList itself is not changed here.
                if (BaseResponse.isSuccessful(status)) {
                    ToastUtils.showMsg(this@MyFollowAty, "已关注")
                    mAdapter.notifyDataSetChanged()
                } else {
                    ToastUtils.showMsg(this@MyFollowAty, msg)
                }
            }
        }
    }

    private fun deleteFans(position: Int) {
        // An empty list is ignored, since it has no row to unfollow.
        if (mList.size <= 0) {
            return
        }
        showProgressDialog()
        mList[position].let {
            UserModel.deleteFans(it.userId) { resp, status, msg ->
                dismissProgressDialog()
                resp as? VoidResp
                if (BaseResponse.isSuccessful(status)) {
                    ToastUtils.showMsg(this@MyFollowAty, "已取消关注")
                    // The row is removed only after the server confirms. It uses the position
                    // captured when the swipe menu was clicked.
                    mList.removeAt(position)
                    mAdapter.setData(mList)
                    mAdapter.notifyItemChanged(position)
                } else {
                    ToastUtils.showMsg(this@MyFollowAty, msg)
                }
            }
        }
    }

    /**
     * Builds one right-side swipe item, 72 dp wide and 75 dp high, whose click leads to
     * deleteFans. The left menu and viewType go unused.
     */
    var mSwipeMenuCreator : SwipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, viewType ->
        val w: Int = Utils.dp2px(this, 72f)
        val h = Utils.dp2px(this, 75f)

        val deleteItem = SwipeMenuItem(this)
        deleteItem.setText("取消关注")
        deleteItem.setBackground(resources.getDrawable(R.drawable.bg_f84d4d_4dp,null))
        deleteItem.setTextColor(resources.getColor(R.color.white,null))
        deleteItem.height = h
        deleteItem.width = w
        rightMenu.addMenuItem(deleteItem)
    }
}
