/*
 * Collects a city name, city code, longitude and latitude and hands them to the callback once
 * every field is filled and both coordinates parse as numbers. A mode label swaps the form for a
 * map. The first switch to the map requests location permission; once it is granted, the dialog
 * becomes the map's location source, so the AMap client reports one position, the camera moves
 * there and locating stops. Camera moves drag a marker to the map target. The map, location client
 * and marker live in shared fields that are released on dismiss.
 */
package com.renlelia.liantao.business.view

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.Projection
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.renlelia.liantao.R
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.setVisibleOrGone

/**
 * The dialog is both the map's LocationSource and the client's location listener, so the map
 * starts and stops locating through activate and deactivate.
 */
class FakeGpsDialog(
    var mContext: Context,
    var callback: (name: String, code: String, lng: Double, lat: Double) -> Unit
) : AlertDialog(mContext, R.style.CommonDialog), LocationSource,
    AMapLocationListener {
    private var aMap: AMap? = null
    private var mListener: OnLocationChangedListener? = null
    private var mlocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    /**
     * Starts true, so the first tap on the mode label switches to the map.
     */
    var isForm = true
    /**
     * Also serves as a flag: null means no marker has been added to the map yet.
     */
    var mMarkerOption: MarkerOptions? = null
    var marker: Marker? = null

    private val STROKE_COLOR = Color.argb(180, 3, 145, 255)
    private val FILL_COLOR = Color.argb(10, 0, 0, 180)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM by default, which keeps the soft keyboard from
        // opening for the EditText fields; clearing it and asking for an always-visible keyboard
        // lets the form be typed into.
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        setContentView(R.layout.dialog_fake_gps)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        window?.setGravity(Gravity.CENTER)
        window!!.attributes

        findViewById<TextView>(R.id.tvMode)?.let {
            it.setOnClickListener {
                isForm = !isForm
                findViewById<TextView>(R.id.tvMode)?.let {
                    it.text = if (isForm) "表单" else "地图"
                }
                findViewById<LinearLayout>(R.id.llForm)?.let {
                    it.setVisibleOrGone(isForm)
                }
                findViewById<RelativeLayout>(R.id.rlMap)?.let {
                    it.setVisibleOrGone(!isForm)
                }

                // Leaving map mode only stops locating; the map is released at dismiss. Entering
                // map mode calls initAmap again, which re-attaches the camera listener each time.
                if (isForm) {
                    mlocationClient?.stopLocation()
                } else {
                    initAmap()
                }
            }
        }

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            submit()
        }
    }

    /**
     * Also reached from submit, so a successful submit releases the map too; releaseMap uses safe
     * calls throughout, so it also runs when map mode was never opened.
     */
    override fun dismiss() {
        releaseMap()
        super.dismiss()
    }

    private fun releaseMap() {
        findViewById<MapView>(R.id.mapView)?.onDestroy()
        // The listener is unregistered before the client is destroyed, so no fix is delivered to
        // this dialog afterwards.
        mlocationClient?.unRegisterLocationListener(this)
        mlocationClient?.stopLocation()
        mlocationClient?.onDestroy()
        mlocationClient = null
        aMap = null
        mMarkerOption = null
        marker = null
    }

    private fun submit() {
        val name = findViewById<EditText>(R.id.editName).getTextStr()
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showLong("请输入城市名")
            return
        }
        val code = findViewById<EditText>(R.id.editCode).getTextStr()
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLong("请输入城市编码")
            return
        }
        val lng = findViewById<EditText>(R.id.editLng).getTextStr()
        if (TextUtils.isEmpty(lng) || lng.toDoubleOrNull() == null) {
            ToastUtils.showLong("请输入经度")
            return
        }
        val lat = findViewById<EditText>(R.id.editLat).getTextStr()
        if (TextUtils.isEmpty(lat) || lat.toDoubleOrNull() == null) {
            ToastUtils.showLong("请输入纬度")
            return
        }

        callback.invoke(name, code, lng.toDouble(), lat.toDouble())
        dismiss()
    }

    private fun initAmap() {
        // aMap is set before the permission result arrives, so a denial is not asked again on
        // later toggles; only dismiss clears aMap.
        if (aMap == null) {
            aMap = findViewById<MapView>(R.id.mapView).map
            PermissionUtils.permission("LOCATION")
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        setUpMap()
                    }

                    override fun onDenied() {
                    }
                })
                .rationale { _, shouldRequest ->
                    shouldRequest.again(true)
                }
                .request()
        }
        // Runs on every entry into map mode and sets the same listener object again.
        aMap?.setOnCameraChangeListener(mapChangedListener)
    }

    private val mapChangedListener = object : AMap.OnCameraChangeListener {
        override fun onCameraChange(cameraPosition: CameraPosition) {
            // The first camera change adds a draggable azure marker at the target; later changes
            // move that marker, so it follows the map centre.
            if (mMarkerOption == null) {
                mMarkerOption = MarkerOptions()
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                    .position(cameraPosition.target)
                    .draggable(true)
                marker = aMap?.addMarker(mMarkerOption)
            } else {
                marker?.position = cameraPosition.target
            }
        }

        override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
            // The returned coordinate is discarded here.
            getMapCenterPoint()
        }

    }

    /**
     * Takes the MapView's pixel centre from its x/y offset plus half its width and height, then
     * converts it to a coordinate. For example, x=0 and a width of 600 give a centre x of 300.
     * aMap!! throws if this is called before initAmap.
     */
    fun getMapCenterPoint(): LatLng {
        val mapView = findViewById<MapView>(R.id.mapView)
        val left: Int = mapView.left
        val top: Int = mapView.top
        val right: Int = mapView.right
        val bottom: Int = mapView.bottom
        //获取地图的中心点坐标
        val x: Int = (mapView.x + (right - left) / 2).toInt()
        val y: Int = (mapView.y + (bottom - top) / 2).toInt()

        val centerPoint = Point(x, y)
        val projection: Projection = aMap!!.projection
        return projection.fromScreenLocation(centerPoint)

    }

    /**
     * Runs only after permission is granted; enabling the location layer makes the map call
     * activate.
     */
    private fun setUpMap() {
        aMap?.setLocationSource(this)// 设置定位监听
        aMap?.getUiSettings()?.setMyLocationButtonEnabled(false) // 设置默认定位按钮是否显示
        aMap?.setMyLocationEnabled(true)// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
        setupLocationStyle()
    }

    /**
     * 自定义定位蓝点图标
     */
    private fun setupLocationStyle() {
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationIcon(
            BitmapDescriptorFactory.fromResource(R.mipmap.lj1926_position)
        )// 设置小蓝点的图标
        myLocationStyle.strokeColor(STROKE_COLOR)// 设置圆形的边框颜色
        // A zero stroke width hides the outline, leaving only the faint FILL_COLOR accuracy
        // circle.
        myLocationStyle.strokeWidth(0F)// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(FILL_COLOR)// 设置圆形的填充颜色
        aMap?.setMyLocationStyle(myLocationStyle)
        aMap?.getUiSettings()?.setZoomControlsEnabled(false) //隐藏缩放控件
        // setupLocationStyle runs after setUpMap, so this overrides the earlier false and the
        // location button is shown.
        aMap?.getUiSettings()?.setMyLocationButtonEnabled(true) //显示默认的定位按钮
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        // The client is destroyed rather than paused, so the next activate builds a new one.
        mListener = null
        if (mlocationClient != null) {
            mlocationClient!!.stopLocation()
            mlocationClient!!.onDestroy()
        }
        mlocationClient = null
    }

    /**
     * 激活定位
     */
    override fun activate(listener: OnLocationChangedListener?) {
        mListener = listener
        startLocation()
    }

    /**
     * The client and its high-accuracy option are created once; later calls restart the existing
     * client.
     */
    private fun startLocation() {
        if (mlocationClient == null) {
            mlocationClient = AMapLocationClient(mContext)
            mLocationOption = AMapLocationClientOption()
            //设置定位监听
            mlocationClient!!.setLocationListener(this)
            //设置为高精度定位模式
            mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置定位参数
            mlocationClient!!.setLocationOption(mLocationOption)
            mlocationClient!!.startLocation()
        } else {
            mlocationClient!!.startLocation()
        }
    }

    /**
     * Each start yields one fix: locating stops after the first callback, whether it reported
     * success or an error.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (mListener != null && amapLocation != null) {
            // An errorCode of 0 is AMap's success code.
            if (amapLocation != null
                && amapLocation.errorCode == 0
            ) {
                mListener!!.onLocationChanged(amapLocation) // 显示系统小蓝点
                aMap?.moveCamera(CameraUpdateFactory.zoomTo(20f))
                //移动地图
                aMap?.animateCamera(
                    CameraUpdateFactory.changeLatLng(
                        LatLng(
                            amapLocation.latitude,
                            amapLocation.longitude
                        )
                    )
                )
                // The zoom is applied both before and after the animated move to the new position.
                aMap?.moveCamera(CameraUpdateFactory.zoomTo(20f))
            } else {
                val errText = "定位失败," + amapLocation!!.errorCode + ": " + amapLocation.errorInfo
                Log.e("AmapErr", errText)
            }
            mlocationClient?.stopLocation()
        }
    }
}
