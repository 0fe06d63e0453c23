/*
 * Supplies rows for an adapter-backed list from PeopleInPlaying entries, inflating
 * item_people_in_playing once per row view and reusing it through a ViewHolder kept in the view's
 * tag. setData replaces the whole list and signals a redraw. getView then fills the avatar,
 * nickname, gender icon and club name for the requested position.
 */
package com.alrovio.android.valvavan.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.PeopleInPlaying
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.Utils

class NightPlayingPeopleAdapter(context: Context) : BaseAdapter() {
    /**
     * Backing list read by getCount, getItem and getView; setData refills this same instance
     * rather than assigning a new list.
     */
    var mData = mutableListOf<PeopleInPlaying>()
    var mInflater: LayoutInflater = LayoutInflater.from(context)
    var context: Context = context
    var mListener: OnItemClickListener? = null

    fun setItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<PeopleInPlaying>?) {
        // A null argument is ignored, so the current rows stay and no refresh is signalled,
        // whereas an empty list clears every row.
        if (data != null) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Any {
        return mData[position]
    }

    /**
     * Ids are plain positions, so an id names a different person after setData reorders the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder

        // Position must lie in 0 until getCount(), or the list index throws.
        val data = mData[position]

        // Inflating with attachToRoot false leaves attaching to the list. The holder goes into the
        // tag so a recycled view skips the findViewById lookups.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_people_in_playing, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // A recycled view was inflated by the branch above, so its tag holds the ViewHolder
            // stored there.
            holder = view.tag as ViewHolder
        }

        // Fields are set only when non-null, so a recycled row keeps the previous person's image
        // and name when these are null; a null club name hides the club name.
        if(data.headImage != null){
            GlideLoader.loadImage(context,data.headImage, holder.image)
        }

        if(data.nickname!=null){
            holder.label.text = data.nickname
        }
        // Called on every bind, with no null check on gender.
        Utils.setSexBitmapBig(data.gender,holder.gender)
        if(data.clubName!=null){
            holder.clubName.text = data.clubName
            // Visibility is switched on here and back off when there is no club name.
            holder.clubName.visibility = View.VISIBLE
        } else {
            holder.clubName.visibility = View.GONE
        }
        return view
    }

    private class ViewHolder(view: View) {
        var image: ImageView = view.findViewById(androidx.media.R.id.icon)
        var label: TextView = view.findViewById(R.id.title)
        var gender : ImageView = view.findViewById(R.id.img_gender)
        var clubName : TextView = view.findViewById(R.id.club_name)
    }

}
