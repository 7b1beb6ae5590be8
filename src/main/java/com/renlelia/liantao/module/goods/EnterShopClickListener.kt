/*
 * Opens the shop stored in the clicked view's R.id.TAG1 tag, possibly null, through the activity,
 * inside a checkLogin block.
 */
package com.renlelia.liantao.module.goods

import android.view.View

import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.checkLogin

/**
 * 进入店铺按钮
 */
internal class EnterShopClickListener(private val activity: GoodsDetailActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        checkLogin {
            activity.openTaobaoShop(view.getTag(R.id.TAG1) as String?)
        }
    }
}
