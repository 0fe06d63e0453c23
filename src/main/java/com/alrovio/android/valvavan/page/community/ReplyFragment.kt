/*
 * A bottom-sheet dialog that fetches the replies to one comment page by page into mData and lets
 * the user post a new reply. newInstance packs the two ids into arguments. onViewCreated reads
 * them back, wires the XRecyclerView to the adapter with this fragment as its loading listener,
 * and loads the first page. onLoadMore moves offset forward by defaultSize before fetching, while
 * onRefresh sets it back to zero and empties mData. Posting a reply ends with onRefresh whether it
 * succeeded or not.
 */
package com.alrovio.android.valvavan.page.community

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseDialogUtils
import com.valvavan.csly.view.dialog.AbsTransparentBottomDialog
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.ReplyItemAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.CommentEntity
import com.alrovio.android.valvavan.net.api.entity.CommentItemEntity
import com.alrovio.android.valvavan.net.model.CircleModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils

class ReplyFragment : AbsTransparentBottomDialog(), XRecyclerView.LoadingListener {
    
    var cID: Long? = null
    var wid: Long? = null
    private var mConfirm: TextView? = null
    private var mContent: AppCompatEditText? = null
    var mList: XRecyclerView? = null
    var mAdapter: ReplyItemAdapter? = null
    /**
     * Item offset sent to the server, not a page number: it goes 0, 10, 20 as pages load.
     */
    var offset = 0
    var mData: MutableList<CommentItemEntity> = mutableListOf()

    companion object {
        const val defaultSize = 10
        private const val EXTRA_CID = "cid"
        private const val EXTRA_WID = "wid"
        
        // Text that doesn't parse as a number is stored as 0, so "abc" becomes 0L.
        fun newInstance(cid: String, wid: String): ReplyFragment {
            val args = Bundle()
            val fragment = ReplyFragment()
            // onViewCreated reads these as longs
            args.putLong(EXTRA_CID, cid.toLongOrNull() ?: 0L)
            args.putLong(EXTRA_WID, wid.toLongOrNull() ?: 0L)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_comment_list, container, false)
        mConfirm = view.findViewById(R.id.tv_confirm)
        mContent = view.findViewById(R.id.content)
        mList = view.findViewById(R.id.comment_list)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.apply {
            cID = arguments?.getLong(EXTRA_CID)
            wid = arguments?.getLong(EXTRA_WID)
            // If the fragment has no arguments, this returns from onViewCreated and nothing is
            // wired or loaded.
            val comId = cID ?: return
            mAdapter = ReplyItemAdapter(this)
            mList?.apply {
                setPullRefreshEnabled(false)
                setAdapter(mAdapter)
                layoutManager = LinearLayoutManager(activity)
            }
            mList?.setLoadingListener(this@ReplyFragment)
            mList?.setLoadingMoreEnabled(true)
            loadData(offset, comId)
            mConfirm?.setOnClickListener {
                // The text is sent as typed, without trimming; the block runs only when the
                // field's text is non-null.
                mContent?.text?.run { toComment(toString()) }
            }
        }
    }

    private fun toComment(c: String) {
        val pd = BaseDialogUtils.showProgressDialog(activity, false)
        // Without a token, no request is sent and the progress dialog opened above is closed.
        if (SharePreferenceUtil.getToken() != null) {
            // The same wid value fills both the second and third parameters of the request.
            val reply = wid ?: return
            val comId = cID ?: return
            CircleModel.toComment(c, reply, reply, comId) { _, code, msg ->
                if (pd.isShowing) {
                    pd.dismiss()
                }
                // Runs on success and failure alike, reloading the list from offset 0.
                this@ReplyFragment.onRefresh()
                context?.let {
                    if (BaseResponse.isSuccessful(code)) {
                        ToastUtils.showMsg(it, getString(R.string.toast_comment_success))
                    } else {
                        ToastUtils.showMsg(it, msg)
                    }
                }
            }
        } else {
            if (pd.isShowing) {
                pd.dismiss()
            }
        }
    }

    private fun loadData(offset: Int, cid: Long) {
        activity?.let {
            val dialog = BaseDialogUtils.showProgressDialog(it, true)
            // The request itself uses only cid, but it is sent only when wid is set; otherwise the
            // dialog is just closed.
            if (wid != null) {
                CircleModel.getConCommentList(
                    SharePreferenceUtil.getToken(),
                    cid,
                    offset.toString(),
                    defaultSize.toString()
                ) { data, code, msg ->
                    isLoading = false
                    mList?.loadMoreComplete()
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    if (BaseResponse.isSuccessful(code)) {
                        val result = (data as BaseResp<CommentEntity>).data
                        mData.addAll(result.rows)
                        // Load-more stays on after a short page, such as 7 rows with a page size
                        // of 10, and turns off only once a response reports zero rows.
                        if (result.currentSize == 0) {
                            mList?.setLoadingMoreEnabled(false)
                        }
                    } else {
                        ToastUtils.showMsg(it, msg)
                    }
                }
            } else {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        }
    }

    var isLoading = false
    override fun onLoadMore() {
        // isLoading blocks a second load-more while one request is still waiting for its callback.
        if (!isLoading) {
            isLoading = true
            // The offset is advanced before the request, so the first load-more asks for offset 10
            // with size 10.
            offset += defaultSize
            cID?.let {
                loadData(offset, it)
            }
        }
    }

    override fun onRefresh() {
        // The offset is reset here, so a refresh re-requests the first page into an emptied list.
        offset = 0
        mData.clear()
        cID?.let {
            loadData(offset, it)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            val bottomSheet = findViewById<View>(R.id.design_bottom_sheet)
            val layoutParams = bottomSheet.layoutParams
            // Lets the sheet container fill the screen height instead of using its default height.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        view?.let {
            it.post {
                // Show the whole sheet once it has been measured
                val parent = view?.parent as View
                val params = parent.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = params.behavior
                val bottomSheetBehavior: BottomSheetBehavior<*> = behavior as BottomSheetBehavior<*>
                // Setting peekHeight to the measured content height makes the collapsed state show
                // the entire view. This is why it runs inside post, after measurement.
                bottomSheetBehavior.peekHeight = requireView().measuredHeight
                parent.setBackgroundColor(Color.WHITE)
            }
        }
    }
}
