/*
 * Sets a CommonPagerAdapter of fragments mapped from items by back; the default makes each T
 * reflectively and ignores the item.
 */
package com.renlelia.liantao.business.util

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter

inline fun <reified T : Fragment, D> ViewPager.bind(fm: FragmentManager, items: List<D>, back: (D) -> T = { T::class.java.newInstance() }) {
    adapter = CommonPagerAdapter(fm, items.map { back(it) })
}
