/*
 * Runs the fragment's requestGoodsEle only after both checks pass in order, login first and then
 * the relation id check nested inside its callback.
 */
package com.renlelia.liantao.module.home.fragment

import android.view.View
import com.renlelia.liantao.business.util.checkLogin
import com.renlelia.liantao.business.util.checkRelationId

/**
 *  [ 推荐弹窗 ] 领取饿了么红包
 */
class RelationCheckClickListener(private val fragment: FeaturedFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        checkLogin {
            checkRelationId {
                fragment.requestGoodsEle()
            }
        }
    }
}
