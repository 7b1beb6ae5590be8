/*
 * Shows city-partner statistics for one area and lets the user switch between the cities in their
 * partner list. onCreate sizes the stats block, wires the click and refresh listeners, then sends
 * two GET requests: the city list, and the info for the default city (null areaId).
 * onResponseSuccess routes each reply by path. A list reply fills cityDataList, which feeds the
 * popup adapter, and builds the SelectCityPopup; an info reply stops the spinners and either fills
 * the stat views or shows the note dialog. mAreaid holds the last requested area, and cityDataBean
 * holds the last shown info, which refresh, more-data and the ranking dialog reuse.
 */
package com.renlelia.liantao.module.task

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.ListPopupWindow
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SimpleAdapter
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.citypartner.CityPartnerDataBean
import com.renlelia.liantao.business.model.user.CityPartnerBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.view.SelectCityPopup
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest

import kotlin.math.min

class CityPartnerActivity : THZBaseActivity() {

    private var mParterBean: CityPartnerBean? = null
    private var cityDataBean: CityPartnerDataBean? = null
    /**
     * Each entry maps "name" to the area name, which SimpleAdapter binds to text1, and "city" to
     * the CityPartnerBean itself; it stays null until the list reply arrives.
     */
    var cityDataList: List<Map<String, Any?>>? = null
    /**
     * Area id of the latest info request: null for the default city, and "" when a picked row
     * carries no bean.
     */
    var mAreaid: String? = null
    var popoWindow: ListPopupWindow? = null
    /**
     * Time in milliseconds when the city popup was last dismissed, read by the click filter on
     * tvCity.
     */
    var lastDismmis: Long = 0
    private var selectCity: SelectCityPopup? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.city_partner_activity)
        initToolbar("我的城市")
        setStatusBarTranslucent()
        BarUtils.setStatusBarLightMode(this, true)
        setFont()

        // 城市合伙人区域通过计算控件高度
        val cityDataRl = findViewById<RelativeLayout>(R.id.rlCityDataArea)
        val params = cityDataRl.layoutParams
        // 屏幕宽度 - 左右各15
        val contentWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(15f) * 2
        // 高宽比
        val ratio = 0.484
        // Worked example: on a 1080 px wide screen at density 3, contentWidth is 1080 - 90 = 990,
        // and 990 × 0.484 = 479.16, so the height becomes 479 px.
        params.height = (contentWidth * ratio).toInt()
        cityDataRl.layoutParams = params

        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Reloads the area currently displayed; before any info has been shown, cityDataBean
            // is null, so the default city is requested.
            requestCityPartnerCityPartnerInfo(cityDataBean?.areaId)
        }

        // 协议
        findViewById<TextView>(R.id.tvCityPartnerList).setOnClickListener {
            ActivityHelper.openCityPartnerProtocol(it.context)
        }

        // 选择城市
        findViewById<FrameLayout>(R.id.tvCity).setOnClickListener {
            // 弹窗刚消失时的点击过滤掉，避免再次弹出
            if (lastDismmis > System.currentTimeMillis() - 300) return@setOnClickListener

            val listPopupWindow = ListPopupWindow(it.context)
            val adapter = SimpleAdapter(it.context, cityDataList, R.layout.city_simple_list_item, arrayOf("name"), intArrayOf(android.R.id.text1))
            listPopupWindow.setAnimationStyle(R.style.pop_animation)
            listPopupWindow.setAdapter(adapter);
            // Each row is 46dp tall and the height is capped at three rows, so five cities give
            // 138dp and scroll; a null list gives height 0.
            listPopupWindow.height = SizeUtils.dp2px(46f) * min(cityDataList?.size ?: 0, 3)
            // Width is 16dp more than the label, and the -8dp horizontal offset centres the popup
            // so it overhangs 8dp on each side.
            listPopupWindow.width = findViewById<FrameLayout>(R.id.tvCity).width + SizeUtils.dp2px(16f)
            listPopupWindow.anchorView = findViewById(R.id.anchor)
            listPopupWindow.horizontalOffset = SizeUtils.dp2px(-8f)
            listPopupWindow.setOnItemClickListener { p0, p1, position, id ->
                // city != null && status == 0 表示未开启城市合伙人模式，弹框提示创建
                val city = cityDataList?.get(position)?.get("city") as CityPartnerBean?
                if (city != null && city.status == 0) {
                    showDialog()
                } else {
                    // A row without a bean falls back to "", which is still sent as an areaId
                    // parameter because it is non-null.
                    val areaId = city?.areaId ?: ""
                    // Picking the area already requested sends nothing; null (the initial default)
                    // and "" count as different areas.
                    if (mAreaid != areaId) {
                        requestCityPartnerCityPartnerInfo(areaId)
                    }
                }
                listPopupWindow.dismiss()
            }
            listPopupWindow.setOnDismissListener {
                lastDismmis = System.currentTimeMillis()
            }
            popoWindow = listPopupWindow
            listPopupWindow.show()
        }

        // 更多数据
        findViewById<TextView>(R.id.tvMoreData).setOnClickListener {
            ActivityHelper.openCityPartnerDataListActivity(it.context, cityDataBean?.areaId ?: "")
        }

        findViewById<TextView>(R.id.llCityPersonCount).setOnClickListener {  }
        findViewById<TextView>(R.id.llServiceInterest).setOnClickListener {  }
        findViewById<TextView>(R.id.llPromotional).setOnClickListener {  }

        // 更多排行榜
        findViewById<TextView>(R.id.tvShowMore).setOnClickListener {
            // 有数据才显示
            cityDataBean?.apply {
                // `it` is still the clicked view here, because apply gives a receiver and no
                // lambda parameter; this only runs once an info reply with nonzero status has
                // stored cityDataBean.
                CityDataDialog(it.context)
                        .setData(cityDataBean!!)
                        .show()
            }
        }


        // Both requests are sent at once, and their replies are handled independently in either
        // order.
        requestCityPartnerList()
        requestCityPartnerCityPartnerInfo(null)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Requests matching neither path are handled only by the base class.
        if (request.matchGet("/city/partner/cityPartnerList")) {
            val cityList = try {
                // If parsing fails, the code, message and raw data are sent to crash reporting,
                // and an empty list is used, which disables the city selector.
                Gson().fromJson<List<CityPartnerBean>>(response.data, ParameterizedTypeImpl(CityPartnerBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308) // 错误感知
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code +
                        ",msg:" + response.msg +
                        ",eMessage:" + e.message +
                        ",data:" + response.data, e))
                e.printStackTrace()
                arrayListOf()
            }
            showCityData(cityList)

        }else if (request.matchGet("/city/partner/cityPartnerInfo")){
            val cityPartnerData = try {
                Gson().fromJson<CityPartnerDataBean>(
                        response.data,
                        CityPartnerDataBean::class.java
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308) // 错误感知
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code +
                        ",msg:" + response.msg +
                        ",eMessage:" + e.message +
                        ",data:" + response.data, e))
                e.printStackTrace()
                // The fallback bean is built through its no-argument constructor and then goes
                // through the same display path as parsed data.
                CityPartnerDataBean::class.java.newInstance()
            }


            // Only info requests call showLoadingBar, so only their replies dismiss it.
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
            dismissLoadingBar()
            showCityPartnerInfo(cityPartnerData)
        }
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        // A failed request of either kind stops the pull-to-refresh spinner.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
    }


    private fun setFont() {
        // 字体
        val font = ResourcesCompat.getFont(this, R.font.oswald_medium)
        // Applies the same font to all six numeric stat fields.
        findViewById<TextView>(R.id.tvCityRealNameCount).typeface = font
        findViewById<TextView>(R.id.tvTodayNewCount).typeface = font
        findViewById<TextView>(R.id.tvTodayCityActive).typeface = font
        findViewById<TextView>(R.id.tvPromotion).typeface = font
        findViewById<TextView>(R.id.tvYesterdayAuthCunt).typeface = font
        findViewById<TextView>(R.id.tvYesterdayLiveness).typeface = font
        // 强制刷新一下
        findViewById<RelativeLayout>(R.id.rlCityDataArea).postInvalidate()

    }

    private fun showCityData(cityList: List<CityPartnerBean>) {
        // The selector needs more than one city; with zero or one city, the arrow is removed and
        // tvCity stops taking clicks.
        val showSelectCity = cityList.size > 1
        findViewById<TextView>(R.id.tvCityText).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                if (showSelectCity) R.drawable.general_triangle_choose else 0,
                0)
        findViewById<FrameLayout>(R.id.tvCity).isEnabled = showSelectCity

        // 缓存数据
        cityDataList = cityList.map {
            mapOf("name" to it.area.name, "city" to it)
        }

        // 城市列表弹框
        selectCity = object : SelectCityPopup(this) {}
                .setCityData(cityList)
        selectCity?.setCallback { areaBean: CityPartnerBean? ->
            areaBean?.apply {
            requestCityPartnerCityPartnerInfo(areaBean.areaId)
            }
        }
    }

    private fun showCityPartnerInfo(data: CityPartnerDataBean) {
        // When logged out, the reply is dropped and no views or cached data change.
        if (!UserManager.isLogin()) return

        // Status 0 means partner mode is not open for the area: the dialog is shown, and
        // cityDataBean and the texts keep their previous values.
        if (data.status == 0) {
            showDialog()
        }else{
            cityDataBean = data
            findViewById<TextView>(R.id.tvCityText).text = data.cityName ?: ""
            findViewById<TextView>(R.id.tvCityRealNameCount).text = data.cityTotalAuthUser.toString()
            findViewById<TextView>(R.id.tvTodayNewCount).text = data.cityTodayAuthUser.toString()
            findViewById<TextView>(R.id.tvTodayCityActive).text = data.cityTotalLiveness.toDouble().format6()
            // A non-numeric value for this field shows "0.000000" instead of throwing.
            findViewById<TextView>(R.id.tvPromotion).text = data.cityYesterdayPartnerCcq.toDoubleOrNull()?.format6() ?: "0.000000"

            findViewById<TextView>(R.id.tvYesterdayAuthCunt).text = data.cityYesterdayAuthUser.toString()
            findViewById<TextView>(R.id.tvYesterdayLiveness).text = data.cityYesterdayLiveness
        }
    }

    /**
     * Sets the reminder bar's visibility from preferences. If the stored closed-at count is "3"
     * and notReachCount is 3, the bar is hidden. If the count is now 4, the key is removed and the
     * bar shows again. With no stored value, the bar shows.
     */
    fun showHint() {
        // 城市达标提醒
        if (SPUtils.getInstance().getBoolean("firstShowClose", true)) {
            findViewById<View>(R.id.llHintArea).setVisibleOrGone(true)
        } else
            findViewById<View>(R.id.llHintArea).setVisibleOrGone(false)

        // 单用户（未达标） =0，隐藏广告提示
        if (mParterBean != null && mParterBean?.notReachCount == 0) return

        // 是否关掉之前过（notReachIsClose）
        val notReachIsClose = SPUtils.getInstance().getString("notReachIsClose")
        if (notReachIsClose.isNotEmpty()) {
            // 不用提示
            if (mParterBean != null && notReachIsClose.toInt() == mParterBean?.notReachCount) {
                findViewById<View>(R.id.llHintArea).setVisibleOrGone(false)
            } else {
                // 重置
                SPUtils.getInstance().remove("notReachIsClose")
                findViewById<View>(R.id.llHintArea).setVisibleOrGone(true)
            }
        } else {
            findViewById<View>(R.id.llHintArea).setVisibleOrGone(true)
        }
    }


    private fun requestCityPartnerList(){
        // Sends no parameters; the reply is handled by the cityPartnerList branch of
        // onResponseSuccess.
        buildRequest("/city/partner/cityPartnerList").executeGetRequest()
    }

    // areaId 为 null 时显示用户所在城市数据
    internal fun requestCityPartnerCityPartnerInfo(areaId: String?) {
        // Stored before sending, so the popup's same-area check already sees this area while the
        // reply is pending.
        mAreaid = areaId
        showLoadingBar()
        buildRequest("/city/partner/cityPartnerInfo").apply {
            // When areaId is null, no areaId parameter is added at all.
            if (areaId != null) addParam("areaId", mAreaid)
        }.executeGetRequest()
    }

    internal fun showDialog() {
        // Called both from a status-0 row in the city popup and from a status-0 info reply.
        CityNoteDialog(this, CityNoteDialog.style1).show()
    }
}
