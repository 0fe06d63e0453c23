/*
 * Shows a target place passed in the intent extras as a red marker with the camera centred on it,
 * plus the user's own position as a second marker. The own-position marker mMyLocation is first
 * placed from SharePreferenceUtil's saved location, then moved by a battery-saving location client
 * that asks for a fix every 2000 ms. The navigation icon opens MapNavChooseDialog with the
 * target's coordinates. The activity forwards onCreate, onResume, onPause, onSaveInstanceState and
 * onDestroy to the MapView so the map follows the activity lifecycle.
 */
package com.alrovio.android.valvavan.activity.community

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.page.common.MapNavChooseDialog
import com.alrovio.android.valvavan.utils.LogUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil

class MapActivity : BaseActivity() {


    private var mUiSettings: UiSettings? = null//定义一个UiSettings对象
    /**
     * Shared by the saved-location step and the location listener so only one own-position marker
     * is added and later fixes move it.
     */
    private var mMyLocation: Marker? = null
    private var mLocationClient: AMapLocationClient? = null
    private lateinit var myListener: AMapLocationListener //声明定位回调监听器

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        findViewById<CommonActionBar>(R.id.tool_bar).onBack {
            it.setOnClickListener { finish() }
        }
        findViewById<CommonActionBar>(R.id.tool_bar).hideIcon()
        // The MapView must get onCreate before its map is read on the next line.
        findViewById<MapView>(R.id.map_view).onCreate(savedInstanceState)
        val aMap = findViewById<MapView>(R.id.map_view).map


        // A missing extra yields -1f rather than an exception, so it becomes the coordinate -1.0
        // and not the fallback below.
        var tmpLat = intent.getFloatExtra("lat", -1f)
        var tmpLon = intent.getFloatExtra("lon", -1f)


        var address = intent.getStringExtra("address")
        var desc = intent.getStringExtra("desc")

        address.takeIf { !it.isNullOrEmpty() }?.let {
            findViewById<TextView>(R.id.title_tv).text = it
        }
        desc.takeIf { !it.isNullOrEmpty() }?.let {
            findViewById<TextView>(R.id.desc_tv).text = it
        }


        // Any exception from building the LatLng falls back to the fixed default coordinate used
        // throughout this screen.
        var targetLatLng = try {
            LatLng(tmpLat.toDouble(), tmpLon.toDouble())
        } catch (e: Exception) {
            LatLng(30.657457, 104.065730) //默认位置
        }

        aMap.addMarker(//图标添加到地图，Marker构件被添加到地图中时, 如果 isInfoWindowShown 为 true 且 infowindow 未初始化，默认会显示在屏幕中心。
            MarkerOptions()
                .position(targetLatLng)
                .draggable(false)//是否可拖拽，默认为 false。如果 Marker 可拖拽，需将此属性置为 true
                .icon(//设置 Marker 覆盖物图标，默认为水滴形状
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.mipmap.ic_location_red
                        )
                    )
                )
        )


        // The saved coordinates are converted to Double; a conversion failure places the own
        // marker at the fixed default coordinate instead.
        var savedLocation = SharePreferenceUtil.parseLocation()
        savedLocation?.let {
            val myLatLng = try {
                LatLng(it.lat.toDouble(), it.lng.toDouble())
            } catch (e: Exception) {
                LatLng(30.657457, 104.065730) //默认位置
            }

            val myMarker = mMyLocation
            if (myMarker == null) {
                mMyLocation = aMap.addMarker(
                    MarkerOptions()
                        .position(myLatLng)
                        .draggable(false)
                        .icon(
                            BitmapDescriptorFactory.fromBitmap(
                                BitmapFactory.decodeResource(
                                    resources,
                                    R.mipmap.ic_location_my
                                )
                            )
                        )
                )
            } else {
                myMarker.setPositionNotUpdate(myLatLng)
            }
        }

        // The client is built and configured only when none exists; startLocation below runs in
        // either case.
        mLocationClient?:kotlin.run {
            mLocationClient = AMapLocationClient(this@MapActivity)
            myListener = AMapLocationListener { location ->
                if (location.errorCode == 0) {

                    var lat = location.latitude
                    var lon = location.longitude

                    var currLatLng: LatLng = try {
                        LatLng(lat, lon)
                    } catch (e: Exception) {
                        LatLng(30.657457, 104.065730) //默认位置
                    }


                    // If the saved-location step already added the marker, a fix moves it instead
                    // of adding a second one.
                    val myMarker = mMyLocation
                    if (myMarker == null) {
                        mMyLocation = aMap.addMarker(
                            MarkerOptions()
                                .position(currLatLng)
                                .draggable(false)
                                .icon(
                                    BitmapDescriptorFactory.fromBitmap(
                                        BitmapFactory.decodeResource(
                                            resources,
                                            R.mipmap.ic_location_my
                                        )
                                    )
                                )
                        )
                    } else {
                        myMarker.setPositionNotUpdate(currLatLng)
                    }

                } else {
                    LogUtils.e("xxx", "定位错误:" + location.errorCode + " info:" + location.errorInfo)
                }
            }
            var mLocationOption = AMapLocationClientOption()

            // Battery_Saving uses network positioning only, per the comment below.
            mLocationOption.locationMode =
                AMapLocationClientOption.AMapLocationMode.Battery_Saving//高精度定位模式：会同时使用网路定位和GPS定位，优先返回最高精度的定位结果；低功耗定位模式：不会使用GPS和其他传感器，只会使用网络定位（Wi-Fi和基站定位）；设备传感器定位模式：不需要连接网络，只使用GPS进行定位，这种模式下不支持室内环境的定位。
            //定位时间间隔（毫秒）。如果设定的间隔小于1000，SDK会按照1000处理
            mLocationOption.interval = 2000
            mLocationOption.isNeedAddress = true//可选，设置是否返回逆地理地址信息。默认是true
            mLocationOption.isKillProcess = false//当为true时，主动杀死本进程会强制停止服务，推出定位。当为false的时候，主动杀死进程并不会影响定位服务。只在 Service 方式定位的时候有效
            mLocationClient?.setLocationListener(myListener)
            mLocationClient?.setLocationOption(mLocationOption)

        }
        mLocationClient?.startLocation()

        // Only the zoom buttons are hidden; gestures keep their defaults.
        mUiSettings = aMap.uiSettings
        mUiSettings?.isZoomControlsEnabled = false

        // The camera centres on the target rather than on the user, at zoom 18 with a 30° tilt and
        // north up.
        val cameraPosition = CameraPosition.Builder()
            .target(targetLatLng)//target	设置地图的中心点，类型是LatLng，这个点描述的是经度和纬度。
            .zoom(18.0f)//zoom	设置地图缩放级别，范围从3到20。
            .tilt(30.0f)//tilt	设置倾斜，取值范围在 0到60度之间
            .bearing(0.0f)//bearing	设置地图顺时针旋转角度。
            .build()
        var cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition)
        aMap.moveCamera(cameraUpdate)

        // The dialog receives the target's latitude and longitude as decimal strings, e.g.
        // 30.657457 becomes "30.657457".
        findViewById<ImageView>(R.id.daohang).setOnClickListener {
            MapNavChooseDialog.newInstance(
                targetLatLng.latitude.toString(),
                targetLatLng.longitude.toString()
            )
                .show(supportFragmentManager, "MapNavChooseDialog")
        }
    }


    /**
     * 需要重写生命周期方法，保证与地图生命周期一致
     */

    /**
     * 销毁地图
     */
    override fun onDestroy() {
        super.onDestroy();
        // The map is destroyed after the activity's own teardown, and the location client is only
        // stopped here.
        findViewById<MapView>(R.id.map_view).onDestroy()
        mLocationClient?.stopLocation()
    }

    /**
     * 重新绘制加载地图
     */
    override fun onResume() {
        super.onResume();
        findViewById<MapView>(R.id.map_view).onResume()
    }

    /**
     * 暂停地图的绘制
     */
    override fun onPause() {
        super.onPause();
        findViewById<MapView>(R.id.map_view).onPause()
    }

    /**
     * 保存地图当前的状态
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState);
        findViewById<MapView>(R.id.map_view).onSaveInstanceState(outState)
    }


}
