/*
 * Lists information items where the first row is a large card with cover, play badge and author,
 * and every later row is a compact card with a thumbnail. Data comes in through setAdapter, and
 * the attached RecyclerView supplies the context used for image loading. Both row kinds report
 * taps to mListener with the position and the item. View types are derived from positions, so
 * creation and binding agree on which holder each row gets.
 */
package com.alrovio.android.valvavan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.Information
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import de.hdodenhof.circleimageview.CircleImageView

class InformationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class INFORMATION_TYPE{
        PIC,VIDEO
    }

    var mData = mutableListOf<Information>()

    lateinit var context: Context

    var mListener: OnItemClickListener? = null
    /**
     * Reads and writes mListener through delegation. The JvmName on its setter keeps it from
     * clashing on the JVM with setItemClickListener below, since both would otherwise compile to
     * the same signature.
     */
    @set:JvmName("assignItemClickListener")
    var itemClickListener by ::mListener

    /**
     * A null list is ignored entirely, even when isRefresh is true. Otherwise the list is replaced
     * or appended to, and the whole list is redrawn.
     */
    fun setAdapter(data: List<Information>?, isRefresh: Boolean) {
        if (data != null) {
            if (isRefresh) {
                mData.clear()
            }
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Only empties the backing list; no notify call is made here.
     */
    fun clearData(){
        if(mData.isNotEmpty()){
            mData.clear()
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The context is used by every Glide call in onBindViewHolder, so rows are bound only
        // after this has run.
        context = recyclerView.context
    }

    class VideoHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val consultLayout: ConstraintLayout = view.findViewById(R.id.consult_layout)
        val image: ImageView = view.findViewById(R.id.consult_item_image)
        val videoPlay: ImageView = view.findViewById(R.id.consult_video_play)
        val title: TextView = view.findViewById(R.id.consult_item_title)
        val itemName: TextView = view.findViewById(R.id.consult_item_name)
        val itemIcon: CircleImageView = view.findViewById(R.id.consult_item_icon)
        val nightName: TextView = view.findViewById(R.id.consult_item_night_name)
        val nightTime: TextView = view.findViewById(R.id.consult_item_night_time)
    }

    class PicHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val miniLayout: ConstraintLayout = view.findViewById(R.id.consult_mini_item_left_layout)
        val miniTitle: TextView = view.findViewById(R.id.consult_mini_title)
        val minilabel: TextView = view.findViewById(R.id.consult_mini_label)
        val miniIcon: CircleImageView = view.findViewById(R.id.consult_mini_icon)
        val miniNightLabel: TextView = view.findViewById(R.id.consult_mini_night_label)
        val miniNightTime: TextView = view.findViewById(R.id.consult_mini_night_time)
        val miniImage: RoundedImageView = view.findViewById(R.id.consult_mini_image)
    }

    /**
     * Each position is its own view type: position 0 gets type 0 and, for example, position 3 gets
     * type 3. onCreateViewHolder maps 0 to the large layout and any other value to the compact
     * one.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder:RecyclerView.ViewHolder

        // Type 0 can only come from position 0, so the large card appears once, at the top.
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.information_layout, parent, false)
            holder = VideoHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.information_mini_layout, parent, false)
            holder = PicHolder(view)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        mData[position].run {
            // Matches getItemViewType: position 0 was created as a VideoHolder and every other
            // position as a PicHolder, so the casts below hold.
            if(position == 0){
                holder as VideoHolder
                GlideLoader.loadCover(context, coverUrl, holder.image)
                // A coverType of 1 hides the play badge; any other value shows it.
                if(this.coverType == 1){
                    holder.videoPlay.visibility = View.GONE
                }else{
                    holder.videoPlay.visibility = View.VISIBLE
                }
                holder.title.text = title
                holder.itemName.text = description
                GlideLoader.loadImage(context, headImage, holder.itemIcon)
                holder.nightName.text = nickname
                holder.nightTime.text = DateTimeUtils.getDateStringBySecond(createTime, "yyyy.MM.dd")
                holder.consultLayout.setOnClickListener {
                    // Reports the position captured at bind time together with the item, which
                    // this refers to inside run.
                    mListener?.onItemClick(position,this)
                }

            }else{
                holder as PicHolder
                holder.miniTitle.text = title
                holder.minilabel.text = description
                holder.miniNightLabel.text = nickname
                holder.miniNightTime.text = DateTimeUtils.getDateStringBySecond(createTime, "yyyy.MM.dd")
                GlideLoader.loadImage(context, headImage, holder.miniIcon)
                GlideLoader.loadImage(context, coverUrl, holder.miniImage)

                holder.miniLayout.setOnClickListener {
                    mListener?.onItemClick(position,this)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
