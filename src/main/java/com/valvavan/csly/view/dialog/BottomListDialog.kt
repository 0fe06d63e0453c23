/*
 * A bottom dialog that lists strings, with an optional title and a cancel button. onCreateView
 * builds the list and adapter from the constructor arguments and wraps the caller's listener so
 * that choosing an item reports its position and then closes the dialog. Cancel only closes it.
 */
package com.valvavan.csly.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.R
import com.valvavan.csly.utils.BaseClickUtils

class BottomListDialog(
    private val mData: List<String>? = null, private val mListener: BottomListDialogAdapter.OnItemClickListener? = null,
    private val mTitle: String? = null
) : AbsTransparentBottomDialog(), View.OnClickListener {

    companion object {
        const val TAG = "BottomListDialog"
    }

    private var mAdapter: BottomListDialogAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_bottom_list, container, false)
        view.findViewById<TextView>(R.id.title).apply {
            // The title text and visibility change only when mTitle is non-null; otherwise the
            // layout's own title state stays.
            mTitle?.let {
                text = it
                visibility = View.VISIBLE
            }
        }
        view.findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@BottomListDialog.context)
            // A new adapter is made each time the view is created, replacing any earlier one in
            // mAdapter.
            mAdapter = BottomListDialogAdapter(requireContext())
            adapter = mAdapter
        }
        // A null mData leaves the list empty, since setData ignores null.
        mAdapter?.setData(mData)
        // The caller's listener runs before dismiss, so it still sees the dialog attached; item
        // taps are already throttled in the adapter.
        mAdapter?.setItemClickListener(object : BottomListDialogAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                mListener?.onItemClick(position)
                dismiss()
            }

        })
        view.findViewById<TextView>(R.id.cancel).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View?) {
        // Taps that come too soon after the last one are dropped, so a double tap cannot act
        // twice.
        if (BaseClickUtils.isFastClick()) {
            return
        }
        v?.apply {
            when (id) {
                R.id.cancel -> {
                    dismiss()
                }
            }
        }
    }
}
