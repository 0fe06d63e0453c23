/*
 * Shows the user's saved viewers in a swipeable, paged list and lets them pick several to return
 * to the calling screen. The adapter reports check and uncheck events into a map keyed by card id,
 * and the toolbar's confirm action serializes that map into the result. Rows load in pages of 20
 * into commonList, and each page is either appended or replaces the list depending on mIsLoadMore.
 * A swipe-menu delete asks for confirmation, calls the server, then reloads from the first page.
 * onResume also reloads, so a viewer added on AddCommonAudienceActivity shows up on return.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvavan.csly.listener.DialogClickListener
import com.valvavan.csly.view.CommonActionBar
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.CommonAudienceAdapter
import com.alrovio.android.valvavan.entity.CommonAudienceEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils

/**
 * 常用观演人
 */
class CommonAudienceActivity : BaseActivity() {

    /**
     * Created in initData, so the non-null assertions later rely on onCreate having run first.
     */
    private var mAdapter: CommonAudienceAdapter? = null
    private var mIsLoadMore = false
    /**
     * The same list is handed to the adapter, so a swipe-menu adapterPosition indexes straight
     * into it to find the viewer to delete.
     */
    val commonList = mutableListOf<CommonAudienceEntity>()
    /**
     * Keyed by card id, so checking the same card twice keeps one entry and unchecking removes it.
     */
    private val checkList = mutableMapOf<Long, CommonAudienceEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_common_audience)
        initView()
        initActionBar()
        initData()
    }

    private fun initView() {
        val addAudience = findViewById<TextView>(R.id.add_audience)
        addAudience.setOnClickListener {
            val addIntent = Intent(this, AddCommonAudienceActivity::class.java)
            startActivity(addIntent)
        }
    }

    private fun initActionBar() {
        findViewById<CommonActionBar>(R.id.audience_toolbar).onBack {
            it.setOnClickListener { finish() }
        }
        findViewById<CommonActionBar>(R.id.audience_toolbar).onTitle("常用观演人") {
        }
        findViewById<CommonActionBar>(R.id.audience_toolbar).hideIcon()
    }

    private fun initData() {
        mAdapter = CommonAudienceAdapter(this)
        mAdapter!!.setClickListener(object : CommonAudienceAdapter.OnItemClickListener {
            override fun unCheckItem(cardId: Long, entity: CommonAudienceEntity) {
                checkList.remove(cardId)
            }

            override fun checkItem(cardId: Long, entity: CommonAudienceEntity) {
                checkList[cardId] = entity
            }

        })

            // Returns result code -1 (RESULT_OK) with the selected viewers serialized under
            // "viewId".
            findViewById<CommonActionBar>(R.id.audience_toolbar).onRightTitle("确认") { it.setOnClickListener {
                val checksetStr = Utils.convertObjectToStr(checkList)
                setResult(-1, Intent().putExtra("viewId", checksetStr))
                finish()
        } }
        var layoutManager: LinearLayoutManager?
        layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<SwipeRecyclerView>(R.id.recyclerview).layoutManager = layoutManager


        //滑动删除
        findViewById<SwipeRecyclerView>(R.id.recyclerview).setSwipeMenuCreator(mSwipeMenuCreator)
        // The dialog defers the delete until the user confirms, and cancelling leaves the list
        // unchanged.
        findViewById<SwipeRecyclerView>(R.id.recyclerview).setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            DialogUtils.showDialog(this, "提示", "是否删除观演人，删除后无法回复？", object : DialogClickListener {
                override fun onConfirm() {
                    deleteViewer(commonList[adapterPosition].id)
                }

                override fun onCancel() {
                }
            })
        }
        findViewById<SwipeRecyclerView>(R.id.recyclerview).setAutoLoadMore(true)
        findViewById<SwipeRecyclerView>(R.id.recyclerview).adapter = mAdapter
        // Each load-more advances basePage by 20 and switches to append mode. For example, after a
        // refresh at 0, the first load-more requests 20 and adds its rows after the existing ones.
        findViewById<SwipeRecyclerView>(R.id.recyclerview).setLoadMoreListener {
            findViewById<SwipeRecyclerView>(R.id.recyclerview).loadMoreFinish(false, true)
            basePage += 20
            mIsLoadMore = true
            getViewerList()
        }
    }


    /**
     * 常用观演人列表
     */
    private fun getViewerList() {
        showProgressDialog()
        UserModel.getViewerList(basePage, 20) { data, code, msg ->
            dismissProgressDialog()
            val response = RespToJava.converterToBaseListResp<CommonAudienceEntity>(data!!, code!!)
            // A refresh replaces the rows, while a load-more appends them. If the response
            // converts to null on a refresh, the list ends up empty but is still pushed to the
            // adapter.
            if (!mIsLoadMore) {
                commonList.clear()
            }
            response?.let { commonList.addAll(it) }
            mAdapter!!.setData(commonList)
        }
    }

    /**
     * Internal rather than private so the dialog callback can call it.
     */
    internal fun deleteViewer(id: Long) {
        showProgressDialog()
        SharePreferenceUtil.getToken()
        UserModel.deleteViewer(id) { data, code, msg ->
            dismissProgressDialog()
            val response = RespToJava.convertToVoidResp(data, code!!)
            // The toast and reload happen only when a response was parsed and its code counts as
            // successful; otherwise the progress dialog simply closes.
            response?.also {
                if (BaseResponse.isSuccessful(code)) {
                    ToastUtils.showMsg(this@CommonAudienceActivity, "删除常用观演人成功")
                    refreshList()
                }
            }
        }
    }


    /**
     * 滑动删除
     */
    var mSwipeMenuCreator = SwipeMenuCreator { _, rightMenu, _ ->
        val deleteItem = SwipeMenuItem(this@CommonAudienceActivity)
        deleteItem.setText("删除")
        deleteItem.setBackground(resources.getDrawable(R.drawable.shape_bt2_r5, null))
        deleteItem.setTextColor(resources.getColor(R.color.white, null))
        deleteItem.height = Utils.dp2px(this@CommonAudienceActivity, 75f)
        deleteItem.width = Utils.dp2px(this@CommonAudienceActivity, 72f)
        rightMenu.addMenuItem(deleteItem)
    }

    /**
     * 刷新常用观演人列表
     */
    private fun refreshList() {
        // Resets paging so the next fetch starts again from 0 and replaces the list rather than
        // appending.
        basePage = 0
        mIsLoadMore = false
        getViewerList()
    }


    /**
     * Reloads on every resume, including the first one after onCreate, so the initial data comes
     * from here.
     */
    override fun onResume() {
        super.onResume()
        refreshList()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
