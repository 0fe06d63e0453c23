/*
 * Shows one user's published posts in a paged, pull-to-refresh list and opens a detail screen when
 * a post is tapped. newInstance stores the user id and asks for data. onViewCreated builds the
 * list and asks again, so the first load succeeds whichever of the two runs once both the id and
 * the view exist. loadNetData requests the current page of ten posts and appends them to mData,
 * which the adapter is handed. Refresh resets the shared page counter to 1 and load-more
 * increments it before each request. A scroll listener releases the playing video when its row
 * leaves the window, and the result launcher drops a post the detail screen reports as deleted.
 */
package com.alrovio.android.valvavan.activity.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.luck.picture.lib.decoration.WrapContentLinearLayoutManager
import com.valvavan.csly.net.BaseDataListResp
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.CircleContentAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CircleModel

class UserInfoPublicFragment : BaseFragment(), CircleContentAdapter.OnCommunityActionListener {


    private var mCircleContentAdapter: CircleContentAdapter? = null
    /**
     * Holds every page loaded so far; a successful page-1 response clears it before appending.
     */
    private val mData: MutableList<PersonalPublishEntity> = ArrayList()
    private var mLoading = false
    private var mIsMore = true
    private var mCurrentUserID: Long? = null
    lateinit var registerForActivityResult: ActivityResultLauncher<Intent>
    /**
     * Only the first call sets the user. If the view does not exist yet, loadNetData returns at
     * once, and the load from onViewCreated fetches the data instead.
     */
    fun newInstance(userId: Long) {
        if (mCurrentUserID == null) {
            mCurrentUserID = userId
            loadNetData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadNetData()
    }

    private fun initView() {
        // Starts at the first page so the initial load and a later refresh request the same page.
        page = 1
        if (findViewById<XRecyclerView>(R.id.recyclerview) != null) {
            mCircleContentAdapter = CircleContentAdapter(requireActivity())
            mCircleContentAdapter!!.setListener(this)
            findViewById<XRecyclerView>(R.id.recyclerview)!!.setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    page = 1
                    loadNetData()
                }

                override fun onLoadMore() {
                    // The counter is advanced before the request, so loadNetData fetches the next
                    // page; a failed request does not roll it back.
                    page++
                    loadNetData()
                }
            })
        }
        val context = requireContext()
        val layoutManager = WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        if (findViewById<XRecyclerView>(R.id.recyclerview) != null) {
            findViewById<XRecyclerView>(R.id.recyclerview)!!.layoutManager = layoutManager
        }
        // Release the playing video once it scrolls out of the visible range
        findViewById<XRecyclerView>(R.id.recyclerview)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val childCount = layoutManager.childCount
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                val playPosition: Int = GSYVideoManager.instance().playPosition
                if (playPosition >= 0) {
                    // The kept window starts one position before the first visible item. For
                    // example, with firstVisibleItem 5 and childCount 4, positions 4 to 7 keep
                    // playing, while a playPosition of 3 or 8 releases all videos.
                    if (playPosition < firstVisibleItem - 1 || playPosition >= firstVisibleItem - 1 + childCount) {
                        // A video in full-screen mode is never released by scrolling.
                        if (GSYVideoManager.isFullState(requireActivity())) {
                            return
                        }
                        GSYVideoManager.releaseAllVideos()
                    }
                }
            }
        })
        findViewById<XRecyclerView>(R.id.recyclerview)?.adapter = mCircleContentAdapter
        // The launcher exists only after initView has run, and onItemClick depends on it.
        registerForActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            val data = result.data
            val resultCode = result.resultCode
            // 1: deleted, 2: added
            val status: Int? = data?.getIntExtra("status", 0)
            val position: Int? = data?.getIntExtra("position", -1)
            if (resultCode == Activity.RESULT_OK) {
                when (status) {
                    1 -> {
                        position?.let {
                            if (it > -1) {
                                // The position is the one onItemClick sent to the detail screen,
                                // so it indexes the same adapter list.
                                mCircleContentAdapter?.mData?.removeAt(it)
                                mCircleContentAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                    2 -> {

                    }
                }
            }
        }
    }

    private fun loadNetData() {
        // Without a view there is nowhere to show results, so no request is made.
        if (findViewById<XRecyclerView>(R.id.recyclerview) == null) return
        mCurrentUserID?.let {
            CircleModel.getPersonalPublishList("0", it, page.toString(), "10"){
                data: Any?, code: Int, msg: String  ->
                findViewById<XRecyclerView>(R.id.recyclerview)?.refreshComplete()
                findViewById<XRecyclerView>(R.id.recyclerview)?.loadMoreComplete()
                if (BaseResponse.isSuccessful(code)) {
                    val resp = data as BaseDataListResp<*>
                    mIsMore = false
                    mLoading = false
                    // A first page, whether from the initial load or a refresh, replaces the old
                    // content and turns load-more back on.
                    if (page == 1) {
                        mData.clear()
                        mCircleContentAdapter?.setData(mData)
                        findViewById<XRecyclerView>(R.id.recyclerview)?.setLoadingMoreEnabled(true);
                    }
                    // When the server reports no next page, the load-more footer is disabled until
                    // the next page-1 load.
                    if (!resp.data.next) {
                        findViewById<XRecyclerView>(R.id.recyclerview)?.setLoadingMoreEnabled(false);
                    }
                    // An empty later page leaves the adapter data untouched.
                    if (resp.data.list.size > 0) {
                        mIsMore = true
                        resp.data.list?.let {
                            mData.addAll(it as MutableList<PersonalPublishEntity>)
                            mCircleContentAdapter?.setData(mData)
                        }
                    }
                }
            }
        }?:run {
            // With no user id, only the indicators are stopped.
            findViewById<XRecyclerView>(R.id.recyclerview)?.refreshComplete()
            findViewById<XRecyclerView>(R.id.recyclerview)?.loadMoreComplete()
        }
    }

    override fun onItemClick(view: View, position: Int) {
        val intent = Intent(requireContext(), CommunityDetailAty::class.java)
        var data: Long? = null;
        // A post without an id is still opened, with a null extra_data.
        if (mCircleContentAdapter?.mData?.get(position)?.id != null) {
            data = mCircleContentAdapter?.mData?.get(position)?.id
        }
        // The position is passed along so the result handler can remove the same row.
        registerForActivityResult.launch(intent.putExtra("extra_data", data).putExtra("position", position))
    }

    override fun onPersonal(view: View, position: Int) {

    }

}
