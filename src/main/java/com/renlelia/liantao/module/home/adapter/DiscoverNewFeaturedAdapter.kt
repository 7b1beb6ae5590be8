/*
 * Binds the image tiles of the feed's newest-activity list: each ConfigData's picUrl is loaded,
 * and a tap is routed by the tile's own bannerType, where "4" opens the news screen and "5" opens
 * the seckill list.
 */
package com.renlelia.liantao.module.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.ConfigData
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.module.seckill.GoodsSeckillListActivity
import com.quanetra.common.extension.loadImage

class DiscoverNewFeaturedAdapter : BaseQuickAdapter<ConfigData, BaseViewHolder>(R.layout.item_discover_new_featured) {
    override fun convert(helper: BaseViewHolder?, item: ConfigData?) {
        helper?.apply {
            val ivImage = this.getView<ImageView>(R.id.ivImage)
            item?.run {
                picUrl?.apply {
                    ivImage.loadImage(picUrl)
                }

                // Parsed on every bind, not on click. Missing or non-numeric values default to
                // 0 and 30.
                val mDayIncomeNum = item.dayIncomeNum?.toIntOrNull() ?: 0
                val mCountDown = item.countDown?.toIntOrNull() ?: 30

                ivImage.setOnClickListener {
                    // Any other or null bannerType leaves the tap doing nothing. For "4", a
                    // countDown of "abc" or null reaches openNewsMain as 30, not the 0 that
                    // DiscoverNewAdapter passes for its video rows.
                    item.bannerType?.apply {
                        when (this) {
                            "4" -> {
                                ActivityHelper.openNewsMain(mContext, item.id ?: "", "lt_android_read_v2", mDayIncomeNum!!, mCountDown!!)
                            }
                            "5" -> {
                                //秒杀
                                GoodsSeckillListActivity.start(mContext, "1")
                            }
                        }
                    }
                }
            }
        }
    }
}
