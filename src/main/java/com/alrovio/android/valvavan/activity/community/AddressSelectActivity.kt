/*
 * Lets the user pick a place and hands it back to the caller as the activity result. With an empty
 * search box it gets a location fix and then searches for points of interest within 1000 m of it.
 * With text it asks for input tips and turns each tip into a PoiItem. Both paths replace the
 * adapter's whole list. Tapping a row puts that item under "data" in a RESULT_OK intent and
 * finishes. The location client is held in mLocationClient, rebuilt by each nearby search and
 * released in onDestroy.
 */
package com.alrovio.android.valvavan.activity.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.valvavan.csly.event.LocationDetailEvent
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.MapSelectAdapter
import com.alrovio.android.valvavan.upload.PermissionHelper
import com.alrovio.android.valvavan.utils.LogUtils
import com.alrovio.android.valvavan.utils.MapUtils
import kotlinx.android.synthetic.main.activity_map_select.*

class AddressSelectActivity: BaseActivity() {

    // Assigned in onCreate before the first startSearch call, and both search callbacks write
    // their results into it.
    lateinit var mAdapter :MapSelectAdapter
    private var mLocation:LocationDetailEvent? = null

    private var mLocationClient: AMapLocationClient? = null
    private var myListener: AMapLocationListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_select)

        initToolBar()

        PermissionHelper.getInstance().getPermissions(this)

        content.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // An empty box falls back to the nearby search, so deleting all the text shows the
                // surrounding places again instead of leaving a stale keyword list.
                if(s == null || s.length == 0) {
                    clear.visibility = View.GONE
                    startSearch()
                } else {
                    clear.visibility = View.VISIBLE
                    searchByKey(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        clear.setOnClickListener {
            // Setting empty text fires afterTextChanged, which hides this button and restarts the
            // nearby search, so the click needs no other work.
            content.setText("")
        }

        mAdapter = MapSelectAdapter(this)
        mAdapter.setItemClickListener(object : OnItemClickListener{
            override fun onItemClick(position: Int, data: Any?) {
                val intent = Intent()
                // Takes the item from the adapter's current list at the clicked position, not from
                // the data argument.
                intent.putExtra("data", mAdapter.getData()[position])
                this@AddressSelectActivity.setResult(Activity.RESULT_OK, intent)
                this@AddressSelectActivity.finish()
            }
        })
        recyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerview.adapter = mAdapter

        startSearch()

    }



    override fun onDestroy() {
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        // Nulled after release so the safe calls here and in startSearch never reach a destroyed
        // client.
        mLocationClient = null
        super.onDestroy()
    }

    private fun initToolBar() {
        tool_bar.hideIcon()
        tool_bar.onBack {
            it.setOnClickListener { finish() }
        }
        tool_bar.onTitle("所在位置") {

        }

    }

    // Each call stops and destroys the previous AMapLocationClient before building a new one, so
    // clearing the text restarts the location request rather than adding another.
    private fun startSearch() {
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = AMapLocationClient(this)
        myListener = AMapLocationListener { location ->
            if (location.errorCode == 0) {
                val latitude = location.latitude
                val longitude = location.longitude
                val city = location.city
                // Empty keyword, type and city leave the search unfiltered. The bound set below
                // turns it into a search around the fix, returning at most 10 items from page 1.
                val query = PoiSearch.Query("", "", "")
                query.pageSize = 10;// 设置每页最多返回多少条poiitem
                query.pageNum = 1;// 设置查询页码
                val poiSearch = PoiSearch(this, query)
                poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                    override fun onPoiSearched(poiResult: PoiResult?, p1: Int) {
                        // A new list is built for each result. A null result or null pois gives an
                        // empty list, which clears the adapter.
                        val list: MutableList<PoiItem> = mutableListOf()
                        poiResult?.let {
                            it.pois?.forEach { item ->
                                list.add(item)
                            }
                        }
                        mAdapter.setData(list)
                    }
                    override fun onPoiItemSearched(poiItem: PoiItem?, p1: Int) {

                    }
                })
                // The centre is the fix's own coordinates. For example, a fix at 31.2, 121.4
                // searches a 1000-metre circle around that point.
                poiSearch.bound =
                    PoiSearch.SearchBound(LatLonPoint(location.latitude, location.longitude), 1000) // 设置周边搜索的中心点以及半径
                poiSearch.searchPOIAsyn()

            } else {
                LogUtils.e("location",
                    "定位错误:" + location.errorCode.toString() + " info:" + location.errorInfo);
            }
        }

        // The listener and options are set before startLocation so that the first fix reaches the
        // listener above.
        mLocationClient?.setLocationListener(myListener);
        mLocationClient?.setLocationOption(MapUtils.initLocOption());
        mLocationClient?.startLocation();
    }

    private fun searchByKey(key: String) {
        val inputQuery = InputtipsQuery(key, "")

        val inputtips = Inputtips(this, inputQuery)
        inputtips.setInputtipsListener(object :Inputtips.InputtipsListener{
            override fun onGetInputtips(poiItems: MutableList<Tip>?, p1: Int) {
                // Each tip gives one row, so the list keeps the tips' order and count. With null
                // tips the list is empty.
                val list: MutableList<PoiItem> = mutableListOf()
                poiItems?.forEach {
                    // The tip's address, point, name and district are passed to the PoiItem
                    // constructor in that order.
                    list.add(PoiItem(it.address, it.point, it.name, it.district))
                }
                mAdapter.setData(list)
            }
        })
        inputtips.requestInputtipsAsyn()
    }


}
