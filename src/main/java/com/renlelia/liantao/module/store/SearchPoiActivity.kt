/*
 * Lets the user pick a place by keyword search through the AMap POI search API and returns it to
 * the calling activity. The keyword field and the city label both drive doSearchQuery, which
 * builds a fresh query of 30 results per page, limited to currentCity, and starts an asynchronous
 * search. onPoiSearched then fills PoiInfoAdapter with the results. The city starts from the
 * CITY_NAME extra and can be replaced through CitySelectionActivity, whose result comes back in
 * onActivityResult. Tapping a result sends it back as JSON with RESULT_OK and closes the screen.
 */
package com.renlelia.liantao.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.CityInfo
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.store.adapter.PoiInfoAdapter
import com.quanetra.common.extension.getTextStr

class SearchPoiActivity : THZBaseActivity(), PoiSearch.OnPoiSearchListener {
    companion object {
        /**
         * Request code the caller must match in its own onActivityResult before reading POI_INFO.
         */
        const val SEARCH_POI_ADDRESS = 997
        const val CITY_NAME = "city_name"

        fun startForResult(activity: Activity, cityName: String) {
            val intent = Intent(activity, SearchPoiActivity::class.java)
            intent.putExtra(CITY_NAME, cityName)
            activity.startActivityForResult(intent, SEARCH_POI_ADDRESS)
        }

        const val POI_INFO = "poi_info"
    }

    /**
     * The chosen PoiItem is returned as a Gson JSON string under POI_INFO, so the caller must
     * parse it back as a PoiItem.
     */
    private fun setResult(poiItem: PoiItem) {
        val intent = Intent()
        intent.putExtra(POI_INFO, Gson().toJson(poiItem))
        setResult(Activity.RESULT_OK, intent)
        finish()

    }


    /**
     * Read once on first access; onCreate uses it as the starting city for both the label and the
     * searches.
     */
    val cityName by lazy {
        intent.getStringExtra(CITY_NAME)
    }


    /**
     * When set, doSearchQuery also issues a nearby search around this point.
     */
    var lp: LatLonPoint? = null
    var currentCity = ""
    var currentCityCode = ""
    private var currentPage = 0
    /**
     * Most recent query; onPoiSearched compares each result against it to discard responses for
     * older queries.
     */
    private var query: PoiSearch.Query? = null
    private var poiSearch: PoiSearch? = null
    private var poiResult: PoiResult? = null

    val adapter: PoiInfoAdapter by lazy {
        PoiInfoAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_poi)
        initToolbar("选择店铺地址")
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tvCity).text = cityName
        currentCity = cityName
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Clicking an item finishes the activity with that item as the result.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as PoiItem
            setResult(item)
        }

        findViewById<TextView>(R.id.tvCity).setOnClickListener {
            // The city picker reports back through onActivityResult with CITY_SUCCESS_CODE.
            CitySelectionActivity.startForResult(this, findViewById(R.id.llSearchArea))
        }

        findViewById<EditText>(R.id.editKeyWord).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every keystroke starts a new search with the full current text, restarting from page
            // 0.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                doSearchQuery(currentCity)

            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }


    private fun changeCurrentCity(name: String, code: String) {
        currentCity = name
        currentCityCode = code
        findViewById<TextView>(R.id.tvCity)?.text = currentCity
        doSearchQuery(currentCity)
    }

    /**
     * Each call replaces query, so only the latest search's results are shown; the loading bar is
     * dismissed when onPoiSearched runs.
     */
    private fun doSearchQuery(s: String) {
        showLoadingBar()
        currentPage = 0
        query = PoiSearch.Query(findViewById<EditText>(R.id.editKeyWord).getTextStr(), "", s)// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query?.pageSize = 30// 设置每页最多返回多少条poiitem
        query?.pageNum = currentPage// 设置查第一页
        // Keeps results inside the city passed as s.
        query?.isCityLimit = true

        poiSearch = PoiSearch(this, query)
        poiSearch!!.setOnPoiSearchListener(this)
        poiSearch!!.searchPOIAsyn()

        // With lp set, a second search using the same query is bounded to a 5000 m radius around
        // lp. Both responses carry that query and pass the check in onPoiSearched, so whichever
        // arrives last fills the list.
        if (lp != null) {
            poiSearch = PoiSearch(this, query)
            poiSearch!!.setOnPoiSearchListener(this)
            // 设置搜索区域为以lp点为圆心，其周围5000米范围
            poiSearch!!.bound =
                PoiSearch.SearchBound(lp, 5000, true)
            poiSearch!!.searchPOIAsyn()// 异步搜索
        }
    }

    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {
        LogUtils.d("onPoiItemSearched" + Gson().toJson(item))
    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        dismissLoadingBar()
        // Only result code 1000 is handled as success; any other code is just logged, and the list
        // keeps its previous contents.
        if (rCode == 1000) {
            if (result?.query != null) {// 搜索poi的结果
                // Responses for queries that no longer equal the current one, such as those from
                // earlier keystrokes, are ignored.
                if (result.query.equals(query)) { // 是否是同一条
                    poiResult = result
                    val poiItems: List<PoiItem> = poiResult!!.pois// 取得第一页的poiitem数据，页数从数字0开始
                    // setNewData replaces the whole list with this page of results.
                    adapter.setNewData(poiItems)
                }
            } else { // 如果搜索不到东西
                LogUtils.d("no result")
            }
        } else {
            LogUtils.e(rCode.toString())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful city selection that returns data changes the city; cancelling keeps
        // the current one.
        if (resultCode == Activity.RESULT_OK && requestCode == CitySelectionActivity.CITY_SUCCESS_CODE && data != null) {
            //成功
            val info = data.getStringExtra(CitySelectionActivity.CITY_INFO)
            info?.let {
                val cityInfo = Gson().fromJson<CityInfo>(it, CityInfo::class.java)
                // Switching the city reruns the search with the keyword already typed.
                changeCurrentCity("${cityInfo.name}", "${cityInfo.code}")
            }
        }
    }

}
