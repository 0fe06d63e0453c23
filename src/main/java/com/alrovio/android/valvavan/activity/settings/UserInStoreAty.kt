/*
 * Lists the people present either in one club or across the current city, chosen by the club id
 * extra. An id of 0, the default when openUserInStoreAtyByCityId starts the screen, means the
 * city. Both requests feed one handler, which clears the list when the captured page is 1 and
 * appends otherwise. Refresh, and a successful follow or unfollow, restart at page 1. Load-more is
 * enabled only for the city list and raises basePage. The city code is read from Utils.getCityInfo
 * on every fetch.
 */
package com.alrovio.android.valvavan.activity.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.ClubPeopleAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.PeopleInPlaying
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.view.CommonActionBar

/**
 * 在场的人: who is in one club now (opened with a club), or in the clubs of the current city
 * (opened with the city), a page at a time.
 */
class UserInStoreAty : BaseActivity() {

    companion object {
        private const val EXTRA_CLUB_ID = "extra_club_id"
        private const val EXTRA_CLUB_NAME = "extra_club_name"

        /**
         * The name becomes the title, and a null name falls back to the default title.
         */
        fun openUserInStoreAty(context: Context, clubId: Long, name: String?) {
            context.startActivity(Intent(context, UserInStoreAty::class.java)
                .putExtra(EXTRA_CLUB_ID, clubId)
                .putExtra(EXTRA_CLUB_NAME, name))
        }

        fun openUserInStoreAtyByCityId(activity: Activity?) {
            activity ?: return
            activity.startActivity(Intent(activity, UserInStoreAty::class.java))
        }
    }

    private val mList = mutableListOf<PeopleInPlaying>()
    private lateinit var mAdapter: ClubPeopleAdapter
    private lateinit var mRecyclerView: XRecyclerView
    /**
     * A value of 0 means city mode. Any other id chooses the club request and leaves load-more
     * disabled.
     */
    private var mClubId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_in_store)
        mClubId = intent.getLongExtra(EXTRA_CLUB_ID, 0L)
        findViewById<CommonActionBar>(R.id.toolbar).apply {
            onBack { it.setOnClickListener { finish() } }
            onTitle(intent.getStringExtra(EXTRA_CLUB_NAME) ?: "在场的人") { }
            hideIcon()
        }
        mAdapter = ClubPeopleAdapter(this)
        mAdapter.setFollowClickListener(object : ClubPeopleAdapter.FollowListener {
            override fun follow(position: Int, isFollow: Boolean, status: Int) {
                // Without sign-in the tap ends here, before any dialog or request.
                if (!UIUtils.withAuth(this@UserInStoreAty)) return
                // The adapter's position indexes mList directly, and that row's id is the user who
                // is followed or unfollowed.
                val userId = mList[position].id
                val onDone = { code: Int?, msg: String? ->
                    dismissProgressDialog()
                    if (BaseResponse.isSuccessful(code)) {
                        // Success reloads from page 1, so the follow state shown comes from the
                        // server.
                        basePage = 1
                        getData()
                    } else ToastUtils.showMsg(this@UserInStoreAty, msg)
                }
                showProgressDialog()
                if (isFollow) UserModel.addFans(userId) { _, code, msg -> onDone(code, msg) }
                else UserModel.deleteFans(userId) { _, code, msg -> onDone(code, msg) }
            }
        })
        mAdapter.setData(mList)
        mRecyclerView = findViewById(R.id.recyclerview)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        // A club's list comes in one answer; the city's list pages.
        mRecyclerView.setLoadingMoreEnabled(mClubId == 0L)
        mRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                mRecyclerView.refreshComplete()
                basePage = 1
                getData()
            }

            override fun onLoadMore() {
                mRecyclerView.loadMoreComplete()
                basePage += 1
                getData()
            }
        })
        basePage = 1
        getData()
    }

    private fun getData() {
        val cityCode = Utils.getCityInfo(this).id
        // Captured before the request so the handler clears only for the page it asked for. For
        // example, after two load-mores page is 3, and the rows are appended.
        val page = basePage
        val onList = { data: Any?, code: Int?, msg: String? ->
            dismissProgressDialog()
            if (BaseResponse.isSuccessful(code) && data is BaseListResp<*>) {
                if (page == 1) mList.clear()
                (data.data as? List<PeopleInPlaying>)?.let { mList.addAll(it) }
                mAdapter.setData(mList)
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
        showProgressDialog()
        if (mClubId != 0L) {
            // The club request sends the stored location when one is parsed. With no location,
            // null latitude and longitude are passed.
            val location = SharePreferenceUtil.parseLocation()
            CommonModel.getPeopleInPlayingData(mClubId, cityCode, location?.lat, location?.lng) { data, code, msg ->
                onList(data, code, msg)
            }
        } else {
            // The city list is requested 20 at a time for the captured page.
            UserModel.getStoreUserList(cityCode, 20, page) { data, code, msg ->
                onList(data, code, msg)
            }
        }
    }
}
