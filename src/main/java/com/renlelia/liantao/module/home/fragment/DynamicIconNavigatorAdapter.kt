/*
 * Builds the tab strip for the dynamic icon pager, with one colour-transition title per list entry
 * and a filled, rounded indicator behind the selected tab. Clicking a title first writes its index
 * into the fragment's dynamicIconDatasPosition. It then scrolls the fragment's pager to that page
 * with animation, so the stored position and the visible page stay in step.
 */
package com.renlelia.liantao.module.home.fragment

import android.content.Context
import android.support.v4.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.view.CusWrapPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class DynamicIconNavigatorAdapter(private val fragment: FeaturedFragment, private val mTitleDataList: List<*>) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        return mTitleDataList.size
    }
    
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView: ColorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
        simplePagerTitleView.normalColor = ContextCompat.getColor(context, R.color.color666666)
        simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.white)
        // Each entry must be a CharSequence or null, or this cast throws ClassCastException.
        simplePagerTitleView.text = mTitleDataList[index] as CharSequence?
        simplePagerTitleView.textSize = 14f
        val paint = simplePagerTitleView.paint
        paint.isFakeBoldText = false
        // Every title except the last gets the fragment's compound drawables; with three titles,
        // indexes 0 and 1 get them and index 2 does not.
        if (index < mTitleDataList.size - 1) {
            fragment.setCompoundDrawables(simplePagerTitleView)
        }
        simplePagerTitleView.setOnClickListener {
            fragment.dynamicIconDatasPosition = index
            fragment.dynamicIconViewPager?.setCurrentItem(fragment.dynamicIconDatasPosition, true)
        }
        return simplePagerTitleView
    }
    
    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator: CusWrapPagerIndicator = CusWrapPagerIndicator(context)
        indicator.setFillColor(ContextCompat.getColor(context, R.color.red))
        // 25dp is converted to pixels for the current screen density, giving pill-shaped corners.
        indicator.setRoundRadius(SizeUtils.dp2px(25f).toFloat())
        return indicator
    }
}
