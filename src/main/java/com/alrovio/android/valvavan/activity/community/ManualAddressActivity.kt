/*
 * Lets the user pick a place: typing runs an address-tip query for the typed text, and clearing
 * the field gets a fresh device fix and lists POIs within 1000 m of it. Both paths fill
 * MapSelectAdapter with PoiItem rows and reset mutableTip, which the row click handler reads to
 * return the chosen Tip as the "data" extra with RESULT_OK. The header shows the location from
 * SharePreferenceUtil.parseLocation, and the toolbar reset clears the manual location and shows it
 * again. mLocationClient is created by startSearch and released in onDestroy.
 */
package com.alrovio.android.valvavan.activity.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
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
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils

class ManualAddressActivity : BaseActivity() {

    private var myListener: AMapLocationListener? = null

    private var mLocation: LocationDetailEvent? = null
    /**
     * Holds the tips in the same order as the adapter rows built by searchByKey, so a clicked
     * position indexes straight back to its Tip.
     */
    private lateinit var mutableTip: MutableList<Tip>
    private var mLocationClient: AMapLocationClient? = null


    lateinit var mAdapter: MapSelectAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_select)
        initToolBar()
        // Set here because the property is lateinit, so a row click before any search reads an
        // empty list instead of throwing.
        mutableTip = ArrayList<Tip>()

        PermissionHelper.getInstance().getPermissions(this@ManualAddressActivity)

        var content = findViewById<EditText>(R.id.content)
        content.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after every edit, so each keystroke starts a new asynchronous query; an empty
            // field hides the clear icon and switches to the nearby-POI search.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()){
                    findViewById<ImageView>(R.id.clear).visibility = View.GONE
                    startSearch()
                }else {
                    findViewById<ImageView>(R.id.clear).visibility = View.VISIBLE
                    searchByKey(s.toString())
                }
            }

        })

        findViewById<ImageView>(R.id.clear).setOnClickListener {
            // Setting empty text fires afterTextChanged with an empty value, so the clear icon
            // also restarts the nearby search.
            content.setText("")
        }

        mAdapter = MapSelectAdapter(this@ManualAddressActivity)
        mAdapter.setItemClickListener(object :OnItemClickListener{
            override fun onItemClick(position: Int, data: Any?) {
                // mutableTip holds the tips behind the rows shown; it is emptied while the adapter
                // shows nearby POIs from startSearch, so such rows return nothing.
                var tip = mutableTip.getOrNull(position) ?: return
                // A tip without coordinates cannot be returned; the toast is shown and the screen
                // stays open for another choice.
                if (tip.point == null){
                    ToastUtils.showMsg(this@ManualAddressActivity,"不能选择此模糊位置")
                } else {
                    val intent = Intent()
                    intent.putExtra("data",tip)
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }
            }

        })

        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this@ManualAddressActivity,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter


        // When parseLocation returns null the header keeps the layout's own text.
        var savedLocation = SharePreferenceUtil.parseLocation()
        savedLocation?.let {
            findViewById<TextView>(R.id.current).text = "当前位置:${it.city} ${it.lat} ${it.lng}"
        }
    }


    override fun onDestroy() {
        // Stops before destroying the client and drops the reference so no later call reaches a
        // destroyed client.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
    }

    private fun initToolBar() {
        findViewById<CommonActionBar>(R.id.tool_bar).hideIcon()
        findViewById<CommonActionBar>(R.id.tool_bar).onBack {
            it.setOnClickListener { finish() }
        }
        findViewById<CommonActionBar>(R.id.tool_bar).onTitle("所在位置") {

        }
        findViewById<CommonActionBar>(R.id.tool_bar).onRightTitle("重置") { it.setOnClickListener {
            // Stores an empty manual location, blanks the header, then reads parseLocation again
            // so the header shows whatever it now returns, or stays blank on null.
            SharePreferenceUtil.setManualLocation("")
            findViewById<TextView>(R.id.current).text = ""
            var savedLocation = SharePreferenceUtil.parseLocation()
            savedLocation?.let {
                findViewById<TextView>(R.id.current).text = "当前位置:${it.city} ${it.lat} ${it.lng}"
            }
        } }
    }


    private fun startSearch() {
         // Each call stops and destroys the previous client before building a new client and
         // listener, so repeated clearing restarts the location request rather than adding another.
         mLocationClient?.stopLocation()
         mLocationClient?.onDestroy()
         mLocationClient = AMapLocationClient(this)
        //声明定位回调监听器
        myListener = AMapLocationListener { location ->
            if (location.errorCode == 0) {
                location.latitude
                location.longitude
                location.city

                var poiQy = PoiSearch.Query("","","")//keyWord表示搜索字符串，第二个参数表示POI搜索类型，二者选填其一，第三个参数表示poi搜索区域（空字符串代表全国）
                poiQy.setPageSize(10);//设置每页最多返回多少条poi item
                poiQy.setPageNum(1);//设置查询页码

//构造 poiSearch 对象
                var poiSearch = PoiSearch(this@ManualAddressActivity, poiQy)
                poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                    override fun onPoiItemSearched(item: com.amap.api.services.core.PoiItem?, code: Int) {
                    }

                    // A null result or null POI list yields an empty list, which clears the rows;
                    // mutableTip is emptied so clicks on these rows return nothing.
                    override fun onPoiSearched(result: PoiResult?, code: Int) {
                        var list = ArrayList<com.amap.api.services.core.PoiItem>()
                        result?.pois?.forEach {
                            list.add(it)
                        }
                        mAdapter.setData(list)
                        mutableTip = ArrayList<Tip>()
                    }

                });

                // The bound is a 1000 m circle centred on the fix just received, so the
                // empty-keyword query returns at most 10 POIs around the device.
                poiSearch.setBound(PoiSearch.SearchBound(com.amap.api.services.core.LatLonPoint(location.latitude, location.longitude), 1000));//设置周边搜索的中心点以及半径
                poiSearch.searchPOIAsyn();//异步搜索

            } else {
                LogUtils.e("location", "定位错误:" + location.errorCode + " info:" + location.errorInfo)
            }
        }

        // Listener and options are set before startLocation so the first fix already reaches the
        // listener with the chosen options.
        mLocationClient?.setLocationListener(myListener)

        mLocationClient?.setLocationOption(MapUtils.initLocOption())

        mLocationClient?.startLocation()

    }


    private fun searchByKey(key:String){
        var inputQuery = InputtipsQuery(key,"")
        var input = Inputtips(this@ManualAddressActivity,inputQuery)
        input.setInputtipsListener(Inputtips.InputtipsListener { tips, code ->

            var list = ArrayList<com.amap.api.services.core.PoiItem>()
            tips?.forEach {
                // Builds one PoiItem per tip, in order, from its address, point, name and
                // district, so row n on screen matches tips[n].
                list.add(PoiItem(it.address,it.point,it.name,it.district))
            }
            mAdapter.setData(list)
            // Replaced together with the adapter data so click positions and rows stay aligned.
            mutableTip = tips

        })
        input.requestInputtipsAsyn()
    }




}
