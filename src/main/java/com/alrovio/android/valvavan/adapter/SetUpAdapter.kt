/*
 * Shows a fixed list of four option labels as a single-choice list: clicking a row stores its
 * position in checkedId, forwards the click to mListener, then redraws every row so that only the
 * checked one gets the highlighted color and background. Callers read the choice back through id
 * and str.
 */
package com.alrovio.android.valvavan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.listener.OnItemClickListener
import com.alrovio.android.valvavan.R

class SetUpAdapter(aty:Activity) :RecyclerView.Adapter<SetUpAdapter.ViewHolder>(){

    /**
     * Optional; with no listener a click still changes the selection.
     */
    var mListener: OnItemClickListener? = null
    var mContext :Activity? = aty

    var mData :MutableList<String> = mutableListOf("我请客","AA组局","男A女免","女A男免")
    /**
     * -1 means nothing is selected, and every row is then drawn in the unselected style.
     */
    var checkedId = -1

    val id:Int
        get() = checkedId

    /**
     * Before any row is clicked checkedId is -1, so reading this indexes -1 and throws.
     */
    val str:String
        get() = mData[checkedId]


    fun setItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_add_set_up, parent, false)
        return  ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
       holder.title.run {
           text = mData[pos]
       }

        if (checkedId == pos) {
          holder.title.apply {
              setTextColor(ContextCompat.getColor(mContext!!,R.color.t8))
              setBackgroundResource(R.drawable.shape_bt1_r5)
          }
        }else {
            holder.title.apply {

                setTextColor(ContextCompat.getColor(mContext!!,R.color.t1))
                setBackgroundResource(R.drawable.shape_wf2_line_r5)
            }
        }

        // The whole list is refreshed rather than one row, because the previously checked row must
        // also be redrawn unselected.
        holder.itemView.setOnClickListener {
            checkedId = pos
            mListener?.onItemClick(pos,it)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)  {
        val title:TextView = view.findViewById(R.id.title)

    }

    init {
        this.mContext = aty
    }
}
