/*
 * Shows a city picker and hands the chosen city back to the caller as a Gson JSON extra, then
 * finishes. onCreate builds one list of all cities. Its header holds hot-city tags and its footer
 * holds search results, and it starts the first area load. Each edit of the keyword field reloads
 * the list with that keyword, and onResponseSuccess fills all three views from one
 * AreaInfoResponse. Location arrives from LocationService through EventBus into locationResponse,
 * which stores the current city that the current-city label returns when tapped.
 */
package com.renlelia.liantao.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.LocationResponse
import com.renlelia.liantao.business.model.store.AreaInfoResponse
import com.renlelia.liantao.business.model.store.CityInfo
import com.renlelia.liantao.business.view.PermissionDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.store.adapter.CitySelectionAdapter
import com.renlelia.liantao.service.LocationService
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import kotlinx.android.synthetic.main.activity_city_selection.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 城市选择Activity
 */
class CitySelectionActivity : THZBaseActivity() {
    companion object {
        val CITY_INFO = "city_info"
        /**
         * Request code used by startForResult; since it is a var, reassigning it changes the code
         * that later launches use and that callers must match in onActivityResult.
         */
        var CITY_SUCCESS_CODE = 987
        /**
         * Launched with plain startActivity, so the result set by setResult is not delivered to
         * the caller.
         */
        fun start(context: Context) {
            val intent = Intent(context, CitySelectionActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * The picked city comes back under CITY_INFO with RESULT_OK and request code
         * CITY_SUCCESS_CODE.
         */
        fun startForResult(activity: Activity, view: View) {
            activity.startActivityForResult(Intent(activity, CitySelectionActivity::class.java), CITY_SUCCESS_CODE)
        }
    }

    /* 所有城市 */
    lateinit var adapter: CitySelectionAdapter
    /* 搜索的城市 */
    lateinit var cityAdapter: CitySelectionAdapter.CityAdapter

    var cityTitle: TextView? = null
    /* 热门城市 */
    var hotCityRecyclerView: RecyclerView? = null

    var searchTitle: TextView? = null
    var searchRecyclerView: RecyclerView? = null
    /* 当前city code */
    var currentLocationCityCode: String? = null
    /* 当前city */
    var currentLocationCityName: String? = null

    var mFlowLayout: TagFlowLayout? = null

    /**
     * Every selection path ends here: the full list, search results, hot tags and the
     * current-location label.
     */
    private fun setResult(cityInfo: CityInfo) {
        val intent = Intent()
        intent.putExtra(CITY_INFO, Gson().toJson(cityInfo))
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_selection)
        BarUtils.setStatusBarLightMode(this, true)
        // Must be registered before positioning starts so LocationResponse events reach
        // locationResponse; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        adapter = CitySelectionAdapter {
            setResult(it)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // The same layout is inflated twice: here as the hot-city header, with the inner
        // RecyclerView hidden and the flow layout shown.
        var view = LayoutInflater.from(this).inflate(R.layout.layout_city_selection, null)
        cityTitle = view.findViewById(R.id.tvTitle)
        cityTitle?.text = "热门城市"
        hotCityRecyclerView = view.findViewById(R.id.recyclerView)
        hotCityRecyclerView?.setVisibleOrGone(false)
        mFlowLayout=view.findViewById(R.id.mFlowLayout)
        mFlowLayout?.setVisibleOrGone(true)
        adapter.setHeaderView(view)

        // Second inflation becomes the search-result footer; its title stays hidden until the
        // keyword field is non-empty.
        view = LayoutInflater.from(this).inflate(R.layout.layout_city_selection, null)
        searchTitle = view.findViewById(R.id.tvTitle)
        searchTitle?.text = "搜索结果"
        searchTitle?.setVisibleOrGone(false)
        searchRecyclerView = view.findViewById(R.id.recyclerView)
        searchRecyclerView?.layoutManager = LinearLayoutManager(this)
        cityAdapter = CitySelectionAdapter.CityAdapter()
        searchRecyclerView?.adapter = cityAdapter
        cityAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, v: View?, position: Int) {
                // The cast throws if the search adapter ever holds something other than CityInfo.
                val cityInfo = adapter.getItem(position) as CityInfo
                setResult(cityInfo)
            }
        }
        adapter.setFooterView(view)

        // A null keyword sends the request without a keyword parameter.
        getAreaList(null)

        tvCurrentCity.setOnClickListener {
            // If no location has been received yet, or the last one failed, the name is null and
            // only a toast is shown.
            if (currentLocationCityName != null) {
                currentLocationCityName?.let {
                    setResult(CityInfo("", "", currentLocationCityName, currentLocationCityCode))
                } ?: ToastUtils.showShort("定位失败，请手动选择")
            } else ToastUtils.showShort("定位失败，请手动选择")
        }

        tvRelocation.setOnClickListener { startPositioning() }

        tvCancel.setOnClickListener { onBackPressed() }

        // On grant, startPositioning still goes through PermissionDialog before starting the
        // service; on denial nothing happens and the current-city label keeps its text.
        PermissionUtils
                .permission("LOCATION")
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        startPositioning()
                    }

                    override fun onDenied() {

                    }
                })
                .rationale(LocationRationaleListener)
                .request()

        editKeyWord.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each character change sends a new request. The search title is visible only while
            // the field has text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                getAreaList(editKeyWord.getTextStr())
                searchTitle?.setVisibleOrGone(!TextUtils.isEmpty(editKeyWord.getTextStr()))
            }
        })
    }

    private fun getAreaList(keyWorld: String?) {
        // The loading bar is dismissed in onResponseSuccess.
        showLoadingBar()
        val request = buildRequest("/sys/area/select/by/first/word")
        keyWorld?.let {
            request.addParam("keyword", it)
        }
        request.executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        // This path string must match the one built in getAreaList, or the response is ignored.
        if (request.matchGet("/sys/area/select/by/first/word")) {

            var areaInfoResponse: AreaInfoResponse?
            try {
                areaInfoResponse = Gson().fromJson(response.data, AreaInfoResponse::class.java)
            } catch (e: Exception) {
                // Parse failures are reported to Bugly with a scene tag and the raw response. The
                // views are then refreshed from a default-constructed AreaInfoResponse instead of
                // keeping old data.
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                areaInfoResponse = AreaInfoResponse::class.java.newInstance()
            }
            areaInfoResponse?.let {
                // One response refreshes all three views, so a keyword search also replaces the
                // full list with whatever area holds.
                adapter.setNewData(it.area)
                setHotCity(it.hot_city)
                cityAdapter.setNewData(it.search)
            }

        }

    }

    /**
     * A null list leaves the previous tag adapter and click listener in place.
     */
    private fun setHotCity(datas: List<CityInfo>?) {
        datas?.let { it ->
             mFlowLayout?.adapter = object : TagAdapter<CityInfo>(it.toList()) {
                override fun getView(parent: FlowLayout?, position: Int, cityInfo: CityInfo): TextView? {
                    val tv = layoutInflater.inflate(R.layout.layout_city_selection_hot_city,
                            mFlowLayout,false) as TextView
                    tv.text = cityInfo.name
                    return tv
                }

            }
            mFlowLayout?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                    setResult(datas[position])
                    // Returning true marks the tag click as handled.
                    return true
                }

            })
        }
    }

    fun startPositioning() {
        // The service starts only after the dialog's permission callback; its result arrives later
        // as a LocationResponse event.
        PermissionDialog.permision(this@CitySelectionActivity, "获取当前位置，需要定位权限，请同意授权。", "LOCATION") {
            startService(Intent(this@CitySelectionActivity, LocationService::class.java))
        }
    }

    @Subscribe
    fun locationResponse(locationResponse: LocationResponse) {
        // Error code 0 is treated as success. City name and code can still be null if getLocation
        // returns null, and then tapping the label shows the failure toast.
        when (locationResponse.getErrorCode()) {
            0 -> {
                currentLocationCityName = locationResponse.getLocation()?.city
                currentLocationCityCode = locationResponse.getLocation()?.cityCode

                tvCurrentCity?.text = currentLocationCityName
            }
            else -> {
                // Clearing both stops a later tap on the current-city label from returning a stale
                // city.
                currentLocationCityCode = null
                currentLocationCityName = null

                tvCurrentCity?.text = "获取位置信息失败"
                ToastUtils.showShort("获取位置信息失败，请稍后重试")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
