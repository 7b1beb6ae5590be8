package com.renlelia.liantao.business.config

import android.graphics.Color
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.business.model.goods.SearchKeyBean

object Constant {
    /** 订单/商品平台，index 为接口的 orderType */
    enum class Platfrom(val index: Int) {
        淘宝(1), 京东(2), 拼多多(3), 携程(4), 美团(5), 自营订单(6);

        fun getNameStr(): String = name
    }

    /** 淘宝店铺评分等级（高/平/低）对应的颜色 */
    @JvmField
    val taobaoShopLevelColors: Map<String?, Int> = mapOf(
        "高" to Color.parseColor("#D0021B"), "平" to Color.parseColor("#F5A623"), "低" to Color.parseColor("#7ED321")
    )

    /** 本次启动是否已检查过更新 */
    @JvmField
    var isCheckupdate = false

    private const val SEARCH_KEYS = "search_history_keys"

    /** 搜索历史 */
    val searchKeys: List<SearchKeyBean>?
        get() = Gson().fromJson(SPUtils.getInstance().getString(SEARCH_KEYS, null), object : TypeToken<List<SearchKeyBean>>() {}.type)

    fun putSearchKey(json: String) = SPUtils.getInstance().put(SEARCH_KEYS, json)

    fun clearSearchKey() = SPUtils.getInstance().remove(SEARCH_KEYS)
}
