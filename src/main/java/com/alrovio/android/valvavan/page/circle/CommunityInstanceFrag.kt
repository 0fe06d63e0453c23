/*
 * Shows a paged list of posts for one circle tab in an XRecyclerView. onViewCreated registers a
 * launcher for the detail screen, reads the tab from the arguments, sets up the adapter and a
 * scroll listener, then loads page 1. loadData asks CircleModel.getCircleHome for one page. Its
 * callback adds the posts to mData, clearing it first on page 1, and turns off load-more when no
 * next page is reported. onLoadMore, onRefresh and a PublishSuccess event all go through loadData,
 * and the isLoading flag blocks overlapping page requests.
 */
package com.alrovio.android.valvavan.page.circle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.event.PublishSuccess
import com.valvavan.csly.net.BaseDataListResp
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.CommunityDetailAty
import com.alrovio.android.valvavan.adapter.ItemCircleCommunityAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.PersonalPublishEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.GetClassWithTagsResp
import com.alrovio.android.valvavan.net.model.CircleModel
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommunityInstanceFrag : BaseFragment(), XRecyclerView.LoadingListener {
    var xList: XRecyclerView? = null
    var currentTab: GetClassWithTagsResp? = null
    /**
     * Set to true by onLoadMore and onRefresh, and cleared at the start of every loadData
     * callback. The first load from onViewCreated never sets it.
     */
    private var isLoading = false
    private var mAdapter: ItemCircleCommunityAdapter? = null

    /**
     * Holds every page loaded so far and is handed whole to the adapter after each successful
     * response.
     */
    private val mData: MutableList<PersonalPublishEntity> = ArrayList()
    /**
     * A page number starting at 1, not an item index. After two load-mores the next request asks
     * for page 3.
     */
    var offset = 1
    /**
     * Assigned only inside onViewCreated when an activity is attached, so a click before that
     * point would hit an uninitialized lateinit.
     */
    lateinit var registerForActivityResult: ActivityResultLauncher<Intent>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_community_instance, container, false)
        xList = view.findViewById(R.id.x_list)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { aty ->

            registerForActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                // There are no request codes
                val data: Intent? = result.data
                val resultCode = result.resultCode
                // status 1 删除
                // status 2 添加
                val status = data?.getIntExtra("status",0)
                val position = data?.getIntExtra("position",-1)
                if (resultCode == Activity.RESULT_OK) {
                    when (status) {
                        1 -> {
                            //删除
                            if (position!!>-1){
                                // notifyDataSetChanged redraws every row, so rows after the
                                // removed one shift up by one position.
                                mAdapter?.mData?.removeAt(position)
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                        2 -> {

                        }
                        else -> {
                        }
                    }
                }
            }

            val bundle = this.arguments
            // All setup, including the first load, runs only when the tab string is present in the
            // arguments.
            bundle?.getString(EXTRA_DATA)?.let {
                currentTab = Utils.convertStrToObject(
                    GetClassWithTagsResp::class.java, (it)
                )
                mAdapter = ItemCircleCommunityAdapter(aty)
                mAdapter!!.setItemClickListener(object : ItemCircleCommunityAdapter.OnItemCircleListener{
                    override fun onItemClick(position: Int, data: Any?) {
                        val intent = Intent(
                            requireContext(),
                            CommunityDetailAty::class.java
                        )
                        // The post id and row position go to the detail screen, which can return
                        // the same position with status 1 to delete that row.
                        registerForActivityResult.launch(intent.putExtra(
                            "extra_data",(data as PersonalPublishEntity).id).putExtra("position",position))
                    }

                    override fun toFollow(view: CompoundButton, isChecked: Boolean, position: Int) {
                    }

                    override fun jumpPersonPage(userID: String) {
                    }
                })

                val manager = LinearLayoutManager(activity)
                if (xList != null) {
                    xList!!.layoutManager = manager
                    xList!!.adapter = mAdapter
                    xList!!.isNestedScrollingEnabled = false
                    UIUtils.withRecyclerViewDivider(xList!!, aty)
                }
                if (xList != null) {
                    // Stops the shared video player once the playing row scrolls out of the
                    // visible range.
                    addVideoStop(xList!!, manager)
                }
                if (xList != null) {
                    xList!!.setLoadingListener(this)
                }
                offset = 1
                loadData(offset)
            }
        }
    }

    companion object {
        const val EXTRA_DATA = "EXTRA_DATA"
        const val defaultSize = 15
        fun newInstance(data: GetClassWithTagsResp?): CommunityInstanceFrag {
            val fragment = CommunityInstanceFrag()
            val bundle = Bundle()
            bundle.putString(EXTRA_DATA, Utils.convertObjectToStr(data))
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun addVideoStop(
        recyclerView: XRecyclerView,
        linearLayoutManager: LinearLayoutManager
    ) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Example: firstPosition 5 and childCount 4 keep the video for playPosition 4
                // through 7, and release it for 3 or lower or for 8 or higher.
                val childCount = linearLayoutManager.childCount
                val firstPosition = linearLayoutManager.findFirstVisibleItemPosition()
                val playPosition = GSYVideoManager.instance().playPosition
                // A negative playPosition means nothing is playing, so there is nothing to
                // release.
                if (playPosition >= 0) {
                    if (playPosition < firstPosition - 1 || playPosition >= firstPosition + childCount - 1) {
                        // 播放中的条目已滑出可见区域
                        if (GSYVideoManager.isFullState(requireActivity())) {
                            return
                        }
                        GSYVideoManager.releaseAllVideos()
                    }
                }
            }
        })
    }

    private fun loadData(offset: Int) {
        showProgressDialog(requireActivity())
        if (currentTab != null) {
            // Returns early when the fragment is detached. The activity captured here is used
            // later for the error toast.
            val activity: FragmentActivity? = activity ?: return
            CircleModel.getCircleHome(
                currentTab!!.code.toString(),
                null,
                offset.toString(),
                defaultSize.toString()
            ) { o, code, msg ->
                try {
                    // These steps run before the success check, so both loading indicators stop
                    // even on failure.
                    isLoading = false
                    xList?.loadMoreComplete()
                    xList?.refreshComplete()
                    if (BaseResponse.isSuccessful(code)) {
                        val listBaseResponse =
                            o as BaseDataListResp<PersonalPublishEntity>
                        // Page 1 replaces the list, while later pages are appended.
                        if (offset == 1) {
                            mData.clear()
                        }
                        val list: MutableList<PersonalPublishEntity>? =
                            listBaseResponse.data.list
                        if (list != null) {
                            mData.addAll(list)
                        }
                        // Load-more stays off until onRefresh turns it back on.
                        if (!listBaseResponse.data.next) {
                            xList?.isLoadingMoreEnabled = false
                        }
                        mAdapter?.setData(mData)
                    } else {
                        // Rolls the counter back only if no newer request has changed it. If page
                        // 3 fails while offset is still 3, offset becomes 2, so the next load-more
                        // asks for page 3 again.
                        if (offset > 1 && this@CommunityInstanceFrag.offset == offset) {
                            this@CommunityInstanceFrag.offset = offset - 1
                        }
                        ToastUtils.showMsg(activity!!, msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Runs in finally so the dialog closes even when the cast or the adapter
                    // update throws.
                    dismissProgressDialog()
                }
            }
        }
    }

    override fun onLoadMore() {
        if (!isLoading) {
            isLoading = true
            // The counter moves up before the request and is rolled back in the callback if the
            // request fails.
            ++offset
            loadData(offset)
        }
    }

    override fun onRefresh() {
        if (!isLoading) {
            xList?.isPullRefreshEnabled = true
            xList?.isLoadingMoreEnabled = true
            // The adapter still shows the old rows until the page-1 response calls setData.
            mData.clear()
            isLoading = true
            offset = 1
            loadData(offset)
        }
    }

    /**
     * EventBus calls this on the main thread after a publish, and it reloads from page 1 through
     * the same isLoading guard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: PublishSuccess) {
        onRefresh()
    }


}
