/*
 * Binds each ConfigData tile in the feed's activity row: it loads picUrl into the image when one
 * is present, and a tap opens a web view with the item's title and activityUrl.
 */
package com.renlelia.liantao.module.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.ConfigData
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.getImageView
import com.quanetra.common.extension.loadImage
import com.renlelia.liantao.module.WebViewActivity

class DiscoverNewActivityAdapter : BaseQuickAdapter<ConfigData, BaseViewHolder>(R.layout.item_discover_new_activity) {
    override fun convert(helper: BaseViewHolder?, item: ConfigData?) {
        helper?.apply {
            item?.run {
                picUrl?.apply {
                    getImageView(R.id.ivImageActivity).loadImage(picUrl)
                }

                // The listener is attached even when picUrl is null, so a tile without an image
                // still opens activityUrl.
                getImageView(R.id.ivImageActivity).setOnClickListener {
                    ActivityHelper.startWebViewActivity(mContext, WebViewActivity.ACTION_URL, title, null, activityUrl)
                }

            }
        }
    }
}
