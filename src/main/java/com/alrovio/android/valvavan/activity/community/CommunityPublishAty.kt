/*
 * Hosts the community post editor. It opens with an optional list of picked media, puts a
 * PublishFrag in the container, and layers an AtUserFrag over it whenever a ChooseAtUser event is
 * delivered. Each time the fragment asks for an address, it runs an AMap location request. A
 * successful fix is stored in lat/lon and broadcast on EventBus as a LocationDetailEvent. The
 * client is built in onCreate, started only by onSelectAddress, and stopped and released in
 * onDestroy.
 */
package com.alrovio.android.valvavan.activity.community

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.luck.picture.lib.entity.LocalMedia
import com.valvavan.csly.event.ChooseAtUser
import com.valvavan.csly.event.LocationDetailEvent
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.page.circle.AtUserFrag
import com.alrovio.android.valvavan.page.circle.PublishFrag
import com.alrovio.android.valvavan.upload.PermissionHelper
import com.alrovio.android.valvavan.utils.LogUtils
import com.alrovio.android.valvavan.utils.MapUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommunityPublishAty : BaseActivity(), PublishFrag.OnPublishListener {
    private var mLocationClient: AMapLocationClient? = null
    private var myListener: AMapLocationListener? = null

    companion object {
        const val TAG = "CommunityPublishAty"
        private const val EXTRA_DATA = "extra_data"

        /**
         * data may be null, in which case PublishFrag is created with null.
         */
        fun toOpenPage(context: Context, data: java.util.ArrayList<LocalMedia>?) {
            with(context) {
                startActivity(Intent(this, CommunityPublishAty::class.java).putExtra(EXTRA_DATA, data))
            }
        }
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community_publish)
        PermissionHelper.getInstance().getPermissions(this)

        val data = intent.getParcelableArrayListExtra<LocalMedia>(EXTRA_DATA)
        val fragment = PublishFrag.newInstance(data)
        // replace leaves only this fragment in the container, and it is not on the back stack, so
        // pressing back while it shows finishes the activity.
        supportFragmentManager.beginTransaction()
                .replace(R.id.publish_container, fragment, "picture")
                .show(fragment)
                .commit()

        initLocation()

    }

    private fun initLocation() {
        // 初始化定位
        mLocationClient = AMapLocationClient(this)
        // 设置定位回调监听
        myListener = AMapLocationListener {
            // errorCode 0 means success. On any other code the failure is only logged and no event
            // is posted, so subscribers hear nothing.
            if (it.errorCode == 0) {
                // 定位成功回调信息，设置相关消息
                lat = it.latitude
                lon = it.longitude

                // The coordinates are narrowed to Float for the event, which keeps only about
                // seven significant digits.
                val event = LocationDetailEvent(it, lat.toFloat(), lon.toFloat())
                EventBus.getDefault().post(event)

                LogUtils.e("location", it.address + "" + "\t" + it.locationDetail)
            } else {
                // 定位失败
                LogUtils.e("location", "定位错误:" + it.errorCode + " info:" + it.errorInfo)
            }
        }
        mLocationClient?.setLocationListener(myListener)

        val mLocationOption = MapUtils.initLocOption()
        //给定位客户端对象设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)
    }

    override
    fun onDestroy() {
        // The client is stopped before it is released, then nulled so that a later onSelectAddress
        // does nothing through the safe call.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
    }

    override
    fun onBackPressed() {
        // Only AtUserFrag goes on the back stack, so back pops it and reveals the PublishFrag
        // beneath.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openAtUser(event: ChooseAtUser) {
        // add, not replace, keeps PublishFrag and its state underneath. Every event adds another
        // AtUserFrag and another back-stack entry.
        supportFragmentManager.beginTransaction()
                .add(R.id.publish_container, AtUserFrag.newInstance(null), "AtUserFrag")
                .addToBackStack("AtUserFrag")
                .commit()
    }

    /**
     * Holds the last successful fix and stays at 0.0 until one arrives.
     */
    private var lon = 0.0 //经度
    private var lat = 0.0 //纬度
    override fun onSelectAddress() {
        // Every address request restarts the client, and results come back through myListener.
        mLocationClient?.startLocation()

    }
}
