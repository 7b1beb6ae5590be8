/*
 * Hosts a two-page wallet screen where a ViewPager and a MagicIndicator tab strip stay in step.
 * Callers open it through startActivity with an index string, and onCreate uses that index to
 * choose the first page shown. The lazy titles list sets the order of both the tab titles and the
 * fragments. initIndicator builds one scaling title view per title with a rounded line indicator.
 * Tapping a title moves the pager, and ViewPagerHelper.bind makes swipes move the indicator.
 */
package com.renlelia.liantao.module.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import com.blankj.utilcode.util.BarUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.renlelia.liantao.module.home.view.ScaleTransitionPagerTitleView
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.getStringExtra
import kotlinx.android.synthetic.main.wallet_activity.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class WalletActivity : THZBaseActivity() {

	companion object {
		/**
		 * onCreate reads the literal "index", which equals this value, so the two must change
		 * together.
		 */
		private const val KEY_TYPE = "index"

		fun startActivity(context: Context, index: String) {
			val intent = Intent(context, WalletActivity::class.java)
			intent.putExtra(KEY_TYPE, index)
			context.startActivity(intent)
		}
	}

	/**
	 * Lazy so getString runs only once the activity has a Context; position 0 is the commission
	 * tab and position 1 is the second tab.
	 */
	private val titles: List<String> by lazy {
		listOf(getString(R.string.assets_commission), getString(R.string.assets_name2))
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.wallet_activity)

		BarUtils.setStatusBarLightMode(this, true)
		initIndicator(titles)

		setSupportActionBar(toolBar)
		toolBar.setNavigationOnClickListener { finish() }
		supportActionBar?.title = ""
		setStatusBarTranslucent()

		// A fragment is chosen by matching title text, so the fragment order follows titles; any
		// title other than the commission string gets WalletCCQFragment.
		val list = titles.map {
			when (it) {
				getString(R.string.assets_commission) -> WallletCommissionFragment()
				else -> WalletCCQFragment()
			}
		}
		viewPager.adapter = CommonPagerAdapter(supportFragmentManager, list)
		// For example, "1" opens the second page and a null extra falls back to page 0; a
		// non-numeric string makes toInt throw.
		val index = getStringExtra("index") ?: "0"
		viewPager.setCurrentItem(index.toInt(), false)
	}

	private fun initIndicator(list: List<String>) {
		val navigator = CommonNavigator(this)
		navigator.adapter = object : CommonNavigatorAdapter() {
			override fun getCount(): Int {
				return list.size
			}

			override fun getTitleView(context: Context?, index: Int): IPagerTitleView {

				val titleView = ScaleTransitionPagerTitleView(context)
				titleView.minScale = 0.9f
				titleView.normalColor = titleView.getColorEx(R.color.color222222)
				titleView.selectedColor = titleView.getColorEx(R.color.colorE2231A)
				// setCurrentItem without the smooth flag scrolls to the tapped page with
				// animation.
				titleView.setOnClickListener { viewPager.setCurrentItem(index) }
				titleView.text = list[index]
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)

				return titleView
			}

			override fun getIndicator(context: Context?): IPagerIndicator {
				return LinePagerIndicator(context).apply {
					setMode(LinePagerIndicator.MODE_WRAP_CONTENT)
					roundRadius = 30f
					setColors(getColorEx(R.color.colorE2231A))

				}
			}
		}
		indicator.navigator = navigator
		// Binding forwards the pager's scroll and selection events so the indicator follows
		// swipes.
		ViewPagerHelper.bind(indicator, viewPager)
	}

}
