/*
 * Supplies the titles and the underline indicator for a MagicIndicator CommonNavigator on the
 * goods detail screen. Titles are held in mTitles and replaced as a whole through setNewData,
 * which also tells the navigator to rebuild. A title tap only reports its index to the listener
 * passed in, and the caller decides what to scroll or select.
 */
package com.renlelia.liantao.module.store2.adapter

import android.content.Context
import android.graphics.Color
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class LtGoodsDetailIndicatorAdapter(val listener : (Int) -> Unit) : CommonNavigatorAdapter() {

    private val mTitles = mutableListOf<String>()

    /**
     * The old titles are cleared before the new ones are added, so repeated calls replace the list
     * instead of adding to it, and notifyDataSetChanged makes the navigator request its views
     * again.
     */
    fun setNewData( titles : ArrayList<String> ) {
        mTitles.run {
            clear()
            addAll(titles)
            notifyDataSetChanged()
        }
    }

    override fun getCount(): Int {
        return mTitles.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        return SimplePagerTitleView(context).run {
            setNormalColor(Color.parseColor("#666666"))
            setSelectedColor(Color.parseColor("#222222"))
            // The index is captured per title view, so the listener gets the tapped title's
            // position in mTitles.
            setOnClickListener {
                listener.invoke(index)
            }
            text = mTitles[index]
            this
        }
    }

    override fun getIndicator(context: Context): IPagerIndicator? {
        return LinePagerIndicator(context).run {
            setColors(Color.parseColor("#F82339"))
            // In wrap-content mode the underline is as wide as the selected title's content, not
            // the whole tab.
            mode = LinePagerIndicator.MODE_WRAP_CONTENT
            this
        }
    }

}
