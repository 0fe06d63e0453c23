/*
 * Shows one tab's list of square entries in an XRecyclerView, loading them a page at a time by
 * offset and defaultSize. onViewCreated reads the tab from the EXTRA_DATA JSON argument, wires a
 * SectionedRecyclerViewAdapter into the list, and starts the first load. onLoadMore and onRefresh
 * move offset and call loadData, using isLoading so only one request is in flight from them. Each
 * successful response appends to mData and rebuilds the single SquareInstanceSection. A failed
 * response rolls offset back and shows a toast.
 */
package com.alrovio.android.valvavan.page.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.utils.BaseDialogUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.GetClassWithTagsResp
import com.alrovio.android.valvavan.net.api.entity.SquareEntity
import com.alrovio.android.valvavan.net.model.CircleModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class SquareInstanceFrag : Fragment(), XRecyclerView.LoadingListener,
    SquareInstanceSection.ClickListener {
    /**
     * Holds every page loaded so far and is cleared only by onRefresh; the section is built over
     * this same list each time.
     */
    private var mData: MutableList<SquareEntity> = mutableListOf()
    /**
     * Set by onLoadMore and onRefresh and cleared in the response callback; the first load from
     * onViewCreated does not set it.
     */
    private var isLoading = false

    var currentTab: GetClassWithTagsResp? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.fragment_square_instance, container, false)
        xList = view.findViewById(R.id.instance_list)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ctx = activity

        ctx?.let { that ->
            val bundle = arguments
            // If the argument is missing, currentTab stays null and loadData then does nothing.
            val dataStr = bundle?.getString(EXTRA_DATA)
            dataStr?.let {
                currentTab = Utils.convertStrToObject(GetClassWithTagsResp::class.java, it)
            }

            mSectionedRecyclerViewAdapter = SectionedRecyclerViewAdapter()
            xList?.run {
                adapter = mSectionedRecyclerViewAdapter
                layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
                UIUtils.withRecyclerViewDivider(this, context)
            }
            xList?.setLoadingListener(this)

            loadData(offset)
        }
    }

    private fun loadData(offset: Int) {
        currentTab?.let {
            (activity)?.let { that ->
                val loadingDialog = BaseDialogUtils.showProgressDialog(that, true)
                // Paging is sent as strings, e.g. offset 10 with defaultSize 5 gives "10" and "5".
                // The callback runs on success and failure alike, so the loading flag, both list
                // indicators and the dialog are reset before the status is checked.
                CircleModel.getSquareData(SharePreferenceUtil.getToken(), null, offset.toString(), defaultSize.toString()) { obj, statusCode, msg ->
                    isLoading = false
                    xList?.loadMoreComplete()
                    xList?.refreshComplete()
                    if (loadingDialog.isShowing)
                        loadingDialog.dismiss()

                    if (BaseResponse.isSuccessful(statusCode)) {
                        // The callback object is cast, unchecked, to a list response of
                        // SquareEntity.
                        val resp: BaseListResp<SquareEntity> = obj as BaseListResp<SquareEntity>

                        resp.data?.let {
                            mData.addAll(it)
                        }

                        // Once a page comes back shorter than defaultSize, load-more is switched
                        // off; only onRefresh turns it back on.
                        if ((resp.data?.size ?: 0) < defaultSize)
                            xList?.setLoadingMoreEnabled(false)

                        // The whole section is replaced with one built over the full mData rather
                        // than inserting only the new rows.
                        mSectionedRecyclerViewAdapter?.removeAllSections()
                        mSectionedRecyclerViewAdapter?.addSection(SquareInstanceSection(that, mData, this))
                        mSectionedRecyclerViewAdapter?.notifyDataSetChanged()
                    } else {
                        // Rollback happens only if the field still holds this request's offset.
                        // For example, load-more moves 5 to 10 and the request fails, so the field
                        // returns to 5. If a refresh has already reset the field to 0, nothing is
                        // changed.
                        if (offset > 0 && this@SquareInstanceFrag.offset == offset) {
                            this@SquareInstanceFrag.offset = offset - defaultSize
                        }
                        ToastUtils.showMsg(that, msg)
                    }
                }
            }
        }
    }

    override fun onLoadMore() {
        if (isLoading) return
        isLoading = true
        // Offset advances before the request and is rolled back if the request fails.
        offset += defaultSize
        loadData(offset)
    }

    override fun onRefresh() {
        if (isLoading) return
        // Re-enables load-more in case a short page switched it off.
        xList?.setPullRefreshEnabled(true)
        xList?.setLoadingMoreEnabled(true)
        // Clearing happens before the request, but the adapter is not notified until the response
        // arrives.
        mData.clear()
        isLoading = true
        offset = 0
        loadData(offset)
    }

    override fun onItemRootViewClicked(view: View, section: SquareInstanceSection, itemAdapterPosition: Int) {

    }

    /**
     * Start index of the last requested page, always a multiple of defaultSize.
     */
    var offset = 0
    var xList: XRecyclerView? = null
    var mSectionedRecyclerViewAdapter: SectionedRecyclerViewAdapter? = null

    companion object {
        /**
         * Page size. A page shorter than this means no more data.
         */
        const val defaultSize = 5
        const val EXTRA_DATA = "EXTRA_DATA"
    }
}
