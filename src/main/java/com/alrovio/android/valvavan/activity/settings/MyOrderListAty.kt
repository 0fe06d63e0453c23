/*
 * Shows the user's music orders in a paged list, filtered by a status tab, and lets the user
 * cancel an order, pay for it or open its details. The starting tab comes from a "bundle" extra.
 * Every full reload (resume, pull-to-refresh, tab change, after a cancel or ticket upload) resets
 * offset and mIsLoadMore before calling getMyOrderList, which fetches pages of 15 and either
 * replaces or extends the adapter's data. Payment runs in MusicOrderPayAty through an
 * activity-result launcher, and a paid order opens its detail page. A ticket upload chains two
 * requests: a file upload that returns a URL, then the ticket record.
 */
package com.alrovio.android.valvavan.activity.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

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
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.mine.MusicOrderDetailAty
import com.alrovio.android.valvavan.activity.mine.MusicOrderPayAty
import com.alrovio.android.valvavan.activity.mine.MusicType
import com.alrovio.android.valvavan.adapter.MyOrderListAdapter
import com.alrovio.android.valvavan.entity.MyMusicOrderEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.UploadBean
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.net.model.UserModel
import com.valvavan.csly.utils.GlideEngine
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.CommonActionBar

/**
 * Status codes sent as the order-type filter to UserModel.getMyOrderList, where -1 asks for every
 * status.
 */
private const val ORDER_TYPE_ALL = -1
private const val ORDER_TYPE_WAIT_PAY = 0
private const val ORDER_TYPE_WAIT_USE = 1
private const val ORDER_TYPE_DONE = 2
private const val ORDER_TYPE_CANCEL = 3
private const val ORDER_TYPE_REFUND = 4
class MyOrderListAty : BaseActivity() {
    companion object {
        /**
         * The key is looked up inside the Bundle stored under the "bundle" intent extra, not as a
         * top-level extra, and values 0 to 3 pick the starting tab.
         */
        const val EXTRA_STR_TAB_INDEX = "extra_str_tab_index"
    }

    private lateinit var mActionBar: CommonActionBar
    private lateinit var mTabBar: BottomNavigationViewEx
    private lateinit var mRecyclerView: XRecyclerView
    private lateinit var mAdapter: MyOrderListAdapter
    /**
     * The starting tab position, also used as the tab bar's initial selection.
     */
    private var mCurrentIndex = 0
    private lateinit var mList: List<MyMusicOrderEntity> //音乐订单列表
    /**
     * getMyOrderList reads this when a request starts to choose append or replace, so callers set
     * it together with offset.
     */
    var mIsLoadMore = false
    private var offset = 0 // rows already loaded; the order request asks for the page after them
    private var mOrderType: Int = -1 //订单状态 -1 全部 0 待支付 1 待使用 2 已完成 3 已取消 4 已退款
    /**
     * Image chosen in selectTicketPic; a null or empty value means uploadTicket sends nothing.
     */
    private var mTicketPath: String? = ""
    private var mTicketFileName = ""
    private var mMineType = ""

    /**
     * Registered as a property because the activity-result API needs registration before the
     * activity starts; it receives the result of the MusicOrderPayAty launched from toPay.
     */
    private val startActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // With RESULT_OK but no data Intent nothing happens; with an orderNo the detail
                // page opens in the DONE state, and without one a toast is shown.
                result.data?.let {
                    val orderNo = it.getStringExtra("orderNo")
                    if (orderNo != null)
                        MusicOrderDetailAty.toOpenNewPage(this, orderNo, MusicType.DONE.type)
                    else
                        ToastUtils.showMsg(this, "显示订单状态错误请手动查看")
                }
            } else if (result.resultCode == Activity.RESULT_CANCELED) {
                ToastUtils.showMsg(this, "已取消订单支付")
            }
        }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order_list)
        setBarLightMode()
        // The tab index is nested in a Bundle; without it the page starts on index 0, the
        // all-orders tab.
        if (intent.getBundleExtra("bundle") != null) {
            mCurrentIndex = intent.getBundleExtra("bundle")!!.getInt(EXTRA_STR_TAB_INDEX, 0)
        }
        // initView must run first, since it sets mOrderType from mCurrentIndex; the first fetch
        // comes from onResume, which runs after onCreate.
        initView()
        initActionBar()
        initData()
    }

    private fun initView() {
        mActionBar = findViewById(R.id.toolbar)
        mTabBar = findViewById(R.id.custom_tab_bar)
        mRecyclerView = findViewById(R.id.recyclerview)
        mAdapter = MyOrderListAdapter(this)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // The pull indicator stops at once, and the progress dialog in getMyOrderList
                // shows the wait instead.
                mRecyclerView.refreshComplete()
                offset = 0
                mIsLoadMore = false
                getMyOrderList()
            }

            override fun onLoadMore() {
                mRecyclerView.loadMoreComplete()
                // Moves ahead one page of 15; after two load-mores offset is 30, so getMyOrderList
                // asks for page 30 / 15 + 1 = 3.
                offset += 15
                mIsLoadMore = true
                getMyOrderList()
            }
        })
        mAdapter.setOperationClickListener(object : MyOrderListAdapter.OperationListener {
            override fun cancelOrder(any: Any) {
                // The adapter passes Any, and this cast expects each row to be a
                // MyMusicOrderEntity; orders with a null orderNo are ignored.
                val entity = any as MyMusicOrderEntity
                entity.orderNo?.let {
                    cancelBll(it)
                }
            }

            override fun toPay(any: Any) {
                val entity = any as MyMusicOrderEntity
                // Launched through startActivityLauncher so the payment result comes back to this
                // page.
                val intent = Intent(this@MyOrderListAty, MusicOrderPayAty::class.java)
                intent.putExtra("orderNo", entity.orderNo)
                intent.putExtra("money", entity.totalPrice.toString())
                startActivityLauncher.launch(intent)
            }

            override fun itemClick(any: Any) {
                val entity = any as MyMusicOrderEntity
                entity.orderNo?.let {
                    // The detail page opens with the order's own status, while the payment result
                    // always uses MusicType.DONE.
                    MusicOrderDetailAty.toOpenNewPage(this@MyOrderListAty, it, entity.status)
                }
            }

        })

        // Indices outside 0 to 3 leave mOrderType at its initial -1, the all-orders filter.
        when (mCurrentIndex) {
            0 -> mOrderType = ORDER_TYPE_ALL
            1 -> mOrderType = ORDER_TYPE_WAIT_PAY
            2 -> mOrderType = ORDER_TYPE_WAIT_USE
            3 -> mOrderType = ORDER_TYPE_DONE
        }
    }

    private fun initActionBar() {
        mActionBar.onBack {
            it.setOnClickListener { finish() }
        }
        mActionBar.onTitle("我的订单") {

        }
        mActionBar.hideIcon()
        mTabBar.setTextSize(10F)
        mTabBar.setIconsMarginTop(Utils.dp2px(this, 17F))
        mTabBar.currentItem = mCurrentIndex
        // Any item other than the three named ones maps to all orders, and a tab change restarts
        // from the first page.
        mTabBar.setOnNavigationItemSelectedListener {
            mOrderType = when (it.itemId) {
                R.id.navigation_pay -> ORDER_TYPE_WAIT_PAY
                R.id.navigation_use -> ORDER_TYPE_WAIT_USE
                R.id.navigation_done -> ORDER_TYPE_DONE
                else -> ORDER_TYPE_ALL
            }
            offset = 0
            mIsLoadMore = false
            getMyOrderList()
            // Returning true lets the tapped item show as selected.
            true
        }

    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads the first page, so changes made on the payment or detail pages show
        // up here.
        offset = 0
        mIsLoadMore = false
        getMyOrderList()
    }

    /**
     * bllId is the order identifier sent with the ticket; if it is null, picking an image stores
     * it but uploads nothing.
     */
    private fun selectTicketPic(bllId: String?) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    if (result.isNotEmpty()) {
                        // Single selection, so only the first result counts; realPath is preferred
                        // and path is the fallback when it is null.
                        mTicketPath = result[0].realPath
                        if (null == mTicketPath)
                            mTicketPath = result[0].path
                        mTicketFileName = result[0].fileName
                        mMineType = result[0].mimeType
                        if (bllId != null)
                            uploadTicket(bllId)
                    }
                }

                override fun onCancel() {

                }
            })
    }


    //获取音乐订单列表
    private fun getMyOrderList() {
        showProgressDialog()
        // Each call shows a progress dialog. A load-more call appends the next page of 15 orders;
        // any other reload replaces the list with the first page for the current mOrderType.
        val loadMore = mIsLoadMore
        // The page number comes from offset: offset 0 asks for page 1 and offset 15 for page 2.
        UserModel.getMyOrderList(offset / 15 + 1, 15, mOrderType) { data, code, msg ->
            dismissProgressDialog()
            if (BaseResponse.isSuccessful(code)) {
                val resp = data as BaseDataListResp<*>
                val page = resp.data.list as List<MyMusicOrderEntity>
                // Appends only when this call was a load-more and an earlier page exists;
                // otherwise it replaces, so a tab change never mixes statuses.
                mList = if (loadMore && ::mList.isInitialized) mList + page else page
                mAdapter.setData(mList)
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }

    //上传门票
    private fun uploadTicket(bllId: String) {
        showProgressDialog()
        // Filled from the fileUrl of the file upload, then sent with bllId in
        // UserModel.uploadTicket; the dialog is dismissed in that inner callback.
        var TicketPic = ""
        if (!TextUtils.isEmpty(mTicketPath))
            mTicketPath?.let {
                CommonModel.uploadFile(it) { data, code, msg ->
                    if (BaseResponse.isSuccessful(code)) {
                        TicketPic = (data as BaseResp<UploadBean>).data.fileUrl
                        //上传门票
                        UserModel.uploadTicket(bllId, TicketPic){data,code,msg ->
                            dismissProgressDialog()
                            // A null result from convertToVoidResp counts as a failed upload
                            // whatever the code says.
                            val response = RespToJava.convertToVoidResp(data, code!!)
                            if (response != null) {
                                if (BaseResponse.isSuccessful(code)) {
                                    ToastUtils.showMsg(this, "上传成功")
                                    // On success the first page is reloaded so the order shows its
                                    // new state.
                                    offset = 0
                                    mIsLoadMore = false
                                    getMyOrderList()
                                } else {
                                    ToastUtils.showMsg(this, msg!!)
                                }
                            } else {
                                ToastUtils.showMsg(this, "上传失败")
                            }
                        }
                    }
                }
            }
    }

    //取消订单
    private fun cancelBll(orderNo: String) {
        showProgressDialog()
        // Same response handling as the ticket upload: a null converted response means failure,
        // and a successful code reloads the first page.
        UserModel.cancelBll(orderNo) { data, code, msg ->
            dismissProgressDialog()
            val response = RespToJava.convertToVoidResp(data, code!!)
            if (response != null) {
                if (BaseResponse.isSuccessful(code)) {
                    ToastUtils.showMsg(this, "取消成功")
                    offset = 0
                    mIsLoadMore = false
                    getMyOrderList()
                } else {
                    ToastUtils.showMsg(this, msg!!)
                }
            } else {
                ToastUtils.showMsg(this, "取消失败")
            }
        }
    }

    /**
     * Empty; data loading happens in onResume.
     */
    private fun initData() {

    }
}
