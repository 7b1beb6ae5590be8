package com.renlelia.liantao.business.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils

/** Starts navigation in an installed map app (coordinates are GCJ-02 text). */
object NavigationMapUtil {
    const val FROME_LONGITUDE = "fromLongitude"
    const val FROME_LATITUDE = "fromLatitude"
    const val GCJO2_LAT = "gcj02Lat"
    const val GCJO2_LNG = "gcj02Lng"
    const val DESTINATION = "destination"

    private fun open(activity: Activity, uri: String, pkg: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg))
        } catch (e: Exception) {
            ToastUtils.showShort("未安装该地图软件")
        }
    }

    fun openGaoDeNavi(activity: Activity, sLat: String?, sLng: String?, sName: String?, dLat: String?, dLng: String?, dName: String?) =
        open(activity, "amapuri://route/plan/?sourceApplication=${activity.packageName}&slat=$sLat&slon=$sLng&sname=${Uri.encode(sName)}" +
            "&dlat=$dLat&dlon=$dLng&dname=${Uri.encode(dName)}&dev=0&t=0", "com.autonavi.minimap")

    fun openTencentMap(activity: Activity, sLat: String?, sLng: String?, sName: String?, dLat: String?, dLng: String?, dName: String?) =
        open(activity, "qqmap://map/routeplan?type=drive&from=${Uri.encode(sName)}&fromcoord=$sLat,$sLng&to=${Uri.encode(dName)}" +
            "&tocoord=$dLat,$dLng&referer=${activity.packageName}", "com.tencent.map")

    fun openBaiDuNavi(activity: Activity, sLat: String?, sLng: String?, sName: String?, dLat: String?, dLng: String?, dName: String?) =
        open(activity, "baidumap://map/direction?origin=latlng:$sLat,$sLng|name:${Uri.encode(sName)}" +
            "&destination=latlng:$dLat,$dLng|name:${Uri.encode(dName)}&coord_type=gcj02&mode=driving&src=${activity.packageName}", "com.baidu.BaiduMap")

    fun startNaviGoogle(activity: Activity, map: Map<String, String>) =
        open(activity, "google.navigation:q=${map[GCJO2_LAT]},${map[GCJO2_LNG]}", "com.google.android.apps.maps")
}
