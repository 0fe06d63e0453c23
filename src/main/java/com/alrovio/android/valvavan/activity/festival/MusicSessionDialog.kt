/*
 * A bottom sheet that lists the host activity's related festivals horizontally and broadcasts the
 * tapped one over EventBus. Views are looked up in onCreateView and wired in onViewCreated, so the
 * close handler and adapter are set only after inflation. The host must be
 * MusicFestivalsDetailAty, because its relativeFestival list is the data source and the cast
 * throws for any other activity.
 */
package com.alrovio.android.valvavan.activity.festival

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.dialog.AbsTransparentBottomDialog
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.MusicPlaceSelectAdapter
import com.alrovio.android.valvavan.utils.UIUtils
import org.greenrobot.eventbus.EventBus

class MusicSessionDialog : AbsTransparentBottomDialog() {
    private var allPlaces: RecyclerView? = null
    private var mAdapter: MusicPlaceSelectAdapter? = null
    private var mClose: ImageView? = null


    companion object {
        const val TAG = "MusicSessionDialog"

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_view_music_place, container, false)
        allPlaces = view.findViewById(R.id.places)
        mClose = view.findViewById(R.id.close)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mClose?.setOnClickListener {
            // Repeated taps inside the fast-click window are ignored, so only the first tap
            // dismisses the dialog.
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            dialog?.dismiss()
        }
        activity?.let {
            it as MusicFestivalsDetailAty
            mAdapter = MusicPlaceSelectAdapter(it).apply {
                setItemClickListener(
                    object : OnItemClickListener {
                        override fun onItemClick(position: Int, data: Any?) {
                            // 返回关联音乐节
                            EventBus.getDefault().post(data)

                        }

                    }
                )
            }
            mAdapter?.setData(it.relativeFestival)
            allPlaces?.run {
                adapter = mAdapter
                // Uses a horizontal, non-reversed layout with a divider between items.
                layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
                UIUtils.withRecyclerViewHDivider(this, it)
            }
        }
    }

}
