/*
 * Shows a pageable list of NightClubEntity rows with a cover image, name, tag labels, brief intro
 * and distance. setData either appends a page or, on refresh, replaces the list; null data only
 * shows a no-data toast and leaves the rows as they were. onBindViewHolder rebuilds the row from
 * the entity at that position, and both a tap on the row and a tap on its deal view send the same
 * position and entity to the one registered listener.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.entity.NightClubEntity
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.MapUtils
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.widget.LabelGroup

class NightClubListAdapter(aty: Activity) :
    RecyclerView.Adapter<NightClubListAdapter.ViewHolder>() {

    var mData: MutableList<NightClubEntity> = ArrayList<NightClubEntity>()
    /**
     * May be null; image loading, the toast and the label backgrounds are each skipped when it is.
     */
    var mContext: Activity? = aty
    /**
     * Example: with 10 rows shown, a list of 5 with isRefresh false gives 15 rows, and the same
     * call with isRefresh true gives 5. An empty non-null list on refresh clears every row.
     */
    fun setData(data: List<NightClubEntity>?, isRefresh: Boolean) {
        if (data == null) {
            mContext?.let {
                ToastUtils.showMsg(it, it.getString(R.string.toast_no_data))
            }
        } else {
            if (isRefresh) {
                mData.clear()
            }
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    var mListener: OnItemClickListener? = null

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(androidx.media.R.id.icon)
        val title: TextView = view.findViewById(R.id.title)
        val labels: LabelGroup = view.findViewById(R.id.labels)
        val desc: TextView = view.findViewById(R.id.desc)
        val deal: TextView = view.findViewById(R.id.deal)
        val distance: TextView = view.findViewById(R.id.night_distance)
        val item : RelativeLayout = view.findViewById(R.id.item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_night_club_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val clubEntity = mData[position]

        holder.item.setOnClickListener {
            mListener?.onItemClick(position, clubEntity)
        }

        val pic = clubEntity.cover
        mContext?.let {
            GlideLoader.loadImage(it, pic, holder.icon)
        }
        val temp = clubEntity.name
        holder.title.text = temp
        // A null tagList leaves this list empty, so the row ends up with no labels.
        val tabs = ArrayList<String>()
        clubEntity.tagList?.forEach {
            tabs.add(it)
        }
        // Labels are cleared on every bind and rebuilt only when the entity has at least one tag,
        // so a recycled row keeps no other club's tags.
        holder.labels.removeView()
        if (tabs.size > 0) {
            holder.labels.initLabel(tabs) { btn ->
                mContext?.let {
                    btn.background = ContextCompat.getDrawable(it, R.drawable.label_common)
                }
            }

        }
        holder.desc.text = clubEntity.introduceBrief

        // Reports exactly what a row tap reports, so the listener cannot tell the two apart.
        holder.deal.setOnClickListener {
            mListener?.onItemClick(position, clubEntity)
        }

        clubEntity.distance?.let {
            // The distance is converted to Int before MapUtils.getDistance formats it for display.
            holder.distance.text = MapUtils.getDistance(it.toInt())
        }
    }
}
