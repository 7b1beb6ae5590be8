/*
 * Runs a one-shot AMap location fix each time the service is started, and publishes the result
 * over EventBus. Every start command releases any earlier client, then builds a new one with the
 * single-fix options from getDefaultOption, registers this service as the listener and starts
 * locating. onLocationChanged posts a LocationResponse with code 0 on success or 1 on failure,
 * then stops the client. onDestroy unregisters and releases the client.
 */
package com.renlelia.liantao.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol.HTTP
import com.amap.api.location.AMapLocationListener
import com.renlelia.liantao.business.model.common.LocationResponse
import org.greenrobot.eventbus.EventBus

class LocationService : Service(), AMapLocationListener {
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // Releasing the previous client first keeps repeated start commands from leaving several
        // clients running and reporting to this listener at the same time.
        locationClient?.onDestroy()
        locationClient = AMapLocationClient(applicationContext)
        locationOption = getDefaultOption()
        locationClient?.setLocationOption(locationOption)
        locationClient?.setLocationListener(this)
        locationClient?.startLocation()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onLocationChanged(location: AMapLocation?) {
        val sb = StringBuffer()

        // A fix counts as successful only when a location arrived and its errorCode is 0, so a
        // null location also takes the failure branch and the posted response then carries null.
        if (null != location && location.errorCode == 0) {

            EventBus.getDefault().post(LocationResponse(0, location));
        } else {
            sb.append("定位失败\n")
                .append("错误码:${location?.errorCode}")
                .append("错误信息:${location?.errorInfo}")
                .append("错误描述:${location?.locationDetail}");
            EventBus.getDefault().post(LocationResponse(1, location));
        }
        // Stopping after the first callback matches the single-fix option, so each start command
        // leads to one attempt until the service is started again.
        locationClient?.stopLocation()
    }


    private fun getDefaultOption(): AMapLocationClientOption {
        val mOption = AMapLocationClientOption()
        /**
         * 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。Battery_Saving，低功耗模式。
         */
        mOption.locationMode = AMapLocationMode.Hight_Accuracy
        /**
         * 设置是否GPS优先
         */
        mOption.isGpsFirst = false
        /**
         * 设置网络请求超时时间（毫秒）
         */
        mOption.httpTimeOut = 30000
        /**
         * 设置定位间隔（毫秒）
         */
        mOption.interval = 2000
        /**
         * 设置是否返回逆地理地址信息
         */
        mOption.isNeedAddress = true
        /**
         * 设置是否单次定位
         */
        mOption.isOnceLocation = true
        /**
         * 设置是否等待wifi刷新
         */
        mOption.isOnceLocationLatest = false
        /**
         * 设置定位协议为HTTP
         */
        AMapLocationClientOption.setLocationProtocol(HTTP)
        /**
         * 设置是否使用传感器
         */
        mOption.isSensorEnable = false
        /**
         * 设置是否开启wifi扫描
         */
        mOption.isWifiScan = true
        /**
         * 设置是否使用缓存定位
         */
        mOption.isLocationCacheEnable = true;
        return mOption
    }

    companion object {
        val LOCATING_SUCCESS = "locating_success"
        val LOCATING_FAIL = "locating_fail"

    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering before stopping and destroying keeps a callback that arrives during
        // teardown from posting an event from a dying service.
        locationClient?.unRegisterLocationListener(this)
        locationClient?.stopLocation()
        locationClient?.onDestroy()
    }
}
