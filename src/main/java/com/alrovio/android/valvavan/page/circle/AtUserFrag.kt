/*
 * Shows the user's contacts as a paged list in an XRecyclerView for choosing people to mention.
 * When the right toolbar button is tapped, it posts the adapter's selection over EventBus and goes
 * back. onViewCreated wires the toolbar and list, resets the shared offset and loads the first
 * page. onLoadMore moves the offset forward one page and onRefresh restarts from zero, and both
 * reuse initData. Each successful response is appended to mData and the whole list is handed to
 * the adapter again.
 */
package com.alrovio.android.valvavan.page.circle

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.entity.ContactEntity
import com.valvavan.csly.event.ChooseAtUserResult
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.net.ChatModel
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.AtUserAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import org.greenrobot.eventbus.EventBus

/**
 * 一个@好友的页面
 */
class AtUserFrag : Fragment(), XRecyclerView.LoadingListener {

    companion object {
        const val TAG = "AtUserFrag"
        /**
         * Page size sent as the request limit, and also the step by which onLoadMore advances
         * curOffset.
         */
        const val defaultSize = 10
        /**
         * Lives in the companion object, so every instance shares this offset; each new page view
         * starts it again at 0.
         */
        var curOffset: Int = 0

        fun newInstance(bundle: Bundle?): AtUserFrag {
            val frag = AtUserFrag()
            frag.arguments = bundle
            return frag
        }
    }

    private var mToolBar: CommonActionBar? = null
    private var mListView: XRecyclerView? = null
    private var mAtUserAdapter: AtUserAdapter? = null
    /**
     * Holds every page loaded so far; the adapter is given this same list after each successful
     * load.
     */
    private var mData: MutableList<ContactEntity> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_at_user, container, false)
        mToolBar = root.findViewById(com.valvavan.timsdk.R.id.tool_bar)
        mListView = root.findViewById(R.id.at_user_container)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val anty = activity
        // When the fragment has no activity, nothing is wired and no data is requested.
        anty ?: return
        mToolBar?.onBack {
            it.setOnClickListener {
                if (BaseClickUtils.isFastClick()) return@setOnClickListener
                anty.onBackPressed()
            }
        }
        mToolBar?.onTitle(getString(R.string.title_need_to_at)) { }
        mToolBar?.hideIcon()
        mToolBar?.onRightTitle(getString(R.string.label_confirm)) {
            it.setTextColor(requireContext().getColor(R.color.black))
            it.setOnClickListener {
                if (BaseClickUtils.isFastClick()) return@setOnClickListener
                mAtUserAdapter?.let {
                    // 通过EventBus发送选中的@用户
                    EventBus.getDefault().post(
                        ChooseAtUserResult(mAtUserAdapter?.getSelectedItems())
                    )
                    anty.onBackPressed()
                }
            }
        }

        mAtUserAdapter = AtUserAdapter(anty)
        mListView?.apply {
            // Pull-to-refresh stays off until the first response comes back and turns it on.
            setPullRefreshEnabled(false)
            adapter = mAtUserAdapter
            layoutManager = LinearLayoutManager(anty, LinearLayoutManager.VERTICAL, false)
            UIUtils.withRecyclerViewDivider(this, anty)
            setLoadingListener(this@AtUserFrag)
        }

        // 初始化数据; the shared offset may still hold an earlier page's
        curOffset = 0
        initData(anty)
    }

    private fun initData(aty: Activity) {
        // With no stored token, no request is made and pull-to-refresh stays disabled.
        SharePreferenceUtil.getToken()?.let { token ->
            ChatModel.getMyContact(token, curOffset, defaultSize) { data, status, msg ->
                mListView?.refreshComplete()
                mListView?.loadMoreComplete()
                mListView?.setPullRefreshEnabled(true)
                mListView?.setLoadingMoreEnabled(true)

                if (BaseResponse.isSuccessful(status)) {
                    (data as BaseListResp<*>).data?.let {
                        // Appends instead of replacing; for example, a second page at offset 10
                        // adds up to 10 more contacts to the first 10, giving 20 rows.
                        mData.addAll(
                            it as MutableList<ContactEntity>
                        )
                        mAtUserAdapter?.setData(mData)
                    }
                } else {
                    ToastUtils.showMsg(aty, msg!!)
                }
            }
        }
    }

    override fun onLoadMore() {
        val anty = activity
        anty?.let {
            // Blocks further load-more gestures until the callback in initData turns them back on,
            // so only one page request is in flight.
            mListView?.setLoadingMoreEnabled(false)
            // Successive loads request offsets 0, 10, 20 and so on.
            curOffset = curOffset.plus(defaultSize)
            initData(anty)
        }
    }

    override fun onRefresh() {
        val anty = activity
        anty?.let {
            mListView?.setPullRefreshEnabled(false)
            curOffset = 0
            // Cleared before the request so that the appended response becomes the whole list.
            mData.clear()

            initData(anty)
        }
    }

}
