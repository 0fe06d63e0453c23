/*
 * A paged list screen of hot chat groups built on BaseListActivity. It supplies the adapter, a
 * 14dp top spacing between items, the title, and getData. Each getData call requests page basePage
 * with 20 groups and hands them to the adapter. It turns off load-more once the server reports no
 * next page.
 */
package com.alrovio.android.valvavan.page.home

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.view.BaseListActivity
import com.tencent.uikit.utils.ToastUtil
import com.alrovio.android.valvavan.adapter.HotGroupAdapter
import com.alrovio.android.valvavan.adapter.SpacesItemTopDecoration
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.ChatGroup
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.Utils

class HotGroupsActivity : BaseListActivity() {

    companion object {

        private const val EXTRA_SORT_DATA = "extra_data"

        fun toOpenPage(context: Context, data: String) {
            context.startActivity(Intent(context, HotGroupsActivity::class.java).apply {
                putExtra(EXTRA_SORT_DATA, data)
            })
        }

    }

    private lateinit var hotGroupAdapter: HotGroupAdapter;

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return SpacesItemTopDecoration(Utils.dp2px(this, 14f))
    }

    /**
     * Shows the progress dialog, and the callback dismisses it whether the request succeeds or
     * fails.
     */
    override fun getData() {

        showProgressDialog()
        CommonModel.getHotChat(basePage, 20) { obj, code, message ->

            dismissProgressDialog()

            if (BaseResponse.isSuccessful(code)) {

                // The unchecked cast relies on getHotChat returning a BaseDataListResp of
                // ChatGroup on success.
                obj as BaseDataListResp<ChatGroup>
                val hotGroups = obj.data.list

                if (!hotGroups.isNullOrEmpty()) {
                    // The second argument is true only for page 1. An empty or null list leaves
                    // the adapter untouched.
                    hotGroupAdapter.setAdapter(hotGroups, basePage == 1)
                }

                // When next is false, further load-more requests stop.
                if (!obj.data.next) {   //没有下一页数据了
                    recyclerView.setLoadingMoreEnabled(false)
                }
            } else {

                ToastUtil.toastShortMessage(message)

            }
        }
    }

    /**
     * getData writes to the lateinit hotGroupAdapter, so this must run before the first getData
     * call.
     */
    override fun setAdapter(): RecyclerView.Adapter<*> {
        hotGroupAdapter = HotGroupAdapter()
        return hotGroupAdapter;
    }

    override fun getMTitle(): String = "热门群聊"
}
