package com.renlelia.liantao.module.pinkage

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.TaobaoItemBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.CheckUtils

/**
 * 分享区域：登录并绑定淘宝后打开分享页
 */
class ItemChildClickListener(private val activity: PinkageActivity) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val item = adapter.getItem(position) as? TaobaoItemBean ?: return
        if (view.id == R.id.llShareArea) {
            CheckUtils.checkloginAndBindTaobao(activity) {
                ActivityHelper.openShareActivity(activity, item.itemid)
            }
        }
    }
}
