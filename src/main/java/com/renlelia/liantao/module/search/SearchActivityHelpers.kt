package com.renlelia.liantao.module.search

import android.content.Context
import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.kepler.jd.Listener.OpenAppAction
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.JdItemQueryResultBean
import com.renlelia.liantao.business.model.goods.SearchKeyBean
import com.renlelia.liantao.business.model.goods.TaobaoItemSearchVoBean
import com.renlelia.liantao.business.model.pingduoduo.PddItemBean
import com.renlelia.liantao.business.model.pingduoduo.SearchItemResultVoBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.CheckUtils
import com.renlelia.liantao.business.util.checkLogin
import com.renlelia.liantao.module.goods.ShareActivity
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/** 平台标签，下标与指示器位置一致：淘宝 0、拼多多 1、京东 2 */
internal fun titlesInitializer(): List<String> = listOf("淘宝", "拼多多", "京东")

internal fun taobaoItemClick() = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
    ActivityHelper.openGoodsDetailActivity(view.context, adapter.getItem(position) as TaobaoItemSearchVoBean)
}

/** 分享：需登录并绑定淘宝 */
internal fun taobaoItemChildClick(activity: SearchActivity) = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
    val item = adapter.getItem(position) as TaobaoItemSearchVoBean
    if (view.id == R.id.llShareArea) {
        CheckUtils.checkloginAndBindTaobao(activity) { ActivityHelper.openShareActivity(activity, item.itemId) }
    }
}

internal fun jingdongItemChildClick() = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
    val item = adapter.getItem(position) as JdItemQueryResultBean
    checkLogin { ShareActivity.startActivity(view.context, item) }
}

internal fun pingduoduoItemChildClick() = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
    val item = adapter.getItem(position) as PddItemBean
    checkLogin { ShareActivity.startActivity(view.context, item) }
}

/** 点击平台标签：移动指示器并切换平台 */
internal fun indicatorAdapter(activity: SearchActivity, navigator: CommonNavigator) = object : CommonNavigatorAdapter() {
    override fun getCount(): Int = activity.titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = ColorTransitionPagerTitleView(context)
        titleView.normalColor = Color.parseColor("#666666")
        titleView.selectedColor = Color.parseColor("#E2231A")
        titleView.text = activity.titles[index]
        titleView.setOnClickListener {
            navigator.onPageSelected(index)
            navigator.onPageScrolled(index, 0f, 0)
            activity.changePlatform(activity.titles[index])
        }
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        indicator.setColors(Color.parseColor("#E2231A"))
        return indicator
    }
}

internal fun jdGoodsTypeToken() = object : TypeToken<List<JdItemQueryResultBean>>() {}

internal fun pddItemTypeToken() = object : TypeToken<SearchItemResultVoBean>() {}

/** 京东 App 打开结果无需处理 */
internal fun jdOpenAppAction() = OpenAppAction { _, _ -> }

/** 历史搜索按时间倒序，最近的在前 */
internal fun sortedSetComparator() = Comparator<SearchKeyBean> { a, b -> b.time.compareTo(a.time) }
