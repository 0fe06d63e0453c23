/*
 * Bottom-sheet dialog for picking a city from a local database, with a history section, a hot
 * section, a letter index, name search and the current located city. The view is set up first:
 * initCity builds one sorted list with marker rows and a letter-to-position map, and the adapters
 * and click handlers are then bound to it. Every pick goes through selectCity. With a
 * ResultListener set, the city is only handed back. Otherwise it is saved to the history
 * preference and broadcast as a LocationEvent. The location client lives between onViewCreated and
 * onDestroyView.
 */
package com.alrovio.android.valvavan.activity.common

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.AdapterView.OnItemClickListener
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.DialogFragment

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.valvavan.csly.event.LocationEvent
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.CityListAdapter
import com.alrovio.android.valvavan.adapter.CityResultAdapter
import com.alrovio.android.valvavan.db.AppDatabaseDao
import com.alrovio.android.valvavan.db.City
import com.alrovio.android.valvavan.utils.MapUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.LeftRightDrawView
import com.alrovio.android.valvavan.widget.LetterListView

import java.util.Collections

import org.greenrobot.eventbus.EventBus

/**
 * 城市选择弹窗
 */
class CitySelectDialog : DialogFragment(), AbsListView.OnScrollListener, LetterListView.OnTouchingLetterChangedListener {

    /**
     * Rows for the main list: optional history and hot marker rows plus every database city,
     * sorted by initial. The same instance is given to the adapter.
     */
    private var allCities: ArrayList<City> = arrayListOf()
    private var hotCities: ArrayList<City> = arrayListOf()
    /**
     * Null until initCity runs. Later code uses it with !!, so initCity must come first, which
     * setupView does.
     */
    private var historyCities: ArrayList<City>? = null

    private var isScroll: Boolean = false

    private var cityLayout: LinearLayout? = null

    /**
     * Maps an index-bar label ("历史", "热门" or an initial) to the list position of its first row.
     */
    private var letterIndex: MutableMap<String, Int> = mutableMapOf()

    //详情搜索页面列表
    private var resultList: ListView? = null

    private var mCurrentCity: LeftRightDrawView? = null // 当前位置
    private var cityResultAdapter: CityResultAdapter? = null
    private lateinit var cityListAdapter: CityListAdapter

    private var mLocationClient: AMapLocationClient? = null

    private var myListener: AMapLocationListener? = null

    private var mResultListener: ResultListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window is pinned to the bottom at full width, with a transparent background.
        // Touching outside the dialog closes it.
        val window = dialog!!.window
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.windowAnimations = R.style.video_popup_toast_anim
        dialog!!.window!!.attributes = params
        dialog!!.window!!.setBackgroundDrawable(
            ColorDrawable(
                0
            )
        )//set transparent background
        dialog!!.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.activity_city_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupView runs before initLocationClient so that mCurrentCity exists before the location
        // callback writes to it.
        setupView(view)
        initLocationClient()
        //监听文本框变化
        val inputEdt: EditText = view.findViewById(R.id.search_box)
        inputEdt.addTextChangedListener(MyTextWatcher())
    }

    override fun onDestroyView() {
        // The client is stopped and released here. It is set to null so that the safe calls below
        // do nothing after the view is gone.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroyView()
    }

    /**
     * Set this before the dialog is shown. With a listener, selectCity only reports the city. It
     * skips the history update and the LocationEvent.
     */
    fun setNeedResult(listener: ResultListener) {
        mResultListener = listener
    }

    private fun initLocationClient() {
        //初始化定位
        mLocationClient = AMapLocationClient(requireContext())
        //设置定位回调监听
        myListener = AMapLocationListener { location ->
            mCurrentCity?.setViewData(
                R.drawable.ic_location_ic3,
                location.city,
                0,
                AppCompatResources.getDrawable(requireContext(), R.drawable.shape_bg1_l1_r5),
                false
            )
            // Each location fix rewrites the current-city row and rebinds its click. A click looks
            // up the fixed city by name, selects the first match, or shows a toast when nothing
            // matches.
            mCurrentCity?.setOnClickListener {
                if (BaseClickUtils.isFastClick())
                    return@setOnClickListener
                val cityList =
                    AppDatabaseDao.getInstance(requireContext().applicationContext).cityDao()
                        .getCityDimByName(location.city)
                if (!cityList.isNullOrEmpty()) {
                    selectCity(cityList[0])
                } else {
                    ToastUtils.showMsg(requireContext(), "Raveland暂未开通当前定位城市")
                }
            }
        }
        mLocationClient?.setLocationListener(myListener)
        //初始化定位参数
        mLocationClient?.setLocationOption(MapUtils.initLocOption())
        //启动定位
        mLocationClient?.startLocation()

        // The re-locate button only restarts the client. The new fix arrives through myListener
        // above.
        requireView().findViewById<TextView>(R.id.re_location)
            .setOnClickListener {
                if (BaseClickUtils.isFastClick())
                    return@setOnClickListener
                mLocationClient?.startLocation()
            }
    }

    /**
     * Rebuilds both lists from the preference and the database, so it can be called again, as the
     * delete-history callback does. historyCities is replaced with a fresh list on each call.
     */
    private fun initCity() {
        allCities.clear()
        hotCities.clear()
        historyCities = getHistoryCity()
        // Marker rows use the digits "0" and "1" as their initial. The comparator sorts them ahead
        // of letter initials, so history comes first, then hot, then the cities.
        val fhistroty = City()
        fhistroty.name = "历史"
        fhistroty.fChar = "0"
        if (historyCities!!.size > 0) {
            allCities.add(fhistroty)
        }
        val cityList: List<City>? = this.cityList
        if (cityList != null) {
            allCities.addAll(cityList)
        }
        val tempHot = hotCity
        if (tempHot != null) {
            hotCities.addAll(tempHot)
        }
        val ffchar = City()
        ffchar.name = "热门"
        ffchar.fChar = "1"
        if (hotCities.size > 0) {
            allCities.add(ffchar)
        }
        // The index bar variant depends on which sections exist. setData3 is used when neither
        // exists, and setData1 whenever history exists, whether or not hot cities exist. setData2
        // is used for hot cities only.
        if (historyCities!!.size == 0 && hotCities.size == 0) {
            requireView().findViewById<LetterListView>(R.id.letter_container)
                .setData3()
        } else if (historyCities!!.size > 0) {
            requireView().findViewById<LetterListView>(R.id.letter_container)
                .setData1()
        } else if (hotCities.size > 0) {
            requireView().findViewById<LetterListView>(R.id.letter_container).setData2()
        }
        // Collections.sort is stable, so cities with the same initial keep their database order.
        Collections.sort(allCities, comparator)
        var index = 0
        var lastFchar = ""
        // Only the first row of each initial is recorded. Example: with history and hot present
        // and initials A, A, B, the map becomes 历史→0, 热门→1, A→2, B→4.
        for (city in allCities) {
            index++
            if (city.fChar != lastFchar) {
                if (city.fChar == "0") {
                    letterIndex["历史"] = index - 1
                } else if (city.fChar == "1") {
                    letterIndex["热门"] = index - 1
                } else {
                    letterIndex[city.fChar] = index - 1
                }
                lastFchar = city.fChar
            }
        }
    }

    //拼音排序
    var comparator = Comparator<City?> { city1, city2 ->
        if (city1?.fChar == null || city2?.fChar == null) {
            0
        } else {
            val name1 = city1.fChar
            val name2 = city2.fChar
            var result =
                name1.substring(0, 1).compareTo(name2.substring(0, 1))
            if (result == 0) {
                result =
                    name1.substring(0, 1).compareTo(name2.substring(0, 1))
            }
            result
        }
    }

    /**
     * History is stored as a JSON list in preferences. A missing or empty value gives an empty
     * list.
     */
    private fun getHistoryCity(): ArrayList<City> {
        val historyJson = SharePreferenceUtil.getSearchCityHistory()
        val historyCities = if (TextUtils.isEmpty(historyJson)) {
            ArrayList<City>()
        } else {
            Utils.convertStrToList(City::class.java, historyJson!!) as ArrayList<City>
        }
        return historyCities
    }

    /**
     * Each access runs a new database query. Nothing is cached.
     */
    val hotCity: List<City>
        get() = AppDatabaseDao.getInstance(requireContext().applicationContext).cityDao()
            .findCityByHot()

    private val cityList: List<City>
        get() = AppDatabaseDao.getInstance(requireContext().applicationContext).cityDao()
            .getAll()

    private fun setupView(view: View) {
        initCity()

        mCurrentCity = view.findViewById(R.id.current_select)
        mCurrentCity?.setViewData(
            R.drawable.ic_location_ic3,
            Utils.formatCity(),
            0,
            AppCompatResources.getDrawable(requireContext(), R.drawable.shape_bg1_l1_r5),
            false
        )
        cityLayout = view.findViewById(R.id.city_content)
        resultList = view.findViewById(R.id.search_result)
        //详情搜索独立开
        resultList?.onItemClickListener =
            OnItemClickListener { arg0, arg1, arg2, arg3 ->
                selectCity(arg0.getItemAtPosition(arg2) as City)
            }
        cityResultAdapter = CityResultAdapter(requireContext())
        resultList?.adapter = cityResultAdapter

        requireView().findViewById<ListView>(R.id.city_container).setOnScrollListener(this)
        requireView().findViewById<LetterListView>(R.id.letter_container)
            .setOnTouchingLetterChangedListener(this)

        // The adapter gets the same list objects this class holds. After initCity, setData must be
        // called to give it the replaced history list.
        cityListAdapter = CityListAdapter(
            requireActivity(),
            allCities,
            this.hotCities,
            this.historyCities,
            object : CityListAdapter.OnCitySelectListener {
                override fun hotCitySelected(city: City) {
                    selectCity(city)
                }

                override fun historyCitySelected(city: City) {
                    selectCity(city)
                }

                // Clearing history empties the preference, rebuilds the sections (removing the
                // history marker) and rebinds the adapter.
                override fun deleteHistoryCitySelected() {
                    SharePreferenceUtil.setSearchCityHistory(null)
                    initCity()
                    cityListAdapter.setData(allCities, hotCities, historyCities)
                }
            })
        requireView().findViewById<ListView>(R.id.city_container)
            .adapter = cityListAdapter
        //全部城市独立开
        requireView().findViewById<ListView>(R.id.city_container)
            .onItemClickListener =
            OnItemClickListener { arg0, arg1, arg2, arg3 ->
                selectCity(cityListAdapter.getItem(arg2) as City)
            }
        val close = view.findViewById<ImageView>(R.id.close)
        close.setOnClickListener {
            if (BaseClickUtils.isFastClick())
                return@setOnClickListener
            dismiss()
        }
        cityListAdapter.setData(allCities, hotCities, historyCities)
    }

    /**
     * Every pick path ends here, and the dialog closes in both branches.
     */
    private fun selectCity(city: City) {
        if (mResultListener != null) {
            mResultListener?.result(city)
        } else {
            addHistoryCity(city)
            changCity(city)
        }
        dismiss()
    }

    /**
     * The chosen name is saved first. Any entry with the same name is then moved to the front, so
     * the newest pick comes first. Example: [B, A] and pick A gives [A, B]. Only the first match
     * is removed.
     */
    private fun addHistoryCity(city: City) {
        SharePreferenceUtil.setChooseCity(city.name)
        for (im in historyCities!!) {
            if (city.name == im?.name) {
                if (historyCities != null) {
                    historyCities!!.remove(im)
                }
                break
            }
        }
        historyCities!!.add(0, city)
        SharePreferenceUtil.setSearchCityHistory(Gson().toJson(historyCities))
    }

    override fun onScroll(
        view: AbsListView,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
    }

    /**
     * Touch scrolls and flings set isScroll. A letter touch clears it.
     */
    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
            || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
        ) {
            isScroll = true
        }
    }

    /**
     * Letters with no cities have no map entry and are ignored. Otherwise the main list jumps to
     * the first row of that section.
     */
    override fun onTouchingLetterChanged(s: String?) {
        isScroll = false
        if (letterIndex.get(s) != null) {
            val position = letterIndex[s]
            if (position != null) {
                requireView().findViewById<ListView>(R.id.city_container)
                    .setSelection(position)
            }
        }
    }

    /**
     * The event carries the city name, its id as a string and the last stored coordinates.
     * Latitude and longitude fall back to 0.0 when no location is stored.
     */
    private fun changCity(city: City) {
        val mlocationData = SharePreferenceUtil.parseLocation()
        val latitude = mlocationData?.lat ?: 0.0
        val longitude = mlocationData?.lng ?: 0.0
        val chooseCity = LocationEvent(city.name,city.id.toString(),latitude,longitude)
        EventBus.getDefault()
            .post(chooseCity)
    }

    inner class MyTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        /**
         * Any text swaps the grouped city layout for the search result list. Clearing the text
         * swaps them back.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.isNotEmpty()) {
                cityLayout?.visibility = View.GONE
                resultList?.visibility = View.VISIBLE
            } else {
                cityLayout?.visibility = View.VISIBLE
                resultList?.visibility = View.GONE
            }
        }

        override fun afterTextChanged(s: Editable) {
            // The query runs on every edit that leaves text. When the text is cleared, the old
            // results stay in the adapter but the list is hidden.
            if (s.isNotEmpty()) {
                val cityList =
                    AppDatabaseDao.getInstance(requireContext().applicationContext).cityDao()
                        .getCityDimByName(s.toString())
                cityResultAdapter?.setData(cityList)
            }
        }
    }

    /**
     * Implemented by callers that want the chosen city directly instead of the history update and
     * the LocationEvent.
     */
    interface ResultListener {
        fun result(city: City)
    }
}
