/*
 * Lets the user pick a city and hands it back to the caller as JSON. Loading starts by posting the
 * all-cities request. Its success fills allCity and opens the CityPicker, then posts the
 * hot-cities request, whose result is pushed into the picker that is already showing. A failed
 * city-list request shows an error panel whose reload button repeats it, while a failed hot-city
 * request only shows a toast. A picked city is returned through setResult and added to a history
 * list kept in SPUtils under HISTORY_CHOOSE_CITY, which the picker shows on the next visit.
 */
package com.renlelia.liantao.module.store2.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.RelativeLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.CityBean
import com.renlelia.liantao.business.model.store.CityInfo
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.HistoryCity
import com.zaaach.citypicker.model.HotCity
import com.zaaach.citypicker.model.LocatedCity

/**
 * 选择城市 V2
 */
class LtStoreChooseCityActivityV2: THZBaseActivity() {

    // 城市列表
    private val mCityListUrl = "/street/hot/city/queryAllCityList"
    /**
     * Both URLs are compared with matchPost in the response callbacks to tell which request came
     * back.
     */
    private val mHotCityListUrl = "/street/hot/city/list"

    /**
     * Cleared and rebuilt on each successful city-list response, so a reload does not duplicate
     * entries; hotCities is handled the same way by hotCityListSuccess.
     */
    private val allCity = mutableListOf<City>()
    private val hotCities = mutableListOf<HotCity>()

    /**
     * Created in onCreate, configured and shown only once the city list arrives, and later given
     * hot cities through updateHotCityList; the null-safe calls skip it while it is unset.
     */
    var cityPicker: CityPicker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_choose_city_v2)
        BarUtils.setStatusBarLightMode(this, true)
        initToolbar("选择城市")

        requestCityList()
        // The reload button lives in the error panel that onRequestFailed and onError reveal after
        // a failed city-list request.
        findViewById<Button>(R.id.btnReload).setOnClickListener {
            requestCityList()
        }

        cityPicker = CityPicker.from(this)
    }

    /**
     * Sent only after the city list has been handled, so the picker is already showing when the
     * hot cities arrive.
     */
    private fun requestHotCityList() {
        buildRequest(mHotCityListUrl)
                .executePostRequest()
    }

    private fun requestCityList() {
        showLoadingBar()

        val mRlError = findViewById<RelativeLayout>(R.id.rl_error)
        // Hides any earlier error panel so that a reload starts from a clean state.
        mRlError.setVisibleOrGone(false)
        buildRequest(mCityListUrl)
                .executePostRequest()
    }

    private fun cityListSuccess(list: List<CityBean>) {
        allCity.clear()
        list.forEach {
            // The second constructor argument is always empty here; name, firstWord and code come
            // from the bean.
            allCity.add(City(it.name, "", it.firstWord, it.code))
        }
        showCitySelectFragment()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()

        // A city-list parse failure is reported to Bugly with the raw response and replaced by an
        // empty list, so the picker still opens, empty, and the hot-city request is still sent.
        if (request.matchPost(mCityListUrl)) {
            val list = try{
                Gson().fromJson<List<CityBean>>(response.data, ParameterizedTypeImpl(CityBean::class.java))
            }catch (e: java.lang.Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                e.printStackTrace()

                mutableListOf<CityBean>()
            }
            cityListSuccess(list)
            requestHotCityList()
        } else if (request.matchPost(mHotCityListUrl)) { // 热门城市
            val list = try{
                Gson().fromJson<List<CityInfo>>(response.data,ParameterizedTypeImpl(CityInfo::class.java))
            } catch (e: Exception){
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                e.printStackTrace()
                mutableListOf<CityInfo>()
            }
            hotCityListSuccess(list)
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        // request is nullable here, so each branch checks it before matching the URL.
        if (request != null && request.matchPost(mCityListUrl)) {
            val mRlError =  findViewById<RelativeLayout>(R.id.rl_error)
            mRlError.setVisibleOrGone(true)
        } else if (request != null && request.matchPost(mHotCityListUrl)) {
            ToastUtil.showToast(this, "查询热门城市失败")
        }
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)

        dismissLoadingBar()
        if (request != null && request.matchPost(mCityListUrl)) {
            val mRlError =  findViewById<RelativeLayout>(R.id.rl_error)
            mRlError.setVisibleOrGone(true)
        } else if (request != null && request.matchPost(mHotCityListUrl)) {
            ToastUtil.showToast(this, "查询热门城市失败")
        }

    }

    private fun hotCityListSuccess(list: List<CityInfo>) {
        hotCities.clear()
        list.forEach {
            hotCities.add(HotCity(it.cityName, "", it.code))
        }
        // Updates the picker that showCitySelectFragment already configured; if the picker is
        // null, the list is only kept in hotCities.
        cityPicker?.updateHotCityList(hotCities)
    }

    private fun showCitySelectFragment() {
        val currentCityJson = SPUtils.getInstance().getString("CURRENT_CITY_INFO")
        // currentCity is null when nothing is stored, and the located city then gets an empty name
        // and code.
        val currentCity: CityInfo? =  Gson().fromJson(currentCityJson, CityInfo::class.java)

        val historySearKeys = mutableListOf<HistoryCity>()
        getHistorySearKey().forEach {
            historySearKeys.add(HistoryCity(it.cityName, "", it.code))
        }

        // Hot cities are whatever hotCities holds at this moment, which is empty on the first load
        // because the hot-city request is sent after this call.
        cityPicker?.enableAnimation(true)
                ?.setLocatedCity(LocatedCity(currentCity?.name ?: "", "", currentCity?.code ?: ""))
                ?.setAllCity(allCity)
                ?.setHotCities(hotCities)
                ?.setHistoryCities(historySearKeys)
                ?.setOnPickListener(object : OnPickListener {
                    override fun onPick(position: Int, data: City?) {
                        // The pick is recorded in history before returning; the same CityInfo
                        // shape is serialized into the result extra under CITY_INFO.
                        saveHistoryKeyWorld(CityInfo("","","",data?.code, data?.name, ""))
                        val intent = Intent()
                        intent.putExtra(CITY_INFO, Gson().toJson(CityInfo("","","",data?.code, data?.name, "")))
                        setResult(RESULT_OK, intent)
                        finish()
                    }

                    override fun onLocate() {
                    }

                    // Cancelling the picker closes the activity without setting a result.
                    override fun onCancel() {
                        finish()
                    }
                })
                ?.show()
    }

    private fun saveHistoryKeyWorld(cityInfo: CityInfo) {
        // Nothing is saved without a name. Duplicates are matched by name only, so a city already
        // in history keeps its old position. New entries go to index 0, so history [B, C] plus A
        // becomes [A, B, C].
        val cityName = cityInfo.cityName ?:return
        val realHistorySearKeys = getHistorySearKey()
        val hasItem = realHistorySearKeys.any {
            cityName == it.cityName
        }
        if (!hasItem) {
            realHistorySearKeys.add(0, cityInfo)
            SPUtils.getInstance().put("HISTORY_CHOOSE_CITY", Gson().toJson(realHistorySearKeys))
        }
    }

    /**
     * Returns a fresh mutable list. It is empty when the key is missing or blank, or when it holds
     * an empty or null list. Otherwise it holds the stored entries in saved order, newest first.
     */
    private fun getHistorySearKey(): ArrayList<CityInfo> {
        val result =  ArrayList<CityInfo>()

        val json = SPUtils.getInstance().getString("HISTORY_CHOOSE_CITY")
        if (!TextUtils.isEmpty(json)) {
            val list: List<CityInfo>? = Gson().fromJson(json, object : TypeToken<List<CityInfo>>(){}.type)
            list?.takeIf {
                it.isNotEmpty()
            }?.let {
                result.addAll(it)
            }
        }

        return result
    }


    companion object {
        const val POSITION_SUCCESS_CODE = 998
        const val CITY_INFO = "city_info"

        /**
         * The caller receives the pick in onActivityResult, with request code
         * POSITION_SUCCESS_CODE and RESULT_OK, and reads the JSON string from the CITY_INFO extra.
         */
        fun startForResult(activity: Activity) {
            val intent = Intent(activity, LtStoreChooseCityActivityV2::class.java)
            activity.startActivityForResult(intent, POSITION_SUCCESS_CODE)
        }
    }
}
