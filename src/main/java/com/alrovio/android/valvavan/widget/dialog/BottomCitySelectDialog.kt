/*
 * Shows a two-level picker in a bottom dialog: the list starts with provinces, and tapping one
 * loads that province's cities into the same list. Tapping a city reports it to the listener and
 * closes the dialog. Whether a tap counts as a province or a city depends only on whether mCities
 * is null. getData fills the list, mProvinces and mCities from the server reply. Reset clears
 * mCities to go back to province mode.
 */
package com.alrovio.android.valvavan.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.dialog.AbsTransparentBottomDialog
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.BottomCitiesListDialogAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.CitySimpleEntity
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.ToastUtils

class BottomCitySelectDialog(private var mListener: OnItemClickListener?) : AbsTransparentBottomDialog(), View.OnClickListener {

    private var mAdapter: BottomCitiesListDialogAdapter? = null

    /**
     * Holds the province list so reset can show it again without another request.
     */
    private var mProvinces: List<CitySimpleEntity>? = null
    /**
     * Null means the list still shows provinces; it is set only when a city reply arrives.
     */
    private var mCities: List<CitySimpleEntity>? = null

    private var provinceLayout: View? = null
    private var province: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.dialog_bottom_cities_list, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = BottomCitiesListDialogAdapter(requireContext())
        recyclerView.adapter = mAdapter
        // One adapter listener serves both levels; the branch below picks the level by the state
        // of mCities.
        mAdapter!!.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(id: Int, name: String) {
                // Until the city reply arrives, mCities is still null, so another tap is treated
                // as a province tap.
                if(mCities == null){
                    province?.text = name
                    provinceLayout?.visibility = View.VISIBLE
                    // The city list replaces the province list in the same view, so it returns to
                    // the top.
                    recyclerView.scrollToPosition(0)
                    // The province id becomes the parent id, so getData loads cities instead of
                    // provinces.
                    getData(id.toString())
                } else {
                    // The chosen city goes to the outer listener, not to this internal one.
                    mListener?.onItemClick(id, name)
                    dismiss()
                }
            }
        })
        provinceLayout = view.findViewById(R.id.province_layout)
        province = view.findViewById(R.id.province)
        view.findViewById<TextView>(R.id.btnCancel).setOnClickListener(this)
        view.findViewById<TextView>(R.id.btnSubmit).setOnClickListener(this)
        view.findViewById<TextView>(R.id.reset).setOnClickListener(this)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getData(null)
    }

    // A null parent id loads the provinces, otherwise the cities of that province
    private fun getData(parentId: String?) {
        // The reply arrives in a callback, and only a successful code changes the list or the
        // stored fields.
        CommonModel.getCitySimpleList(parentId){ data, code, msg ->
            if(BaseResponse.isSuccessful(code)) {
                val list = (data as BaseListResp<CitySimpleEntity>?)?.data!! as MutableList<CitySimpleEntity>
                mAdapter?.setData(list)
                // The same parentId that chose the request also chooses which field keeps the
                // reply.
                if(parentId == null){
                    mProvinces = list
                } else {
                    mCities = list
                }
            } else {
                // On failure the server message is shown only while the dialog still has a
                // context.
                context?.let { ToastUtils.showMsg(it, msg) }
            }
        }
    }

    override fun onClick(v: View?) {
        // Taps that come too soon after the last click are dropped.
        if (BaseClickUtils.isFastClick()) {
            return
        }
        when(v?.id){
            R.id.reset -> {
                provinceLayout?.visibility = View.GONE
                province?.text = ""
                // Setting mCities back to null makes the next tap count as a province tap again.
                mAdapter?.setData(mProvinces)
                mCities = null
            }
            // Cancel and submit both just close the dialog without reporting a choice.
            R.id.btnCancel, R.id.btnSubmit -> dismiss()
        }
    }

    companion object {
        const val TAG = "BottomCitySelectDialog"
    }

    /**
     * Gets the chosen city's id and name.
     */
    interface OnItemClickListener {
        fun onItemClick(id: Int, name: String)
    }
}
