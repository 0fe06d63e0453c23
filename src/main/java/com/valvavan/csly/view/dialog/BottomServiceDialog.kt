/*
 * A bottom dialog that shows customer-service contacts taken from a customer-info JSON string
 * cached in shared preferences under customer_info. onCreateView parses that string with Gson,
 * fills the phone number, tip text and a horizontal contact list, and keeps the phone and service
 * hours in fields. Tapping a contact forwards its position and data to the caller, tapping the
 * phone row forwards -1 with the stored number, and both then close the dialog.
 */
package com.valvavan.csly.view.dialog

import android.icu.util.Calendar
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valvavan.csly.R
import com.valvavan.csly.adapter.ServiceAdapter
import com.valvavan.csly.entity.CustomerInfo
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.BaseSharedPreferenceUtils

class BottomServiceDialog(private val mListener: OnItemClickListener? = null) : AbsTransparentBottomDialog(),
    View.OnClickListener {

    private var mAdapter: ServiceAdapter? = null
    /**
     * These stay empty strings when the cached info lacks the field or cannot be parsed.
     */
    private var mMobile: String = ""
    private var mStartTime: String = ""
    private var mEndTime: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_service_bottom_list, container, false)
        view.findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@BottomServiceDialog.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            mAdapter = ServiceAdapter(requireContext())
            adapter = mAdapter
        }

        val mobile = view.findViewById<TextView>(R.id.mobile)
        val tip = view.findViewById<TextView>(R.id.tip)
        val data = BaseSharedPreferenceUtils.getData(inflater.context, "customer_info", "")
        // Any failure in the cast or parse is caught and ignored, leaving the layout's default
        // texts, an empty list and empty fields.
        try {
            val gson = Gson()
            val customerInfo = gson.fromJson(data as String, CustomerInfo::class.java)
            customerInfo.startTime?.apply {
                mStartTime = this
            }
            customerInfo.endTime?.apply {
                mEndTime = this
            }
            customerInfo.telephone?.apply {
                mMobile = this
                // The number is shown after a fixed label and also stored so the phone-row tap can
                // report it.
                mobile.text = "客服电话：${this}"
            }
            customerInfo.prompt?.apply {
                tip.text = this
            }
            customerInfo.users?.let {
                mAdapter?.setData(it)
            }
        } catch (e: Exception) {
        }
        // The listener is wired after the try block, so it is set even when parsing failed.
        mAdapter?.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                mListener?.onItemClick(position, data)
                dismiss()
            }

        })
        view.findViewById<TextView>(R.id.cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.mobile_layout).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View?) {
        if (BaseClickUtils.isFastClick()) {
            return
        }
        v?.apply {
            when (id) {
                R.id.cancel -> {
                    dismiss()
                }
                R.id.mobile_layout -> {
                    // -1 tells the caller this came from the phone row and not from a list item,
                    // whose positions start at 0, and the data is the stored number.
                    mListener?.onItemClick(-1, mMobile)
                    dismiss()
                }
            }
        }
    }

    // False only when the current time is after the end time and before the start time
    private fun checkTime(): Boolean {
        // Without both hours no window can be checked, so the result is false.
        if (TextUtils.isEmpty(mStartTime) || TextUtils.isEmpty(mEndTime)) {
            return false
        }
        try {
            val now = Calendar.getInstance()
            // Times are expected as "HH:mm"; a missing minute part or a non-number throws, and the
            // catch returns false.
            val start = mStartTime.split(":")
            val end = mEndTime.split(":")
            // Both bounds are built on today's date with seconds and milliseconds zeroed, so only
            // the hour and minute matter.
            val startTime = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, start[0].toInt())
                set(Calendar.MINUTE, start[1].toInt())
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val endTime = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, end[0].toInt())
                set(Calendar.MINUTE, end[1].toInt())
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            // For start 22:00 and end 06:00, now 12:00 is after the end and before the start,
            // giving false, while now 23:00 is not before the start, giving true.
            return !(now.after(endTime) && now.before(startTime))
        } catch (e: Exception) {
            return false
        }
    }
}
