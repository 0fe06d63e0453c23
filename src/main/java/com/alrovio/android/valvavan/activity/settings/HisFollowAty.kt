/*
 * Shows the users that one given user follows, 20 per page, and lets the viewer follow or unfollow
 * each one. The user id comes in as an intent extra. onCreate binds the views, sets up the action
 * bar, then wires the list and starts the first load. Pull-to-refresh, load-more and the follow
 * buttons all lead into getUserFollowList, through the shared basePage and mIsLoadMore state. That
 * state picks the page to fetch and whether the results replace or extend mList.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.VoidResp
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.LoginAty
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.ClubPeopleAdapter
import com.alrovio.android.valvavan.adapter.MyFansAdapter
import com.alrovio.android.valvavan.entity.FollowUserEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import java.io.Serializable
import kotlin.properties.Delegates

class HisFollowAty : BaseActivity() {

    companion object {
        private const val EXTRA_STR_USER_ID = "extra_str_user_id"
        private const val USER_TYPE_GEREN = 0
        private const val USER_TYPE_GUANFANG = 2
        private const val USER_TYPE_TUANTI = 3

        fun openHisFollowAty(context: Context, userId: Long?) {
            context.startActivity(Intent(context, HisFollowAty::class.java).apply {
                // A null id stores a null extra, which onCreate reads back as 0.
                putExtra(EXTRA_STR_USER_ID, userId as Serializable?)
            })
        }
    }

    private lateinit var mActionBar: CommonActionBar
    private lateinit var mRecyclerView: XRecyclerView
    private lateinit var mAdapter: MyFansAdapter
    /**
     * The one list the adapter shows. Each response either replaces its contents or is appended to
     * it, and follow clicks index into it by position.
     */
    private val mList: MutableList<FollowUserEntity> = mutableListOf()

    private var mUserType = USER_TYPE_GEREN
    /**
     * Set by whoever starts a request, read when the response arrives: false clears mList first,
     * true appends.
     */
    private var mIsLoadMore = false
    private var mUserId: Long by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_his_follow)
        // Falls back to 0 when no id (or a null id) was passed.
        mUserId = intent.getLongExtra(EXTRA_STR_USER_ID, 0)
        // Order matters: initView fills the lateinit views that initActionBar and initData use.
        initView()
        initActionBar()
        initData()
    }

    private fun initView() {
        mActionBar = findViewById(R.id.toolbar)
        mRecyclerView = findViewById(R.id.recyclerview)
    }

    private fun initActionBar() {
        mActionBar.onBack { it.setOnClickListener { finish() } }
        mActionBar.onTitle("TA的关注") {}
        mActionBar.hideIcon()
        val typeList = mutableListOf<String>()
        typeList.add("个人")
        typeList.add("官方")
        typeList.add("团体")
    }

    private fun initData() {
        mAdapter = MyFansAdapter(this)
        mAdapter.setData(mList)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = manager
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                mRecyclerView.refreshComplete()
                // A refresh restarts at page 1 and marks the next response to replace the list.
                basePage = 1
                mIsLoadMore = false
                getUserFollowList()
            }

            override fun onLoadMore() {
                mRecyclerView.loadMoreComplete()
                // For example, after page 1 has loaded, the next scroll requests page 2 and
                // appends its 20 rows.
                basePage = basePage + 1
                mIsLoadMore = true
                getUserFollowList()
            }

        })

        mAdapter.setFollowClickListener(object : ClubPeopleAdapter.FollowListener {
            override fun follow(position: Int, isFollow: Boolean, status: Int) {
                // isFollow false means the user tapped to unfollow; position is used directly as
                // an index into mList.
                if (!isFollow) {
                    //取消关注
                    deleteFollow(mList[position].userId)
                } else {
                    followById(mList[position].userId)
                }
            }
        })

        basePage = 1
        mIsLoadMore = false
        getUserFollowList()
    }

    /**
     * 获取关注/粉丝 列表
     */
    private fun getUserFollowList() {
        showProgressDialog()
        showProgressDialog()
        // Fetches page basePage, size 20, for mUserId. The dialog is dismissed on every callback,
        // whatever the result.
        UserModel.getFollowList(basePage, 20, mUserId) { data, code, msg ->
            dismissProgressDialog()
            var myFollowAndFanResp =
                (data as? BaseDataListResp<*>)?.data
            // A missing body or a body of another type shows the server message and leaves the
            // current list untouched.
            if (myFollowAndFanResp == null) {
                ToastUtils.showMsg(this, msg)
                return@getFollowList
            }
            val list = myFollowAndFanResp.list as List<FollowUserEntity>
            // A first page or refresh drops the old rows. A load-more keeps them, so page 2 lands
            // after page 1.
            if (!mIsLoadMore) {
                mList.clear()
            }
            mList.addAll(list)
            // The same list instance is passed again so the adapter redraws with the new contents.
            mAdapter.setData(mList)
        }
    }

    private fun followById(userId: Long) {
        // A logged-out viewer is sent to login and no request is made.
        if (!SharePreferenceUtil.isLogin()) {
            startActivity(Intent(this, LoginAty::class.java))
            return
        }

        showProgressDialog()
        UserModel.addFans(userId) { data, code, msg ->
            dismissProgressDialog()
            var resp = data as? VoidResp
            // Success is decided by the response code alone; the body is not checked.
            if (BaseResponse.isSuccessful(code)) {
                ToastUtils.showMsg(this, "已关注")
                // After a change the list reloads from page 1, so every row's follow state comes
                // from the server again.
                basePage = 1
                mIsLoadMore = false
                getUserFollowList()
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }

    private fun deleteFollow(userId: Long) {
        showProgressDialog()
        UserModel.deleteFans(userId) { data, code, msg ->
            dismissProgressDialog()
            var resp = data as? VoidResp
            // As with following, a success code triggers a full reload from page 1 to refresh the
            // buttons.
            if (BaseResponse.isSuccessful(code)) {
                ToastUtils.showMsg(this, "已取消关注")
                basePage = 1
                mIsLoadMore = false
                getUserFollowList()
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }

}
