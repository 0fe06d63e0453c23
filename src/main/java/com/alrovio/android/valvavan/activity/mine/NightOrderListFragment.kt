/*
 * Shows the user's music orders as a paged list, filtered by a four-tab bar. onViewCreated wires
 * the views. Resuming, refreshing, switching tabs, or finishing a cancel or ticket upload resets
 * the page offset, while load-more advances it. Each of these then calls getMyOrderList, which
 * replaces or appends to mList and hands the list to the adapter. Adapter buttons cancel an order,
 * open payment through an activity-result launcher, or open the order detail. A picked ticket
 * image is uploaded as a file first, and its returned URL is then attached to the order.
 */
package com.alrovio.android.valvavan.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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

class NightOrderListFragment : BaseFragment() {

    /**
     * Tab position from 0 to 3. initView maps it to an order type, and initActionBar uses it as
     * the selected tab.
     */
    private var mCurrentIndex = 0

    private lateinit var mTabBar: BottomNavigationViewEx
    private lateinit var mRecyclerView: XRecyclerView
    private lateinit var mAdapter: MyOrderListAdapter
    /**
     * Assigned only by a successful fetch, so it is checked with isInitialized before appending.
     */
    private lateinit var mList: List<MyMusicOrderEntity>

    /**
     * Order filter sent with every fetch. Rows already shown stay on screen until the next
     * response replaces them.
     */
    private var mOrderType = ORDER_TYPE_ALL
    /**
     * Set by the image picker before uploadTicket reads it. realPath is preferred, and path is
     * used when realPath is null.
     */
    private var mTicketPath: String? = ""
    private var mTicketFileName: String = ""
    private var mMineType: String = ""

    companion object{
        private const val ORDER_TYPE_ALL = -1        //全部订单
        private const val ORDER_TYPE_WAIT_PAY = 0    //待支付
        private const val ORDER_TYPE_WAIT_USE = 1    //待使用
        private const val ORDER_TYPE_DONE = 2        //使用完成
        private const val ORDER_TYPE_CANCEL = 3      //已取消   -- 没用到
        private const val ORDER_TYPE_REFUND = 4      //退款     -- 没用到

        const val EXTRA_STR_TAB_INDEX = "extra_str_tab_index"
    }

    /**
     * Registered during field initialisation because registerForActivityResult must run before the
     * fragment is started. RESULT_OK with an orderNo opens that order's detail page as DONE. A
     * missing orderNo shows a toast, and a result with no data does nothing.
     */
    private val startActivityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { data ->
                val orderNo = data.getStringExtra("orderNo")
                orderNo?.let {
                    MusicOrderDetailAty.toOpenNewPage(requireContext(), orderNo, MusicType.DONE.type)
                }?: ToastUtils.showMsg(requireContext(), "显示订单状态错误请手动查看")
            }
        } else if (result.resultCode == Activity.RESULT_CANCELED) {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.night_order_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initActionBar()
        initData()
    }

    private fun initView() {
        // requireView needs the view returned by onCreateView, so this must only run from
        // onViewCreated or later.
        mTabBar = requireView().findViewById<BottomNavigationViewEx>(R.id.custom_tab_bar)
        mRecyclerView = requireView().findViewById<XRecyclerView>(R.id.recyclerview)

        mAdapter = MyOrderListAdapter(requireContext())
        val linearLayoutManager = LinearLayoutManager(requireContext())
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.adapter = mAdapter

        // Both handlers stop the XRecyclerView indicators at once, without waiting for the request
        // to finish.
        mRecyclerView.setLoadingListener(object :XRecyclerView.LoadingListener {
            override fun onRefresh() {
                mRecyclerView.refreshComplete()
                page = 0
                mIsLoadMore = false
                getMyOrderList()
            }

            override fun onLoadMore() {
                mRecyclerView.loadMoreComplete()
                // The offset moves in steps of 20 to match the page size. For example, two
                // load-mores take it from 0 to 40, which getMyOrderList requests as page 3.
                page += 20
                mIsLoadMore = true
                getMyOrderList()
            }
        })
        mAdapter.setOperationClickListener(object : MyOrderListAdapter.OperationListener {
            override fun cancelOrder(any: Any) {
                // The adapter passes untyped items, so they are cast to the order entity. An order
                // with a null orderNo is silently ignored.
                val orderNo = (any as MyMusicOrderEntity).orderNo
                orderNo?.let {
                    cancelBll(orderNo)
                }
            }

            override fun toPay(any: Any) {
                // Stops a rapid double tap from launching the payment screen twice.
                if (BaseClickUtils.isFastClick()) {
                    return
                }
                val myMusicOrderEntity = any as MyMusicOrderEntity
                val intent = Intent(requireContext(), MusicOrderPayAty::class.java)
                intent.putExtra("orderNo", myMusicOrderEntity.orderNo)
                // The price is sent as a string extra, and the payment result comes back through
                // startActivityLauncher.
                intent.putExtra("money", myMusicOrderEntity.totalPrice.toString())
                startActivityLauncher.launch(intent)
            }

            override fun itemClick(any: Any) {
                if (BaseClickUtils.isFastClick()) {
                    return
                }
                val music = any as MyMusicOrderEntity
                val orderNo = music.orderNo
                orderNo?.let {
                    MusicOrderDetailAty.toOpenNewPage(requireContext(), orderNo, music.status)
                }
            }
        })

        // Maps tab position to filter: 0 is all, 1 is awaiting payment, 2 is awaiting use, 3 is
        // done.
        when (mCurrentIndex) {
            0 -> mOrderType = ORDER_TYPE_ALL
            1 -> mOrderType = ORDER_TYPE_WAIT_PAY
            2 -> mOrderType = ORDER_TYPE_WAIT_USE
            3 -> mOrderType = ORDER_TYPE_DONE
        }
    }

    private fun initActionBar() {
        mTabBar.setTextSize(10f)
        mTabBar.setIconsMarginTop(Utils.dp2px(requireContext(), 17F))
        mTabBar.setCurrentItem(mCurrentIndex)
        mTabBar.setOnNavigationItemSelectedListener { item ->
            val index = when (item.itemId) {
                R.id.navigation_use -> 2
                R.id.navigation_done -> 3
                R.id.navigation_pay -> 1
                else -> 0
            }
            when (index) {
                0 -> mOrderType = ORDER_TYPE_ALL
                1 -> mOrderType = ORDER_TYPE_WAIT_PAY
                2 -> mOrderType = ORDER_TYPE_WAIT_USE
                3 -> mOrderType = ORDER_TYPE_DONE
            }
            page = 0
            mIsLoadMore = false
            getMyOrderList()
            // Returning true lets the tab bar show the item as selected.
            true
        }
    }

    /**
     * Reloads the first page on every resume, so returning from payment or detail screens shows
     * current statuses.
     */
    override fun onResume() {
        super.onResume()
        page = 0
        mIsLoadMore = false
        getMyOrderList()
    }

    /**
     * Single-image gallery pick. If bllId is null, the selection is stored but nothing is
     * uploaded.
     */
    private fun selectTicketPic(bllId: String?) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    if (result.isNotEmpty()) {
                        mTicketPath = result[0].realPath
                        if (mTicketPath == null) {
                            mTicketPath = result[0].path
                        }

                        mTicketFileName = result[0].fileName
                        mMineType = result[0].mimeType
                        bllId?.let {
                            uploadTicket(bllId)
                        }
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Tells getMyOrderList whether to append to or replace the current rows. Every caller sets it
     * before calling.
     */
    internal var mIsLoadMore = false

    /**
     * 获取我的订单列表
     */
    private fun getMyOrderList() {
        showProgressDialog(requireActivity())
        // Captured before the async call so that a later reset cannot change how this particular
        // response is merged.
        val loadMore = mIsLoadMore
        // The request takes a 1-based page number, so the offset is converted: offset 0 is page 1,
        // and offset 20 is page 2.
        UserModel.getMyOrderList(
            page / 20 + 1,
            20,
            mOrderType
        ) { o, code, msg ->
            dismissProgressDialog()
            if (BaseResponse.isSuccessful(code)) {
                val dataListResp = o as BaseDataListResp<*>
                val newList = dataListResp.data.list as List<MyMusicOrderEntity>
                // Appends only for load-more when earlier rows exist. Otherwise the new page
                // replaces the list entirely.
                mList = if (loadMore && this::mList.isInitialized) mList + newList else newList
                mAdapter.setData(mList)
            } else {
                // The callback may arrive after the fragment is detached, so the toast is shown
                // only while a context exists.
                context?.let { ToastUtils.showMsg(it, msg) }
            }
        }
    }

    /**
     * Runs in two steps. The file is uploaded first to get a URL, then that URL is attached to
     * bllId. The progress dialog is dismissed in whichever callback ends the chain.
     */
    private fun uploadTicket(bllId: String) {
        showProgressDialog(requireActivity())
        var ticketPic = ""
        if (!TextUtils.isEmpty(mTicketPath)) {
            mTicketPath?.let { path ->
                CommonModel.uploadFile(path) { o, code, msg ->
                    if (BaseResponse.isSuccessful(code)) {
                        // Assumes a successful upload response carries an UploadBean holding the
                        // stored file URL.
                        ticketPic = (o as BaseResp<UploadBean>).data.fileUrl
                        UserModel.uploadTicket(
                            bllId,
                            ticketPic
                        ) { resp, respCode, respMsg ->
                            dismissProgressDialog()
                            // A null conversion means the response could not be read and shows a
                            // generic failure. Otherwise the code decides between success and the
                            // server message.
                            val voidResp1 = RespToJava.convertToVoidResp(resp, respCode!!)
                            if (voidResp1 != null) {
                                if (BaseResponse.isSuccessful(respCode)) {
                                    ToastUtils.showMsg(requireContext(), "上传成功")
                                    // Reloads from the first page so the updated ticket status
                                    // appears.
                                    page = 0
                                    mIsLoadMore = false
                                    getMyOrderList()
                                } else {
                                    ToastUtils.showMsg(requireContext(), respMsg!!)
                                }
                            } else {
                                ToastUtils.showMsg(requireContext(), "上传失败")
                            }
                        }
                    } else {
                        dismissProgressDialog()
                        ToastUtils.showMsg(requireContext(), "上传失败")
                    }
                }
            }
        }
    }

    /**
     * Cancels the order on the server, then reloads the first page on success. On failure it shows
     * the server message, or a generic failure toast if the response could not be converted.
     */
    private fun cancelBll(orderNo: String) {
        showProgressDialog(requireActivity())
        UserModel.cancelBll(orderNo) { o, code, msg ->
            dismissProgressDialog()
            val voidResp1 = RespToJava.convertToVoidResp(o, code!!)
            if (voidResp1 != null) {
                if (BaseResponse.isSuccessful(code)) {
                    ToastUtils.showMsg(requireContext(), "取消成功")
                    page = 0
                    mIsLoadMore = false
                    getMyOrderList()
                } else {
                    ToastUtils.showMsg(requireContext(), msg!!)
                }
            } else {
                ToastUtils.showMsg(requireContext(), "取消失败")
            }
        }
    }

    private fun initData() {

    }
}
