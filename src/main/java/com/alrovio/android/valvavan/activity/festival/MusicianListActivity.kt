/*
 * Lists hot musicians on a BaseListActivity screen, which supplies the title, adapter and paging
 * hooks. getData requests page basePage with 20 rows per page and passes the returned rows to the
 * adapter. A failed request shows the server message and leaves the list unchanged.
 */
package com.alrovio.android.valvavan.activity.festival

import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseDataListResp
import com.valvavan.csly.view.BaseListActivity
import com.alrovio.android.valvavan.adapter.MusicMusicianAdapter
import com.alrovio.android.valvavan.entity.MusicianEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.ToastUtils

class MusicianListActivity : BaseListActivity() {
    private var musicMusicianAdapter: MusicMusicianAdapter? = null
    override fun getMTitle(): String = "热门音乐人"

    override fun setAdapter(): RecyclerView.Adapter<*> {
        musicMusicianAdapter = MusicMusicianAdapter().apply {
            setItemClickListener(object : OnItemClickListener {
                override fun onItemClick(position: Int, data: Any?) {

                }

            })
        }
        return musicMusicianAdapter as MusicMusicianAdapter

    }

    /**
     * No divider or spacing is added between rows.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration? = null

    override fun getData() {
        CommonModel.getHotMusicianData(basePage, 20) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                val list =
                    (data as BaseDataListResp<MusicianEntity>).data.list
                // Only page 1 clears the existing rows. Later pages, for example basePage 2, hand
                // their rows to the adapter without clearing first.
                if (basePage == 1) musicMusicianAdapter?.clearAll()
                musicMusicianAdapter?.setAdapter(list)
                musicMusicianAdapter?.notifyItemChanged(20)
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }

    }
}
