/*
 * Lets the user pick a store address from a 2D AMap map. Once location permission is granted, the
 * map's location layer gets a single fix, which sets the current city and runs a POI search around
 * that point. Panning the map moves a marker to the camera target, and each pan that ends searches
 * again around the new map centre. Search results fill the list, and tapping one returns that
 * PoiItem as JSON to the caller. A city picked in another screen restarts the search, and a POI
 * returned by the search screen ends this screen with that POI. lp, currentCity and query are
 * shared between the location, camera and search callbacks.
 */
package com.renlelia.liantao.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.Projection
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.store.CityInfo
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.store.adapter.PoiInfoAdapter
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.activity_choose_store_address.*

class ChooseStoreAddressActivity : THZBaseActivity(), LocationSource,
    AMapLocationListener,
    PoiSearch.OnPoiSearchListener {

    // Centre for the nearby search. It stays null until the first successful fix or the first
    // finished camera move, and while it is null doSearchQuery searches the whole city with no
    // bound.
    var lp: LatLonPoint? = null
    // Set by activate and cleared by deactivate. onLocationChanged ignores fixes while this is
    // null.
    private var mListener: LocationSource.OnLocationChangedListener? =null
    // Built lazily in startLocation, and destroyed and nulled in deactivate, so the next
    // startLocation builds a fresh client.
    private var mlocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null

    // Assigned once in initMap from mapView. getMapCenterPoint dereferences it with !!.
    private var aMap: AMap? = null
    /**
     * 地图覆盖物类
     */
    var marker: Marker? = null
    /**
     * 设置坐标Marker参数
     */
    var mMarkerOption: MarkerOptions? = null
    // Replaced by a new PoiSearch on every doSearchQuery call.
    private var poiSearch: PoiSearch? = null
    private var poiResult: PoiResult? = null
    // Only ever set to 0, so each search asks for the first page only.
    private var currentPage = 0// 当前页面，从0开始计数
    // Latest query. onPoiSearched compares each result's query against it.
    private var query: PoiSearch.Query? = null// Poi查询条件类
    // ARGB with alpha first: the accuracy circle's border uses alpha 180 of 255 and its fill uses
    // alpha 10, so the fill is nearly transparent.
    private val STROKE_COLOR = Color.argb(180, 3, 145, 255)
    private val FILL_COLOR = Color.argb(10, 0, 0, 180)

    companion object {
        const val POSITION_INFO = "position_info"
        // Request code used by startForResult. onActivityResult also matches it for a POI coming
        // back from the search screen.
        const val POSITION_SUCCESS_CODE = 997
        const val TITLE_STR = "title_str"

        fun start(context: Context) {
            val intent = Intent(context, ChooseStoreAddressActivity::class.java)
            context.startActivity(intent)
        }

        // The title extra is added only when non-null, so without it onCreate keeps the default
        // toolbar title. The caller gets the chosen POI as JSON under POSITION_INFO.
        fun startForResult(activity: Activity, titleStr: String? = null) {
            val intent = Intent(activity, ChooseStoreAddressActivity::class.java)
            if (titleStr != null) {
                intent.putExtra(TITLE_STR, titleStr)
            }
            activity.startActivityForResult(intent, POSITION_SUCCESS_CODE)
        }
    }

    val adapter: PoiInfoAdapter by lazy { PoiInfoAdapter() }

    // Empty until a location fix or a city selection arrives. It is also handed to the search
    // screen.
    var currentCity: String = ""
    var currentCityCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_store_address)
        // The map view must receive the saved state before initMap reads mapView.map.
        mapView.onCreate(savedInstanceState)
        initToolbar("选择店铺地址")
        // Read after initToolbar so that a passed title replaces the default one.
        val str = intent.getStringExtra(TITLE_STR)
        str?.let {
            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = it
        }
        BarUtils.setStatusBarLightMode(this, true)
        initMap()

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The list holds the pois of the last accepted search, so each item is a PoiItem.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as PoiItem
            setResult(item)
        }

        // Recentres on the last known location if there is one, then asks for a new fix. The fix
        // handler moves the camera again when it arrives.
        findViewById<ImageView>(R.id.ivMyPosition).setOnClickListener {
            val aMapLocation = aMap?.myLocation
            aMapLocation?.let {
                aMap?.animateCamera(
                    CameraUpdateFactory.changeLatLng(
                        LatLng(
                            it.latitude,
                            it.longitude
                        )
                    )
                )
                // Zoom is applied after the pan is requested, so the view ends at zoom level 20.
                aMap?.moveCamera(CameraUpdateFactory.zoomTo(20f))
            }
            startLocation()
        }

        // The chosen POI comes back through onActivityResult.
        findViewById<LinearLayout>(R.id.llSearchArea).setOnClickListener {
            SearchPoiActivity.startForResult(this, currentCity)
        }
    }

    // Serialises the whole PoiItem with Gson under POSITION_INFO, sets RESULT_OK and closes the
    // screen. This overload differs from Activity.setResult only by parameter type.
    private fun setResult(poiItem: PoiItem) {
        val intent = Intent()
        intent.putExtra(POSITION_INFO, Gson().toJson(poiItem))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // setUpMap runs only when permission is granted, so without it there is no location layer and
    // no fix. The camera listener is attached either way, so panning still triggers searches.
    private fun initMap() {
        if (aMap == null) {
            aMap = mapView.map


            PermissionUtils.permission("LOCATION")
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        setUpMap()
                    }

                    override fun onDenied() {

                    }
                })
                .rationale { _, shouldRequest -> shouldRequest.again(true) }
                .request()
        }
        aMap?.setOnCameraChangeListener(mapChangedListener)
    }

    private fun setUpMap() {
        // Registering this as the location source makes the map call activate and deactivate.
        // Enabling the location layer on the next lines triggers activate.
        aMap?.setLocationSource(this)// 设置定位监听
        // setupLocationStyle later sets this to true, and the last value wins.
        aMap?.uiSettings?.isMyLocationButtonEnabled = false // 设置默认定位按钮是否显示
        aMap?.isMyLocationEnabled = true// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        setupLocationStyle()
    }

    /**
     * 设置自定义定位蓝点
     */
    private fun setupLocationStyle() {
        // 自定义系统定位蓝点
        val myLocationStyle = MyLocationStyle()
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(
            BitmapDescriptorFactory.fromResource(
                R.mipmap.lj1926_position
            )
        )
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR)
        //自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(0f)
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR)
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap?.setMyLocationStyle(myLocationStyle)
        // Hides the zoom buttons. Zoom is set in code to 20 on each fix.
        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.uiSettings?.isMyLocationButtonEnabled = true
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)


        // After the base handling, the only extra step here is hiding the loading bar.
        dismissLoadingBar()
    }

    // Called by the map and by onPause. The listener is cleared first so that any later callback
    // is ignored, and the client is nulled so startLocation rebuilds it.
    override fun deactivate() {
        mListener = null
        if (mlocationClient != null) {
            mlocationClient?.stopLocation()
            mlocationClient?.onDestroy()
        }
        mlocationClient = null
    }


    /**
     * 激活定位
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        // The map hands over its listener, which must be stored before startLocation so the coming
        // fix can update the blue dot.
        mListener = listener
        startLocation()
    }

    // The first call builds a high-accuracy client with this as its listener; later calls restart
    // the existing client. onLocationChanged stops the client after each callback, so each call
    // yields one fix.
    private fun startLocation() {
        if (mlocationClient == null) {
            //初始化客户端
            mlocationClient = AMapLocationClient(this)
            mLocationOption = AMapLocationClientOption()
            //设置定位回调监听
            mlocationClient?.setLocationListener(this)
            //设置为高精度定位模式
            mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置定位参数
            mlocationClient?.setLocationOption(mLocationOption)
            mlocationClient?.startLocation()
        } else {
            mlocationClient?.startLocation()
        }
    }

    /**
     * 定位结果回调函数
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (mListener != null && amapLocation != null) {
            // Only errorCode 0 counts as a fix; any other code is logged.
            if (amapLocation.errorCode == 0) {
                mListener?.onLocationChanged(amapLocation) // 显示系统小蓝点
                // Zoom is set both before and after the pan is requested, so the camera ends at
                // level 20.
                aMap?.moveCamera(CameraUpdateFactory.zoomTo(20f))
                aMap?.animateCamera(
                    CameraUpdateFactory.changeLatLng(
                        LatLng(
                            amapLocation.latitude,
                            amapLocation.longitude
                        )
                    )
                )
                aMap?.moveCamera(CameraUpdateFactory.zoomTo(20f))

                // lp must be set before changeCurrentCity so that its search is bounded around
                // this fix.
                lp = LatLonPoint(
                    amapLocation.latitude,
                    amapLocation.longitude
                )

                val city = amapLocation.city
                val cityCode = amapLocation.cityCode

                changeCurrentCity(city, cityCode)
            } else {
                val errText = "定位失败," + amapLocation.errorCode + ": " + amapLocation.errorInfo
                Log.e("AmapErr", errText)
            }
        }
        // Runs on every callback, including errors and ignored fixes, which makes each
        // startLocation a single request.
        mlocationClient?.stopLocation()
    }

    // Used by both the location fix and the city selection result. It updates the label and
    // restarts the search for the new city.
    private fun changeCurrentCity(name: String, code: String) {
        currentCity = name
        currentCityCode = code

        tvCity?.text = currentCity

        doSearchQuery(currentCity)
    }

    /**
     * 开始进行poi搜索
     */
    private fun doSearchQuery(cityName: String) {
        // onPoiSearched hides this bar for every result code.
        showLoadingBar()
        currentPage = 0
        // With empty keywords and type, the city name is the only filter, and isCityLimit keeps
        // results inside that city.
        query = PoiSearch.Query("", "", cityName)// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query?.pageSize = 50// 设置每页最多返回多少条poiitem
        query?.pageNum = currentPage// 设置查第一页

        //keyWorks表示搜索字符串
        //第二个参数表示POI搜索类型，二者选填其一，选用POI搜索类型时建议填写类型代码，码表可以参考下方（而非文字）
        //cityCode表示POI搜索区域，可以是城市编码也可以是城市名称，也可以传空字符串，空字符串代表全国在全国范围内进行搜索

        query?.isCityLimit = true
        // With no centre yet, the search covers the whole city; otherwise it is limited to a
        // 5000-metre radius around lp, with results sorted by distance.
        if (lp == null) {
            poiSearch = PoiSearch(this, query)
            poiSearch?.setOnPoiSearchListener(this)
            poiSearch?.searchPOIAsyn()
            //异步搜索
        } else {
            poiSearch = PoiSearch(this, query)
            poiSearch?.setOnPoiSearchListener(this)
            poiSearch?.bound = PoiSearch.SearchBound(lp, 5000, true)//设置周边搜索的中心点以及区域
            poiSearch?.searchPOIAsyn()//异步搜索
        }
    }

    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        dismissLoadingBar()

        // Only a result code of 1000 is handled. Any other code is only logged, and the previous
        // list stays on screen.
        if (rCode == 1000) {
            if (result != null && result.query != null) {// 搜索poi的结果
                // Only one search is queued per query object, so its result passes this
                // check and fills the list. Results from a query that no
                // longer equals the latest one are dropped.
                if (result.query == query) { // 是否是同一条
                    poiResult = result
                    val poiItems = poiResult?.pois
                    // setNewData replaces the whole list with this page of results.
                    adapter.setNewData(poiItems)
                }
            } else {
                LogUtils.d("no result")
            }
        } else {
            LogUtils.e(rCode.toString())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled child screen changes nothing here.
        if (resultCode != Activity.RESULT_OK)
            return

        if (requestCode == CitySelectionActivity.CITY_SUCCESS_CODE) {
            if (data != null) {
                val cityInfo = data.getStringExtra(CitySelectionActivity.CITY_INFO)
                cityInfo?.let {
                    val infoObj = Gson().fromJson(it, CityInfo::class.java)
                    // The CityInfo JSON is parsed with Gson. Its name and code go through toString
                    // before the city changes, which restarts the search.
                    changeCurrentCity(infoObj.name.toString(), infoObj.code.toString())
                }
            }
        } else if (requestCode == POSITION_SUCCESS_CODE) {
            if (data != null) {
                // The search screen's POI is passed back to this screen's caller, so this screen
                // closes as well.
                val poiInfo = data.getStringExtra("poi_info")
                val poiInfoObj = Gson().fromJson(poiInfo, PoiItem::class.java)
                setResult(poiInfoObj)
            }
        }
    }

    // The first camera change creates a draggable marker at the camera target, and later changes
    // move it, so the marker follows the view while panning.
    private val mapChangedListener = object : AMap.OnCameraChangeListener {
        override fun onCameraChange(cameraPosition: CameraPosition) {
            if(mMarkerOption == null){
                mMarkerOption = MarkerOptions()
                    .icon(BitmapDescriptorFactory.defaultMarker(210f))
                    .position(cameraPosition.target)
                    .draggable(true)
                marker = aMap?.addMarker(mMarkerOption)
            }else{
                marker?.position = cameraPosition.target
            }
        }

        override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
            // The centre comes from the view's pixel centre projected through the map, not from
            // the cameraPosition argument.
            val point = getMapCenterPoint()
            val latitude = point.latitude
            val longitude = point.longitude

            lp = LatLonPoint(latitude, longitude)
            // Each finished pan starts a new search near the new centre, still limited to
            // currentCity.
            doSearchQuery(currentCity)
        }
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
        // Stops and destroys the location client while the screen is not visible.
        deactivate()
    }

    // If onPause has already run, deactivate has nulled the client and these calls do nothing.
    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
        mlocationClient?.unRegisterLocationListener(this)
        mlocationClient?.stopLocation()
        mlocationClient?.onDestroy()
    }

    // Needs aMap to be set by initMap first. Example: a 1080x1600 mapView at x=0, y=200 gives the
    // map view point (540, 800), which is then converted to a LatLng.
    fun getMapCenterPoint(): LatLng {
        // Only width and height are used, so x and y are in the map view's own coordinates.
        // Integer division rounds down: a width of 1081 gives x = 540.
        val left: Int = mapView.left
        val top: Int = mapView.top
        val right: Int = mapView.right
        val bottom: Int = mapView.bottom
        // 地图中心的屏幕坐标
        val x: Int = (right - left) / 2
        val y: Int = (bottom - top) / 2
        val projection: Projection = aMap!!.projection
        return projection.fromScreenLocation(Point(x, y))
    }
}
