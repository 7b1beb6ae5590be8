/*
 * Shares the current goods item: the share screen opens with the activity's mGoodsId only when the
 * login and Taobao-binding check runs its block.
 */
package com.renlelia.liantao.module.goods

import android.view.View

import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.CheckUtils

/**
 * 商品详情分享功能
 */
internal class ShareClickListener(private val activity: GoodsDetailActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        CheckUtils.checkloginAndBindTaobao(view.context) {
            ActivityHelper.openShareActivity(activity, activity.mGoodsId)
        }
    }
}
