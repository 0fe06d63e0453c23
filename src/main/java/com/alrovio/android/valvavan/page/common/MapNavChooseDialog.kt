/*
 * Shows a bottom dialog where the user picks one of three map types to get a route to a target
 * position. newInstance puts the latitude and longitude as strings into the fragment arguments.
 * onViewCreated reads them back and gives each of the three text views a click listener that calls
 * MapUtils.easyToRouteMap with its own map type. onCreateView must bind the view fields first, or
 * the listeners have nothing to attach to.
 */
package com.alrovio.android.valvavan.page.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.valvavan.csly.view.dialog.AbsTransparentBottomDialog
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.utils.MapUtils

class MapNavChooseDialog : AbsTransparentBottomDialog() {

    private var mTLat: String? = null
    private var mTLng: String? = null

    private var aMap: TextView? = null
    private var bMap: TextView? = null
    private var cMap: TextView? = null

    companion object {
        const val TAG = "MapNavChooseDialog"
        private const val EXTRA_TARGET_LAT = "lat"
        private const val EXTRA_TARGET_Lng = "lng"

        /**
         * The coordinates go into the arguments bundle rather than fields, so they are kept when
         * the system re-creates the fragment.
         */
        fun newInstance(lat: String,lng: String): MapNavChooseDialog {
            return MapNavChooseDialog().apply {
                val bundle = Bundle()
                bundle.putString(EXTRA_TARGET_LAT,lat)
                bundle.putString(EXTRA_TARGET_Lng,lng)
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.dialog_map_nav, container, false)

        aMap = root.findViewById(R.id.map_amap)
        bMap = root.findViewById(R.id.map_bmap)
        cMap = root.findViewById(R.id.map_tx)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments the fields stay null, and the checks below turn every tap into a
        // no-op.
        arguments?.let {
            mTLat = it.getString(EXTRA_TARGET_LAT)
            mTLng = it.getString(EXTRA_TARGET_Lng)
        }

        // Without an attached activity no listener is set, so the buttons do nothing.
        val act: FragmentActivity = activity ?: return

        aMap?.setOnClickListener {
            // Both values must be non-null and non-empty; the !! calls rely on this check because
            // mutable properties can't be smart-cast.
            if (mTLat?.isNotEmpty() == true && mTLng?.isNotEmpty() == true) {
                MapUtils.easyToRouteMap(act, MapUtils.MapType.AMAP, mTLat!!, mTLng!!, null)
            }
        }

        bMap?.setOnClickListener {
            if (mTLat?.isNotEmpty() == true && mTLng?.isNotEmpty() == true) {
                MapUtils.easyToRouteMap(act, MapUtils.MapType.BMAP, mTLat!!, mTLng!!, null)
            }
        }

        cMap?.setOnClickListener {
            if (mTLat?.isNotEmpty() == true && mTLng?.isNotEmpty() == true) {
                MapUtils.easyToRouteMap(act, MapUtils.MapType.CMAP, mTLat!!, mTLng!!, null)
            }
        }
    }


}
