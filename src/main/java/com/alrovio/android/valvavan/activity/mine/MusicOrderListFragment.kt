/*
 * Shows a paged list of music orders filtered by a bottom tab bar, and lets each row cancel its
 * order, pay for it or open its details. The tab bar, the pull-to-refresh and load-more callbacks,
 * and onResume all set mOrderType, page and mIsLoadMore, then call getMyOrderList. getMyOrderList
 * fetches one 20-row page and either replaces or extends mList before handing it to the adapter.
 * Cancelling an order or uploading a ticket image reloads from the first page once the server
 * reports success. Paying goes through startActivityLauncher, whose result opens the paid order's
 * detail page.
 */
package com.alrovio.android.valvavan.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.GlideEngine
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.MyOrderListAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.MyMusicOrderEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.UploadBean
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils

class MusicOrderListFragment : BaseFragment() {
    private lateinit var mTabBar: BottomNavigationViewEx
    private lateinit var mRecyclerView: XRecyclerView
    private lateinit var mAdapter: MyOrderListAdapter
    /**
     * Holds the rows shown by the adapter. It is only assigned in getMyOrderList, so it stays
     * uninitialized until the first successful response, which is why the load-more merge checks
     * isInitialized.
     */
    private lateinit var mList: List<MyMusicOrderEntity>

    /**
     * Tab position from 0 to 3. initView and initActionBar use it to pick the starting order type
     * and tab, and handleTabSelected never updates it.
     */
    private var mCurrentIndex = 0
    /**
     * Filter code sent with every list request, always one of the ORDER_TYPE_* values chosen from
     * the tab position.
     */
    private var mOrderType: Int = ORDER_TYPE_ALL

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.music_order_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first because initActionBar reads mTabBar, which is a lateinit
        // assigned there and would throw if read earlier.
        initView()
        initActionBar()
        initData()

    }

    private fun initView() {
        mTabBar = requireView().findViewById(R.id.custom_tab_bar)
        mRecyclerView = requireView().findViewById(R.id.recyclerview)
        mAdapter = MyOrderListAdapter(requireContext())
        val manager = LinearLayoutManager(requireContext())
        manager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = manager
        mRecyclerView.adapter = mAdapter

        mRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            /**
             * 刷新加载
             */
            override fun onRefresh() {
                // The pull indicator is closed at once rather than after the response, and the
                // reload restarts from offset 0 and replaces the list.
                mRecyclerView.refreshComplete()
                page = 0
                mIsLoadMore = false
                getMyOrderList()
            }

            /**
             * 加载更多
             */
            override fun onLoadMore() {
                mRecyclerView.loadMoreComplete()
                // Moves the row offset forward by one page: from 0 to 20, which getMyOrderList
                // turns into page 20 / 20 + 1 = 2 and appends.
                page += 20
                mIsLoadMore = true
                getMyOrderList()
            }
        })
        mAdapter.setOperationClickListener(object : MyOrderListAdapter.OperationListener {
            override fun cancelOrder(any: Any) {
                // Rows without an order number are ignored, so no cancel request is sent for them.
                val itemClick = any as MyMusicOrderEntity
                itemClick.orderNo?.let { cancelBll(it) }
            }

            override fun toPay(any: Any) {
                // Drops repeated taps that come too quickly, so the pay page is not opened twice.
                if (BaseClickUtils.isFastClick()) {
                    return
                }
                val itemClick = any as MyMusicOrderEntity
                val intent = Intent(requireContext(), MusicOrderPayAty::class.java)
                intent.putExtra("orderNo", itemClick.orderNo)
                intent.putExtra("money", itemClick.totalPrice.toString())
                // The page is launched through startActivityLauncher so that its result reaches
                // handleStartActivityResult.
                startActivityLauncher.launch(intent)
            }

            override fun itemClick(any: Any) {
                if (BaseClickUtils.isFastClick()) {
                    return
                }
                val itemClick = any as MyMusicOrderEntity
                itemClick.orderNo?.let {
                    // Opens the detail page with the row's order number and status. A row whose
                    // order number is null opens nothing.
                    MusicOrderDetailAty.toOpenNewPage(requireContext(), it,
                        itemClick.status)
                }
            }
        })

        // Uses the same mapping as handleTabSelected. An index outside 0 to 3 leaves mOrderType at
        // its initial ORDER_TYPE_ALL.
        when (mCurrentIndex) {
            0 -> mOrderType = ORDER_TYPE_ALL
            1 -> mOrderType = ORDER_TYPE_WAIT_PAY
            2 -> mOrderType = ORDER_TYPE_WAIT_USE
            3 -> mOrderType = ORDER_TYPE_DONE
        }

    }

    private fun initActionBar() {

        mTabBar.setTextSize(10f)
        mTabBar.setIconsMarginTop(Utils.dp2px(requireContext(), 17f))

        mTabBar.setCurrentItem(mCurrentIndex)
        mTabBar.setOnNavigationItemSelectedListener { item ->
            handleTabSelected(item)
        }

    }

    private fun handleTabSelected(item: MenuItem): Boolean {
        var index = 0
        // Any item id not listed here, including the first tab's, leaves index at 0 and so selects
        // ORDER_TYPE_ALL.
        when (item.itemId) {
            R.id.navigation_pay -> index = 1
            R.id.navigation_use -> index = 2
            R.id.navigation_done -> index = 3
        }

        when (index) {
            0 -> mOrderType = ORDER_TYPE_ALL
            1 -> mOrderType = ORDER_TYPE_WAIT_PAY
            2 -> mOrderType = ORDER_TYPE_WAIT_USE
            3 -> mOrderType = ORDER_TYPE_DONE
        }
        // Each tab switch restarts from the first page, so the new filter's rows replace the old
        // list instead of being appended.
        page = 0
        mIsLoadMore = false
        getMyOrderList()
        // Returning true lets the tab bar mark the tapped item as selected.
        return true
    }


    override fun onResume() {
        super.onResume()
        // Runs again each time the fragment resumes, including on return from the pay and detail
        // pages, so the list is refetched from the first page.
        page = 0
        mIsLoadMore = false
        getMyOrderList()
    }

    private fun initData() {

    }

    /**
     * Filled by selectTicketPic from the picked image. uploadTicket reads only the path; the file
     * name and MIME type are stored but not read here.
     */
    private var mTicketPath: String? = ""
    private var mTicketFileName: String = ""
    private var mMineType: String = ""


    private fun selectTicketPic(bllId: String?) {

        // Opens the gallery for a single image. An empty result or a cancel leaves the ticket
        // fields unchanged.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    if (result.isNotEmpty()) {
                        // Fall back to the plain path when no real path is available
                        mTicketPath = result[0].realPath
                        if (mTicketPath == null) {
                            mTicketPath = result[0].path
                        }
                        mTicketFileName = result[0].fileName
                        mMineType = result[0].mimeType
                        // The upload starts only when an id was given. Otherwise the picked file
                        // is just kept in the fields.
                        if (bllId != null) {
                            uploadTicket(bllId)
                        }
                    }

                }

                override fun onCancel() {}
            })
    }

    internal var mIsLoadMore = false

    private fun getMyOrderList() {
        showProgressDialog(requireActivity())
        // The request asks for the page derived from the page offset, 20 rows each; a
        // load-more appends its rows to the current list, other loads replace the list.
        val loadMore = mIsLoadMore
        UserModel.getMyOrderList(page / 20 + 1, 20, mOrderType,
            { any, resultCode, errorMessage ->
                dismissProgressDialog()
                if (BaseResponse.isSuccessful(resultCode)) {
                    any as BaseDataListResp<*>
                    val newList = any.data.list as List<MyMusicOrderEntity>
                    mList = if (loadMore && this::mList.isInitialized) mList + newList else newList
                    mAdapter.setData(mList)

                } else {
                    // The callback may arrive after the fragment has lost its context; in that
                    // case the error toast is skipped.
                    context?.let { ToastUtils.showMsg(it, errorMessage) }
                }
            })
    }

    private fun uploadTicket(bllId: String) {
        showProgressDialog(requireActivity())
        var ticketPic = ""
        if (!TextUtils.isEmpty(mTicketPath)) {
            mTicketPath?.let {
                // Works in two steps. The file is uploaded first, and only when that succeeds is
                // its returned fileUrl sent with bllId through UserModel.uploadTicket.
                CommonModel.uploadFile(it, { response, resultCode1, errorMessage1 ->
                    if (BaseResponse.isSuccessful(resultCode1)) {
                        response as BaseResp<UploadBean>
                        val uploadBean = response.data
                        ticketPic = uploadBean.fileUrl
                        UserModel.uploadTicket(bllId, ticketPic,
                            { response1, resultCode, errorMessage ->
                                dismissProgressDialog()
                                // A null conversion shows a generic failure toast. A converted
                                // response with an unsuccessful code shows the server's error
                                // message instead.
                                val ret = RespToJava.convertToVoidResp(response1, resultCode!!)
                                if (ret != null) {
                                    if (BaseResponse.isSuccessful(resultCode)) {
                                        ToastUtils.showMsg(requireContext(),"上传成功")
                                        // On success the list is reloaded from the first page with
                                        // replace semantics, so the row shows its updated state.
                                        page = 0
                                        mIsLoadMore = false
                                        getMyOrderList()

                                    } else {
                                        ToastUtils.showMsg(requireContext(), errorMessage!!)
                                    }
                                } else {
                                    ToastUtils.showMsg(requireContext(), "上传失败")
                                }
                            })


                    }
                })
            }
        }
    }

    private fun cancelBll(orderNo: String) {
        showProgressDialog(requireActivity())
        UserModel.cancelBll(orderNo,
            { response, resultCode, errorMessage ->
                dismissProgressDialog()
                // Same outcome rules as the ticket upload: null means a generic failure toast, an
                // unsuccessful code shows the server message, and success reloads the first page.
                val ret = RespToJava.convertToVoidResp(response, resultCode!!)
                if (ret != null) {
                    if (BaseResponse.isSuccessful(resultCode)) {
                        ToastUtils.showMsg(requireContext(),"取消成功")
                        page = 0
                        mIsLoadMore = false
                        getMyOrderList()

                    } else {
                        ToastUtils.showMsg(requireContext(), errorMessage!!)
                    }
                } else {
                    ToastUtils.showMsg(requireContext(), "取消失败")
                }
            })
    }

    /**
     * Registered in a property initializer, that is during fragment construction, because the
     * Activity Result API requires registration before the fragment is created.
     */
    private val startActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> handleStartActivityResult(result) }

    private fun handleStartActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { data ->
                val orderNo: String? = data.getStringExtra("orderNo")
                orderNo?.let {
                // The paid order's detail page opens with the DONE status, whatever status the row
                // showed before payment.
                MusicOrderDetailAty.toOpenNewPage(requireContext(), it, MusicType.DONE.type)
            }?:let {
                    // Reached when the returned intent carries no order number, so the user is
                    // asked to check the order by hand. A null result intent shows nothing.
                    ToastUtils.showMsg(requireContext(), "显示订单状态错误请手动查看")
                }
            }

        } else if (result.resultCode == Activity.RESULT_CANCELED) {
        }
    }

    companion object {
        const val EXTRA_STR_TAB_INDEX: String = "extra_str_tab_index"

        /**
         * Filter codes sent to the order list request. ALL is -1, the value used for the first
         * tab, and the three tabs after it map to 0, 1 and 2.
         */
        private const val ORDER_TYPE_ALL: Int = -1
        private const val ORDER_TYPE_WAIT_PAY: Int = 0
        private const val ORDER_TYPE_WAIT_USE: Int = 1
        private const val ORDER_TYPE_DONE: Int = 2
        private const val ORDER_TYPE_CANCEL: Int = 3
        private const val ORDER_TYPE_REFUND: Int = 4
    }
}
