/*
 * Mirrors tab selection onto the time and state text views through their selected state, so the
 * layout's selector styling marks the current tab. Swipe progress is ignored.
 */
package com.renlelia.liantao.module.home.fragment

import android.widget.TextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

internal class SeckillTitleChangeListener(
    private val titleText: TextView,
    private val stateText: TextView
): CommonPagerTitleView.OnPagerTitleChangeListener {
    override fun onSelected(index: Int, totalCount: Int) {
        titleText.isSelected = true
        stateText.isSelected = true
    }

    /**
     * Partial swipes change nothing, and only full selection changes restyle the tab.
     */
    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

    }

    override fun onDeselected(index: Int, totalCount: Int) {
        titleText.isSelected = false
        stateText.isSelected = false
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }
}
