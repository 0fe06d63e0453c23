/*
 * Shows a paged ranking list of fan levels, twenty per request, with 14dp of spacing below each
 * item. getData keeps every loaded page in mDatas and hands the whole list to the adapter after
 * each response, while the base list activity drives basePage.
 */
package com.alrovio.android.valvavan.activity.scoreboard

import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.view.BaseListActivity
import com.alrovio.android.valvavan.adapter.FansBoardItemAdapter
import com.alrovio.android.valvavan.adapter.SpacesItemBottomDecoration
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.MusicFanLevelList
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils

class ScoreboardAty : BaseListActivity() {

    val mDatas = mutableListOf<MusicFanLevelList>()
    var mAdapter: FansBoardItemAdapter? = null

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return SpacesItemBottomDecoration(Utils.dp2px(this, 14f))
    }

    override fun getData() {
        CommonModel.getFestivalFansData(basePage, 20) { obj, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val result = (obj as BaseDataListResp<*>).data.list
                if (result != null) {
                    // A page with fewer than ten rows is taken as the last one, so loading more is
                    // turned off.
                    if (result.size < 10) {
                        recyclerView.setLoadingMoreEnabled(false)
                    }
                    // On the first page, loading more is switched back on and earlier rows are
                    // cleared before the new ones are added.
                    if (basePage == 1) {
                        recyclerView.setLoadingMoreEnabled(true)
                        mDatas.clear()
                    }
                    mDatas.addAll(result as Collection<MusicFanLevelList>)
                    mAdapter?.setData(mDatas)
                }
            } else {
                // Steps the page back so the next load-more asks for the failed page again.
                if (basePage > 1) basePage--
                ToastUtils.showMsg(this, msg)
            }
        }
    }


    override fun setAdapter(): RecyclerView.Adapter<*> {
        mAdapter = FansBoardItemAdapter(this)
        return mAdapter!!
    }

    override fun getMTitle(): String {
        return "Rave达人"
    }
}
