/*
 * Feeds a pager from a fixed list of fragments with a title per position; a null fragment list
 * means zero pages, and a null title list gives empty titles.
 */
package com.renlelia.liantao.module.home.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.ViewGroup

class FragmentAdapter(
    fm: FragmentManager,
    private val mFragments: List<Fragment>?,
    private var mTitles: List<String>?
) :
    FragmentStatePagerAdapter(fm) {


    /**
     * Notifying makes the pager refresh and read titles again through getPageTitle.
     */
    fun updateTitles(titles: List<String>) {
        mTitles = titles
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        return mFragments!![position]
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }

    override fun getCount(): Int {
        return mFragments?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTitles?.get(position) ?: ""
    }
}
