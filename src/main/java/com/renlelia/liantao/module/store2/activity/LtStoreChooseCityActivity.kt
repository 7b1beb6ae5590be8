/*
 * Lets the user pick a city, either from a popular list loaded from the server or from a locally
 * stored history, and returns the choice to the caller as a JSON extra before closing. onCreate
 * wires the delete icon and both tag layouts, draws the history, then posts the popular-city
 * request. onResponseSuccess parses the reply into datas and builds the popular tags. A popular
 * tap adds the city to the front of the history, which is a JSON list in SPUtils under
 * HISTORY_CHOOSE_CITY, then returns it. A history tap returns its entry directly.
 */
package com.renlelia.liantao.module.store2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.coorchice.library.SuperTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.CityInfo
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.showCustomDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_store_choose_city.*

/**
 * 定位修改城市
 */
class LtStoreChooseCityActivity : THZBaseActivity() {

    // start expects no reply; startForResult passes POSITION_SUCCESS_CODE as the request code, so
    // the caller can match this screen's result in onActivityResult.
    companion object {
        const val CITY_INFO = "city_info"
        const val POSITION_SUCCESS_CODE: Int = 998
        fun start(context: Context) {
            context.startActivity(Intent(context, LtStoreChooseCityActivity::class.java))
        }

        fun startForResult(activity: Activity) {
            activity.startActivityForResult(
                Intent(activity, LtStoreChooseCityActivity::class.java),
                POSITION_SUCCESS_CODE
            )
        }
    }

    // Both are sent as paging parameters; nothing here changes currentPage, so every reply counts
    // as page 1 and replaces datas.
    var currentPage: Int = 1
    var pageSize: Int = 100

    // Holds the popular cities in the order the adapter shows them, so a tag position indexes this
    // list.
    lateinit var datas: MutableList<CityInfo>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_choose_city)

        BarUtils.setStatusBarLightMode(this, true)
        initToolbar("选择城市")
        datas = mutableListOf()

        ivDel.setOnClickListener { //clear
            clearHistory()
        }
        // History is read from storage before the network call, so saved cities appear at once.
        updateHistoryArea()

        mTagPopularCity?.setOnTagClickListener { _, position, _ ->
            saveHistoryKeyWorld(datas[position])

            return@setOnTagClickListener true
        }
        getPopularCity()
    }

    private fun updateHistoryArea() {
        val historyDatas = getHistorySearKey()
        // historyDatas is also captured by the click listener below, so a tap returns the entry
        // read at this refresh.
        mTagFlowLayout?.adapter = object : TagAdapter<CityInfo>(historyDatas.toList()) {
            override fun getView(
                parent: FlowLayout?,
                position: Int,
                cityInfo: CityInfo
            ): SuperTextView? {
                val itemView: SuperTextView = layoutInflater.inflate(
                    R.layout.layout_flow_lt_store_itemview,
                    mTagFlowLayout, false
                ) as SuperTextView
                itemView.text = cityInfo.cityName
                itemView.setSolid(ContextCompat.getColor(mActivity, R.color.colorEEEEEE))
                return itemView
            }
        }
        mTagFlowLayout?.setOnTagClickListener { _, position, _ ->
            setResult(historyDatas[position])
            return@setOnTagClickListener true
        }
        // The delete icon and the whole history block hide together when storage has no entries,
        // for example after clearHistory confirms.
        ivDel.setVisibleOrGone(historyDatas.isNotEmpty())
        rlHistoryArea.setVisibleOrGone(historyDatas.isNotEmpty())
    }

    //保存历史记录
    private fun saveHistoryKeyWorld(cityInfo: CityInfo) {
        // Entries are matched by name, so a city without one is neither saved nor returned.
        if (cityInfo.cityName == null) return
        val cityName = cityInfo.cityName
        var exist = false
        val historySearKey = getHistorySearKey()
        // Sets exist when any stored entry has the same name; with stored [A, B] and B tapped,
        // nothing is written and the order stays.
        historySearKey.forEach {
            if (cityName == it.cityName) {
                exist = true
                return@forEach
            }
        }
        if (!exist) {
            // New cities go to index 0, so the newest comes first; the list is never trimmed.
            historySearKey.add(0, cityInfo)
            SPUtils.getInstance().put("HISTORY_CHOOSE_CITY", Gson().toJson(historySearKey))
            updateHistoryArea()
        }
        // Runs whether or not the city was new, so every popular tap that gets past the null check
        // closes the screen.
        setResult(cityInfo)
    }

    //返回选中的城市并关闭页面
    private fun setResult(cityInfo: CityInfo) {
        val intent = Intent()
        // The key equals CITY_INFO's value; callers decode the JSON back into CityInfo.
        intent.putExtra("city_info", Gson().toJson(cityInfo))
        setResult(RESULT_OK, intent)
        finish()
    }

    // Builds a fresh mutable list on each call; a missing or empty string, or a JSON null, gives
    // an empty list.
    private fun getHistorySearKey(): ArrayList<CityInfo> {
        val historySearKey = arrayListOf<CityInfo>()
        val historyString = SPUtils.getInstance().getString("HISTORY_CHOOSE_CITY")
        if (!TextUtils.isEmpty(historyString)) {
            val list: List<CityInfo>? = Gson().fromJson(
                historyString,
                object : TypeToken<List<CityInfo>>() {}.type
            )
            if (list?.isNotEmpty() == true) {
                historySearKey.addAll(list)
            }
        }
        return historySearKey
    }

    private fun clearHistory() {
        // Cancel does nothing; only confirm removes the stored key and redraws, which hides the
        // history area.
        mActivity.showCustomDialog(
            "温馨提示",
            "确认删除全部历史记录？",
            "取消",
            {

            },
            "确认",
            {
                SPUtils.getInstance().remove("HISTORY_CHOOSE_CITY")
                updateHistoryArea()
            }
        )
    }

    private fun getPopularCity() {
        // The bar is dismissed in onResponseSuccess, onRequestFailed and onError alike.
        showLoadingBar()
        val request = buildRequest("/street/hot/city/list")
        request.addParam("page", "$currentPage")
        request.addParam("size", "$pageSize")
        request.executePostRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        if (request.matchPost("/street/hot/city/list")) {
            var list: List<CityInfo>
            try {
                list =
                    Gson().fromJson(response.data, ParameterizedTypeImpl(CityInfo::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                list = arrayListOf()
            }
            if (currentPage == 1) {
                datas.clear()
            }
            datas.addAll(list)

            // Built from this reply's list rather than datas; the positions match only because
            // page 1 cleared datas first.
            mTagPopularCity?.adapter = object : TagAdapter<CityInfo>(list.toList()) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    cityInfo: CityInfo
                ): SuperTextView? {
                    val itemView: SuperTextView = layoutInflater.inflate(
                        R.layout.layout_flow_lt_store_itemview,
                        mTagFlowLayout, false
                    ) as SuperTextView
                    itemView.text = cityInfo.cityName
                    // A white fill with a 1dp grey stroke sets popular tags apart from the
                    // grey-filled history tags.
                    itemView.setSolid(ContextCompat.getColor(mActivity, R.color.white))
                    itemView.setStrokeColor(ContextCompat.getColor(mActivity, R.color.color666666))
                    itemView.setStrokeWidth(SizeUtils.dp2px(1f))
                    return itemView
                }
            }
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
    }
}
