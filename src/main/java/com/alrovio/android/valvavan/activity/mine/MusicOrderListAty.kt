/*
 * Shows music orders returned by UserModel.getMyOrderList in a paged XRecyclerView, filtered by
 * the tab selected in a bottom bar. The starting tab comes from an int in the intent's "bundle"
 * extra and is mapped to an order-type code. Every list load sends that code together with a page
 * number derived from the inherited basePage offset. Pull-to-refresh, tab changes, onResume and a
 * successful cancel or ticket upload reset the offset and replace the list, while load-more
 * advances the offset by 20 and appends. Adapter callbacks send cancel to a server call, pay to
 * MusicOrderPayAty and item taps to MusicOrderDetailAty.
 */
package com.alrovio.android.valvavan.activity.mine

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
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
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.MyOrderListAdapter
import com.alrovio.android.valvavan.entity.MyMusicOrderEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.UploadBean
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils

class MusicOrderListAty : BaseActivity() {
    private lateinit var mTabBar : BottomNavigationViewEx
    private lateinit var mRecyclerView : XRecyclerView
    /**
     * Tab position read from the launching intent; a position other than 0 to 3 leaves mOrderType
     * at ORDER_TYPE_ALL.
     */
    private var mCurrentIndex : Int = 0
    /**
     * Order-type code sent with every list request; -1 asks for all orders.
     */
    private var mOrderType : Int = ORDER_TYPE_ALL
    /**
     * Local image path picked in selectTicketPic and read by uploadTicket; realPath is preferred
     * and path is used when realPath is null.
     */
    private var mTicketPath: String? = ""
    private var mTicketFileName = ""
    private var mMineType = ""

    /**
     * Tells the pending getMyOrderList response whether to append to mList or replace it; every
     * caller sets it just before requesting.
     */
    public var mIsLoadMore: Boolean = false

    private lateinit var  mAdapter : MyOrderListAdapter

    /**
     * Rows loaded so far; it stays uninitialized until the first successful response, which is why
     * getMyOrderList checks isInitialized.
     */
    private lateinit var mList : List<MyMusicOrderEntity>

    companion object{
        private const val ORDER_TYPE_ALL = -1               //所有
        private const val ORDER_TYPE_WAIT_PAY = 0           //待支付
        private const val ORDER_TYPE_WAIT_USE = 1           //待使用
        private const val ORDER_TYPE_DONE = 2               //订单完成
        private const val ORDER_TYPE_CANCEL = 3             //订单取消
        private const val ORDER_TYPE_REFUND = 4             //订单退款
        // Key of the tab index inside the intent's "bundle" extra; a missing bundle or key keeps
        // index 0, the all-orders tab.
        public const val EXTRA_STR_TAB_INDEX = "extra_str_tab_index"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_order_list)
        setBarLightMode()

        intent.getBundleExtra("bundle")?.also {
            mCurrentIndex = it.getInt(EXTRA_STR_TAB_INDEX,0)
        }

        // initView must run before initActionBar, which uses mTabBar and the mapped order type;
        // the first list request comes from onResume, which follows onCreate.
        initView()
        initActionBar()
        initData()

    }

    private fun initView(){
        mTabBar = findViewById(R.id.custom_tab_bar)
        mRecyclerView = findViewById(R.id.recyclerview)
        mAdapter = MyOrderListAdapter(this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.adapter = mAdapter

        mRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // The pull indicator is closed at once, and the progress dialog shown by
                // getMyOrderList covers the wait instead.
                mRecyclerView.refreshComplete()
                basePage = 0
                mIsLoadMore = false
                getMyOrderList()
            }

            override fun onLoadMore() {
                mRecyclerView.loadMoreComplete()
                // basePage is a row offset: after two load-mores it is 40, which getMyOrderList
                // turns into page 40 / 20 + 1 = 3.
                basePage += 20

                mIsLoadMore = true
                getMyOrderList()
            }
        })

        mAdapter.setOperationClickListener(object : MyOrderListAdapter.OperationListener{
            override fun cancelOrder(any: Any) {
                (any as MyMusicOrderEntity).orderNo?.let {
                    cancelBll(it)
                }
            }

            override fun toPay(any: Any) {
                if (BaseClickUtils.isFastClick()) return
                any as MyMusicOrderEntity
                var intent = Intent(this@MusicOrderListAty,MusicOrderPayAty::class.java)
                intent.putExtra("orderNo",any.orderNo)
                // totalPrice is sent as its toString() text under the "money" key, next to the
                // order number.
                intent.putExtra("money",any.totalPrice.toString())
                startActivity(intent)
            }

            override fun itemClick(any: Any) {
                if (BaseClickUtils.isFastClick()) return
                any as MyMusicOrderEntity
                any.orderNo?.let {
                    // The order's status goes along with its number; taps on orders without a
                    // number do nothing.
                    MusicOrderDetailAty.toOpenNewPage(this@MusicOrderListAty,it,any.status)
                }
            }

        })

        // Maps tab position to order type: 1 to 0 (wait pay), 2 to 1 (wait use), 3 to 2 (done), 0
        // to -1 (all). This must stay in step with the same mapping in the tab listener.
        when(mCurrentIndex){
            1->{
                mOrderType = ORDER_TYPE_WAIT_PAY
            }
            2->{
                mOrderType = ORDER_TYPE_WAIT_USE
            }
            3->{
                mOrderType = ORDER_TYPE_DONE
            }
            0->{
                mOrderType = ORDER_TYPE_ALL
            }
        }

    }

    private fun initActionBar(){
        mTabBar.setTextSize(10.0f)
        mTabBar.setIconsMarginTop(Utils.dp2px(this, 17.0f))
        mTabBar.currentItem = mCurrentIndex
        // Any item other than pay, use or done counts as position 0, the all-orders tab; a filter
        // change restarts paging at offset 0 and replaces the list.
        mTabBar.setOnNavigationItemSelectedListener {
            // 选中的标签位置，再换算成订单类型
            var index = when(it.itemId){
                R.id.navigation_pay ->{
                    1
                }
                R.id.navigation_use ->{
                    2
                }
                R.id.navigation_done ->{
                    3
                }
                else -> 0
            }
            when(index){
                1->{
                    mOrderType = ORDER_TYPE_WAIT_PAY
                }
                2->{
                    mOrderType = ORDER_TYPE_WAIT_USE
                }
                3->{
                    mOrderType = ORDER_TYPE_DONE
                }
                0->{
                    mOrderType = ORDER_TYPE_ALL
                }
            }
            basePage = 0
            mIsLoadMore = false
            getMyOrderList()
            // Returning true lets the bar show the tapped item as selected.
            true
        }

    }

    override fun onResume() {
        super.onResume()
        basePage = 0
        mIsLoadMore = false
        // Runs after onCreate and on every return to this screen, so the list is reloaded from the
        // first page each time, for example after coming back from the pay or detail screen.
        getMyOrderList()
    }

    private fun selectTicketPic(bllId :String?) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object :OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {

                    // Only the first picked image is used; an empty result changes nothing.
                    result.takeIf {
                        it.isNotEmpty()
                    }?.let {
                        mTicketPath = result[0].realPath
                        if(null == mTicketPath){
                            mTicketPath = result[0].path
                        }
                        mTicketFileName = it[0].fileName
                        mMineType = it[0].mimeType
                        // The file details are stored even when bllId is null, but the upload
                        // starts only for a non-null id.
                        bllId?.let {
                            uploadTicket(it)
                        }

                    }
                }

                override fun onCancel() {
                }


            })
    }

    private fun initData(){
    }


    fun getMyOrderList(){
        showProgressDialog()
        // The request asks for the page derived from the basePage offset, 20 rows each; a
        // load-more appends its rows to the current list, other loads replace the list.
        UserModel.getMyOrderList(basePage / 20 + 1,20,mOrderType){data,code,msg->
            dismissProgressDialog()
            if(BaseResponse.isSuccessful(code)){
                var baseResp = data as BaseDataListResp<*>
                val pageList = baseResp.data.list as List<MyMusicOrderEntity>
                // Appending needs an existing list, so a load-more that arrives before any
                // successful load just takes the new page instead of reading the uninitialized
                // property.
                mList = if(mIsLoadMore && ::mList.isInitialized) mList + pageList else pageList
                mAdapter.setData(mList)
            }else{
                // On failure the current rows stay on screen and only the server message is shown.
                ToastUtils.showMsg(this, msg)
            }

        }
    }


    /**
     * Runs two chained requests: the file at mTicketPath is uploaded first, then its returned
     * fileUrl is attached to record bllId. Nothing is sent when mTicketPath is null or empty.
     */
    private fun uploadTicket(bllId:String){
        showProgressDialog()
        var ticketPic = ""
        if(!TextUtils.isEmpty(mTicketPath)){
            mTicketPath?.let {
                CommonModel.uploadFile(it){data,code,msg->
                    if(BaseResponse.isSuccessful(code)){
                        data as BaseResp<UploadBean>
                        ticketPic = data.data.fileUrl
                        UserModel.uploadTicket(bllId,ticketPic){requestData,errCode,errMsg->
                            dismissProgressDialog()
                            // A null conversion result shows the upload-failed toast; a converted
                            // but unsuccessful response shows the server message instead.
                            RespToJava.convertToVoidResp(requestData,errCode!!)?.let {
                                if(BaseResponse.isSuccessful(errCode)){
                                    ToastUtils.showMsg(this, "上传成功")
                                    // On success the current tab is reloaded from offset 0,
                                    // replacing the list.
                                    basePage = 0
                                    mIsLoadMore = false
                                    getMyOrderList()
                                }else{
                                    ToastUtils.showMsg(this, errMsg!!)
                                }
                            }?: ToastUtils.showMsg(this, "上传失败")

                        }
                    }
                }
            }
        }

    }

    /**
     * Asks the server to cancel orderNo and, on success, reloads the current tab from the first
     * page.
     */
    private fun cancelBll(orderNo:String){
        showProgressDialog()
        UserModel.cancelBll(orderNo){requestData,errCode,errMsg->
            dismissProgressDialog()
            // A null conversion result shows the cancel-failed toast; a converted but unsuccessful
            // response shows the server message.
            RespToJava.convertToVoidResp(requestData,errCode!!)?.let {
                if(BaseResponse.isSuccessful(errCode)){
                    ToastUtils.showMsg(this, "取消成功")
                    basePage = 0
                    mIsLoadMore = false
                    getMyOrderList()
                }else{
                    ToastUtils.showMsg(this, errMsg!!)
                }
            }?: ToastUtils.showMsg(this, "取消失败")

        }
    }
}
