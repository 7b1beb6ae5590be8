/*
 * Renders the discover feed, where each GetFindTaskConfig row's numeric bannerType picks which of
 * three nested lists is shown. onCreateDefViewHolder gives every holder its own activity, video
 * and featured child adapters once. convert then hides all three lists, shows the one for the
 * row's type and pushes configData into that list's adapter. A tap on a video row's watch button
 * comes back through the child-click listener and goes either to recyclerViewFeatureCallback or
 * straight to the news screen.
 */
package com.renlelia.liantao.module.home.adapter

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.ConfigData
import com.renlelia.liantao.business.model.home.GetFindTaskConfig
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.module.home.utils.AdvertUtil

class DiscoverNewAdapter : BaseQuickAdapter<GetFindTaskConfig, BaseViewHolder>(R.layout.item_discover_new) {
    /**
     * Renaming the generated setter stops it from clashing on the JVM with the explicit
     * setRecyclerViewFeatureCallback below, which has the same signature; both store into the same
     * field.
     */
    @set:JvmName("setRecyclerViewFeatureCallback0")
    var recyclerViewFeatureCallback: ((ConfigData) -> Unit)? = null
    fun setRecyclerViewFeatureCallback(v: ((ConfigData) -> Unit)?) { recyclerViewFeatureCallback = v }

    /**
     * bannerType must be numeric text: "3" gives view type 3, and a non-numeric value makes
     * parseInt throw. A null item or a null bannerType falls back to the base adapter's type.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item?.bannerType != null)
            Integer.parseInt(item.bannerType)
        else
            super.getItemViewType(position)
    }

    /**
     * This runs once per created holder, so the child adapters built here are reused by every row
     * later bound to that holder; convert casts back to these exact adapter classes.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val baseViewHolder = super.onCreateDefViewHolder(parent, viewType)

        baseViewHolder.apply {

            val recyclerViewActivity = getView<RecyclerView>(R.id.recyclerViewActivity)
            val recyclerViewFeature = getView<RecyclerView>(R.id.recyclerViewFeature)
            val recyclerViewNew = getView<RecyclerView>(R.id.recyclerViewNew)

            recyclerViewActivity.initLayoutManager()
            recyclerViewFeature.initLayoutManager()
            recyclerViewNew.initLayoutManager()

            recyclerViewActivity.adapter = DiscoverNewActivityAdapter()

            val discoverNewVideoAdapter = DiscoverNewVideoAdapter()
            discoverNewVideoAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    (adapter.getItem(position) as ConfigData).apply {
                        when (view.id) {
                            R.id.ivWatch -> {

                                // Elvis binds tighter than ==, so a missing or non-numeric cat
                                // counts as 0 and does nothing. A cat of "4" hands the item to
                                // recyclerViewFeatureCallback, which does nothing if unset, and a
                                // cat of "3" opens the news screen.
                                if (this.cat?.toIntOrNull() ?: 0 == 4) {
                                    recyclerViewFeatureCallback?.invoke(this)
                                } else if (this.cat?.toIntOrNull() ?: 0 == 3) {
                                    // A missing id becomes an empty string, and a missing or
                                    // non-numeric dayIncomeNum or countDown becomes 0.
                                    ActivityHelper.openNewsMain(mContext, this.id ?: "", "lt_android_read",
                                            this.dayIncomeNum?.toIntOrNull() ?: 0,
                                            this.countDown?.toIntOrNull() ?: 0)
                                }

                            }
                        }
                    }
                }
            }

            recyclerViewFeature.adapter = discoverNewVideoAdapter

            val discoverNewFeaturedAdapter = DiscoverNewFeaturedAdapter()

            recyclerViewNew.adapter = discoverNewFeaturedAdapter

        }

        return baseViewHolder
    }

    override fun convert(helper: BaseViewHolder?, item: GetFindTaskConfig) {
        helper?.apply {
            val recyclerViewActivity = getView<RecyclerView>(R.id.recyclerViewActivity)
            val cardViewFeature = getView<CardView>(R.id.cardView)
            val recyclerViewFeature = getView<RecyclerView>(R.id.recyclerViewFeature)
            val recyclerViewNew = getView<RecyclerView>(R.id.recyclerViewNew)

            // Every row layout holds all three sections, and a recycled holder keeps the
            // visibility from its previous row, so all are hidden before the row's type shows one
            // again; types other than 1, 3, 4 and 5 show nothing.
            recyclerViewActivity.visibility = View.GONE
            cardViewFeature.visibility = View.GONE
            recyclerViewNew.visibility = View.GONE

            when (getItemViewType(helper.position)) {
                //活动
                1 -> {
                    recyclerViewActivity.visibility = View.VISIBLE

                    recyclerViewActivity.adapter?.apply {
                        // When configData is null, setNewData is skipped and the nested list keeps
                        // whatever this holder showed before.
                        item.configData?.apply {
                            (recyclerViewActivity.adapter as DiscoverNewActivityAdapter).setNewData(this)
                        }
                    }
                }

                //精选
                3 -> {
                    cardViewFeature.visibility = View.VISIBLE
                    setText(R.id.tvTitle, item.title)

                    recyclerViewFeature.adapter?.apply {
                        item.configData?.apply {
                            // 视频 资讯
                            (recyclerViewFeature.adapter as DiscoverNewVideoAdapter).setNewData(this)
                        }
                    }
                }

                //新活动
                4, 5 -> {
                    recyclerViewNew.visibility = View.VISIBLE

                    recyclerViewNew.adapter?.apply {
                        item.configData?.apply {
                            // 新活动
                            (recyclerViewNew.adapter as DiscoverNewFeaturedAdapter).setNewData(this)
                        }
                    }
                }

            }

        }
    }
    fun onDestroy() {
        AdvertUtil.ydVideo?.get()//激励视频
    }
}
