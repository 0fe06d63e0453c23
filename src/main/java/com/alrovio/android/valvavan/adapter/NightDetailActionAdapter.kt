/*
 * Shows a list of ActivityEntity rows with a cover picture, title, start date and an order button,
 * and sends taps to a listener with two callbacks. The order button calls onBid with the entity
 * alone, while a tap on the picture calls onItemClick with position and entity. setData replaces
 * the list only for non-null data, but redraws the rows in either case.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.ActivityEntity
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import java.text.SimpleDateFormat
import java.util.Locale

class NightDetailActionAdapter(activity: Activity) :
    RecyclerView.Adapter<NightDetailActionAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_night_detail_action, null, false)
        return ViewHolder(view)
    }

    var mData: MutableList<ActivityEntity> = ArrayList()
    var mContext: Activity = activity
    /**
     * Typed as the extended interface so that both onBid and the inherited onItemClick can be
     * called.
     */
    var mListener: OnActionItemClickListener? = null
    val parser = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    /**
     * Example: with 3 rows shown, null keeps those 3 rows and redraws them, while an empty list
     * clears them.
     */
    fun setData(data: List<ActivityEntity>?) {
        data?.let {
            mData.clear()
            mData.addAll(it)
        }

        notifyDataSetChanged()
    }


    fun setItemClickListener(listener: OnActionItemClickListener) {
        mListener = listener
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val pic: ImageView = view.findViewById(R.id.pic)
        val title: TextView = view.findViewById(R.id.title)
        val startTime: TextView = view.findViewById(R.id.night_startTime)
        val orderBtn: TextView = view.findViewById(R.id.night_detail_order)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(
        holder: NightDetailActionAdapter.ViewHolder,
        position: Int
    ) {

        val tmp = mData[position]
        holder.orderBtn.setOnClickListener {
            mListener?.onBid(tmp)
        }


        holder.pic.setOnClickListener {
            mListener?.onItemClick(position, tmp)
        }

        val temp = tmp.cover
        GlideLoader.loadImage(mContext, temp, holder.pic)
        temp.let {
            holder.title.text = tmp.title
        }

        temp.let {
            // startTime is in seconds and shows as yyyy-MM-dd.
            holder.startTime.text = DateTimeUtils.getDateStringBySecond(tmp.startTime, "yyyy-MM-dd")
        }
    }


    /**
     * Implementers supply onItemClick from the shared interface as well as onBid, which this
     * adapter calls with the row's ActivityEntity.
     */
    interface OnActionItemClickListener : OnItemClickListener {
        fun onBid(any: Any)
    }
}
