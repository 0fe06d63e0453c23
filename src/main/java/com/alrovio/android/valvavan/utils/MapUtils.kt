/*
 * Launches routing in an installed map app and formats distances for display. easyToRouteMap picks
 * a launcher by MapType and first confirms with isInstalled that the matching package is present,
 * or else shows a toast. Each launcher builds a scheme URI from required and optional query pieces
 * and starts an activity with it. initLocOption supplies a one-shot AMap location setup. The
 * getDistance overloads and distanceP2P turn meters into an m or km label; distanceP2P measures
 * from a POI to the location read from SharePreferenceUtil.
 */
package com.alrovio.android.valvavan.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.text.TextUtils
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.alrovio.android.valvavan.R

object MapUtils {
    /**
     * Package names checked by isInstalled; easyToRouteMap pairs AMAP, BMAP and CMAP with these
     * three in that order.
     */
    var GAODE_MAP = "com.autonavi.minimap" //高德
    var BAIDU_MAP = "com.baidu.BaiduMap" //百度
    var TENXUN_MAP = "com.tencent.map" //腾讯
    /**
     * Passed as sourceApplication, the only required field of the androidamap URI.
     */
    val APP_NAME = "Valvavan"//应用名称
    /**
     * Each value selects one launcher: AMAP goes to toGaoDeRoute, BMAP to toBaiDuDirection and
     * CMAP to toTenCent.
     */
    enum class MapType{
        AMAP,
        BMAP,
        CMAP
    }

    /**
     * Does a linear scan of getInstalledApplications(0) for an exact package-name match; a null or
     * empty name returns false without querying.
     */
    fun isInstalled(context:Context,packageName:String):Boolean{
        if (TextUtils.isEmpty(packageName)) {
            return false
        }
        val appInfo = context.packageManager
            .getInstalledApplications(0) as List<ApplicationInfo>
        return appInfo.indices.any {
            packageName == appInfo[it].packageName
        }
    }
    /**
     * dLat and dLon are passed on as text. dName is used only by the AMAP and BMAP branches,
     * because CMAP routes by coordinates alone.
     */
    fun easyToRouteMap(context:Context,mapType:MapType,dLat:String,dLon:String,dName:String?){
        when{
            mapType.ordinal == MapType.AMAP.ordinal->{
                if (isInstalled(context, GAODE_MAP)) {
                    // All start fields are null, so by toGaoDeRoute's doc the route starts from
                    // the user's own position; dev "0" marks raw GPS coordinates and t "0" asks
                    // for driving.
                    toGaoDeRoute(
                        context,APP_NAME,
                        null, null, null, null, null,
                        dLat, dLon, dName, "0", "0"
                    )
                } else {
                    ToastUtils.showMsg(context,context.getString(R.string.label_install_amap))
                }
            }
            mapType.ordinal == MapType.BMAP.ordinal->{
                if (isInstalled(context, BAIDU_MAP)) {
                    // Example: dName "Park", dLat "31.2" and dLon "121.5" give
                    // name:Park|latlng:31.2,121.5, and with dName null the result is
                    // latlng:31.2,121.5. Origin stays null, so only the destination is sent.
                    toBaiDuDirection(context,null,dName?.let { "name:$dName|latlng:$dLat,$dLon" } ?: "latlng:$dLat,$dLon",null,null,null,null,null,
                        null,null,null)
                } else {
                    ToastUtils.showMsg(context,context.getString(R.string.label_install_bmap))
                }
            }
            mapType.ordinal == MapType.CMAP.ordinal ->{
                if (isInstalled(context, TENXUN_MAP)) {
                    var destination = dName?.let { "name:$dName|latlng:$dLat,$dLon" } ?: "latlng:$dLat,$dLon"
                    // type is null, so toTenCent falls back to drive; only tocoord is filled, as
                    // "lat,lon".
                    toTenCent(context,null,"","","","$dLat,$dLon")
                }else{
                    ToastUtils.showMsg(context,context.getString(R.string.label_install_cmap))
                }
            }
        }
    }

    /**
     * [高德地图客户端提供导航功能]
     * @param context context
     * @param sourceApplication 必填，第三方调用应用名称
     * @param sid 导航起点Poiid;起点和起点名称和起点经纬度的优先级为：起点Poiid>起点名称>起点经纬度，当前两个都不设置或为空，起点为我的位置
     * @param sla 导航起点纬度；起点和起点名称和起点经纬度的优先级为：起点Poiid>起点名称>起点经纬度，当前两个都不设置或为空，起点为我的位置
     * @param slon 导航起点经度；起点和起点名称和起点经纬度的优先级为：起点Poiid>起点名称>起点经纬度，当前两个都不设置或为空，起点为我的位置
     * @param sname 起点名称；起点和起点名称和起点经纬度的优先级为：起点Poiid>起点名称>起点经纬度，当前两个都不设置或为空，起点为我的位置
     * @param did 导航终点Poiid；终点和终点名称和起点经纬度的优先级为：终点Poiid>终点名称>终点经纬度，当前两个都不设置或为空，进入路线规划页面
     * @param dlat 导航终点纬度；终点和终点名称和起点经纬度的优先级为：终点Poiid>终点名称>终点经纬度，当前两个都不设置或为空，进入路线规划页面
     * @param dlon 导航终点经度；终点和终点名称和起点经纬度的优先级为：终点Poiid>终点名称>终点经纬度，当前两个都不设置或为空，进入路线规划页面
     * @param dName 终点名称；终点和终点名称和起点经纬度的优先级为：终点Poiid>终点名称>终点经纬度，当前两个都不设置或为空，进入路线规划页面
     * @param dev 导航坐标系：“0”为原始坐标（GPS 或者用户输入），高德地图不传或者非0均认为是高德地图坐标系
     * @param t 导航方式:0驾车 ；1公交；2步行；3骑行；4火车；5长途客车；6打车
     */
    fun toGaoDeRoute(context: Context,sourceApplication: String, sid: String?, sla: String?, slon: String?, sname: String?, did: String?, dlat: String, dlon: String, dName: String?, dev :String ,t:String) {
        // The query is built in order: sourceApplication first, then each start field only when
        // non-empty, then the five destination fields every time.
        val stringBuffer = StringBuffer()
            .append("androidamap://route/plan?sourceApplication=")
            .append(sourceApplication)
        if (!TextUtils.isEmpty(sid)) {
            stringBuffer.append("&sid=").append(sid)
        }
        if (!TextUtils.isEmpty(sla)) {
            stringBuffer.append("&sla=").append(sla)
        }
        if (!TextUtils.isEmpty(sla)) {
            stringBuffer.append("&sla=").append(sla)
        }
        if (!TextUtils.isEmpty(slon)) {
            stringBuffer.append("&slon=").append(slon)
        }
        if (!TextUtils.isEmpty(sname)) {
            stringBuffer.append("&sname=").append(sname)
        }
        if (!TextUtils.isEmpty(did)) {
            stringBuffer.append("&did=").append(did)
        }
        // These five are appended without checks, so callers must supply dlat, dlon, dev and t.
        stringBuffer.append("&dlat=").append(dlat)
        stringBuffer.append("&dlon=").append(dlon)
        stringBuffer.append("&dName=").append(dName)
        stringBuffer.append("&dev=").append(dev)
        stringBuffer.append("&t=").append(t)
        // Implicit VIEW intent in the default category; the system resolves which app handles the
        // URI.
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.addCategory("android.intent.category.DEFAULT")
        val uri = Uri.parse(stringBuffer.toString())
        intent.data = uri
        context.startActivity(intent)
    }
    private fun toBaiDuDirection(context: Context,
        origin:String?, //选填	String	格式为：纬度,经度 或 name:xxx|latlng:xxx，当never_coord=1时，此参数无效。当origin不为空时，origin_region必填。若起点为该用户“我的位置”，origin省略或填写origin=我的位置|。
        destination:String?, //	必填	String	格式为：纬度,经度 或 name:xxx|latlng:xxx，当never_coord=1时，此参数无效。当destination不为空时，destination_region必填。
        mode:String?, // 选填	String	transit(公交路线)，driving(驾车路线)，walking(步行路线)，riding(骑行路线)
        region:String?, //	选填	String	当前地点检索
        origin_region:String?, //	选填	String	起点所在城市
        destination_region:String?, //选填	String	公交、驾车有效，标明终点所在地名称，行政区划信息，如上海市
        sy:String?, //	选填	int	公交模式策略选项，当有返回多条线路时，以何种方式进行排序： 0-推荐；1-耗时较少；2-少换乘；3-不坐地铁；4-时间短；5-地铁优先。 其中0-推荐是综合公交换乘、时间等因素的综合结果，建议使用该策略
        index:String?, //选填	String	为多终点页面跳转，可多次调用该参数，当有多次index值时，按照index=xxx|xxx的格式进行拼装，其他项均按照现有格式合并一个URI请求
        target:String?, // 选填	Stirng	强制在导航完成后返回到指定页面，结束后返回对应的网址，例如target = 1返回调取地图页面，非不跳转
        coord_type:String?//	选填	String	默认值为bd09ll 可选参数为gcj02和BD0911 如需返回所需格式，需使用对应格式的坐标值作为输入参数
    ){
        // mode is interpolated straight after the ?, so it is always the first parameter.
        val stringBuffer = StringBuffer()
            .append("baidumap://map/direction?mode=$mode")
        var hasStart = false
        var hasEnd =  false
        if (!TextUtils.isEmpty(origin)) {
            stringBuffer.append("&origin=$origin")
            hasStart = true
        }
        if (!TextUtils.isEmpty(destination)) {
            stringBuffer.append("&destination=$destination")
            hasEnd = true
        }
        // At least one endpoint is needed; with neither, a toast is shown and no activity starts.
        if(!hasStart && !hasEnd){
            ToastUtils.showMsg(context," 请输入起点或目的地")
            return
        }
        if (!TextUtils.isEmpty(region)) {
            stringBuffer.append("&region=$region")
        }
        if(!TextUtils.isEmpty(origin_region)){
            stringBuffer.append("&origin_region=$origin_region")
        }
        if(!TextUtils.isEmpty(destination_region)){
            stringBuffer.append("&destination_region=$destination_region")
        }
        if(!TextUtils.isEmpty(sy)){
            stringBuffer.append("&sy=$sy")
        }
        if(!TextUtils.isEmpty(index)){
            stringBuffer.append("&index=$index")
        }
        if(!TextUtils.isEmpty(target)){
            stringBuffer.append("&target=$target")
        }
        if(!TextUtils.isEmpty(coord_type)){
            stringBuffer.append("&coord_type=$coord_type")
        }
        // The fixed src parameter always closes the URI, after all optional fields.
        stringBuffer.append("&src=andr.companyName.valvavan")

        // Only the data is set here, with no action or category, unlike the other two launchers.
        val intent = Intent()
        intent.data =  Uri.parse(stringBuffer.toString())
        context.startActivity(intent)
    }


    fun toTenCent(context:Context,type: String?,fromName: String, fromcoord: String, toName:String, tocoord:String) {

        val stringBuffer = StringBuffer()
            .append("qqmap://map/routeplan?type=")
            .append(if(TextUtils.isEmpty(type)) "drive" else  type)
        if (!TextUtils.isEmpty(fromName)) {
            stringBuffer.append("&from=").append(fromName)
        }
        if (!TextUtils.isEmpty(fromcoord)) {
            stringBuffer.append("&fromcoord=").append(fromcoord)
        }
        if (!TextUtils.isEmpty(toName)) {
            stringBuffer.append("&to=").append(toName)
        }
        if(!TextUtils.isEmpty(tocoord)){
            stringBuffer.append("&tocoord=").append(tocoord)
        }
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.addCategory("android.intent.category.DEFAULT")
        intent.data = Uri.parse(stringBuffer.toString())
        context.startActivity(intent)
    }


    /**
     * Uses battery-saving mode and a single fix, so the client stops after the first result;
     * address details are requested with it.
     */
    fun initLocOption(): AMapLocationClientOption {
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
        option.isOnceLocation = true
        option.isNeedAddress = true//指定是否需要返回详细地址信息
        option.isKillProcess = false//指定是否在finish的时候自动关闭单次定位服务
        return option
    }

    /**
     * Values 0 to 999 print as meters; anything else is integer-divided by 1000, so 1500 gives 1km
     * and 2999 gives 2km.
     */
    fun getDistance(dis: Int): String {
        return if (dis in 0..999) {
            "${dis}m"
        } else {//单位：米
            "${dis / 1000}km"
        }
    }

    /**
     * Uses the POI's own distance when it is positive. Otherwise it falls back to distanceP2P from
     * the stored location, but only if the POI has coordinates.
     */
    fun getDistance(data: PoiItem): String {
        var dis = data.distance//单位：米
        //计算距离
        if (dis <= 0) {
            if (data.latLonPoint != null) {
                return MapUtils.distanceP2P(data.latLonPoint)
            }
        }
        // Also reached when the distance is non-positive and there are no coordinates; for
        // example, 0 gives 0m.
        return if (dis in 0..999) {
            "${dis}m"
        } else {
            "${dis / 1000}km"
        }
    }

    /**
     * Returns "1km" when SharePreferenceUtil.parseLocation() yields null, because apply then does
     * not run.
     */
    fun distanceP2P(latLonPoint: LatLonPoint): String {
        var distance = "1km"
        SharePreferenceUtil.parseLocation()?.apply {
            val curLatlng = LatLng(lat, lng)
            val p2p = LatLng(latLonPoint.latitude, latLonPoint.longitude)
            //计算两个经纬度之间的距离
            val dis = AMapUtils.calculateLineDistance(p2p, curLatlng)
            distance = MapUtils.getDistance(dis.toInt())
        }
        return distance
    }
}
