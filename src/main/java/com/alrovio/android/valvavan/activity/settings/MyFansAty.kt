/*
 * Pages through the signed-in user's followers, 20 per request. basePage holds the page number and
 * mIsLoadMore holds whether to append. Refresh, and a successful follow or unfollow, reset to page
 * 1 and replace the list, while load-more advances the page and appends. getFansList checks
 * sign-in first and closes the screen if that check fails. The adapter's follow callback picks
 * addFans or deleteFans by isFollow, and both share one completion handler.
 */
package com.alrovio.android.valvavan.activity.settings

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.ClubPeopleAdapter
import com.alrovio.android.valvavan.adapter.MyFansAdapter
import com.alrovio.android.valvavan.entity.FollowUserEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.view.CommonActionBar

/**
 * 我的粉丝: the users who follow me, 20 a page; following one back or unfollowing reloads the list.
 */
class MyFansAty : BaseActivity() {

    private lateinit var mRecyclerView: XRecyclerView
    private lateinit var mAdapter: MyFansAdapter
    private val mList: MutableList<FollowUserEntity> = mutableListOf()
    /**
     * The response handler reads this flag: false replaces mList with the page, true appends it.
     * Every caller sets it before calling getFansList.
     */
    private var mIsLoadMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_fans)
        findViewById<CommonActionBar>(R.id.toolbar).apply {
            onBack { it.setOnClickListener { finish() } }
            onTitle("粉丝") { }
            hideIcon()
        }
        mAdapter = MyFansAdapter(this)
        mAdapter.setData(mList)
        mAdapter.setFollowClickListener(object : ClubPeopleAdapter.FollowListener {
            override fun follow(position: Int, isFollow: Boolean, status: Int) {
                // The user id is read from mList at the tapped position when the tap happens,
                // before any request or reload.
                val userId = mList[position].userId
                showProgressDialog()
                val onDone = { code: Int?, msg: String? ->
                    dismissProgressDialog()
                    if (BaseResponse.isSuccessful(code)) {
                        ToastUtils.showMsg(this@MyFansAty, if (isFollow) "已关注" else "已取消关注")
                        // After a follow change the list is fetched again from page 1, so the rows
                        // reflect the server's new state instead of a local edit.
                        basePage = 1
                        mIsLoadMore = false
                        getFansList()
                    } else ToastUtils.showMsg(this@MyFansAty, msg)
                }
                if (isFollow) UserModel.addFans(userId) { _, code, msg -> onDone(code, msg) }
                else UserModel.deleteFans(userId) { _, code, msg -> onDone(code, msg) }
            }
        })
        mRecyclerView = findViewById(R.id.recyclerview)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                mRecyclerView.refreshComplete()
                basePage = 1
                mIsLoadMore = false
                getFansList()
            }

            override fun onLoadMore() {
                mRecyclerView.loadMoreComplete()
                // For example, after the first page basePage is 1, so one load-more asks for page
                // 2 with size 20 and appends its rows.
                basePage += 1
                mIsLoadMore = true
                getFansList()
            }
        })
        basePage = 1
        getFansList()
    }

    private fun getFansList() {
        // The sign-in check runs before every fetch. If it fails the screen closes, even during
        // paging.
        if (!UIUtils.withAuth(this)) {
            finish()
            return
        }
        // Without a cached user id the request is skipped silently, and the current rows stay.
        val userId = SharePreferenceUtil.getCurrentUserInfo()?.id ?: return
        showProgressDialog()
        UserModel.getMyFansList(basePage, 20, userId) { data, code, msg ->
            dismissProgressDialog()
            if (BaseResponse.isSuccessful(code) && data is BaseDataListResp<*>) {
                // Only a refresh or reload clears the list. An empty load-more page adds nothing
                // and keeps the rows already shown.
                if (!mIsLoadMore) mList.clear()
                (data.data?.list as? List<FollowUserEntity>)?.let { mList.addAll(it) }
                mAdapter.setData(mList)
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }
}
