/*
 * After the login check, shows a FliggyDialog whose click listener calls the fragment's
 * taobaoFeizhu.
 */
package com.renlelia.liantao.module.home.fragment

import android.view.View
import com.renlelia.liantao.business.util.checkLogin
import com.renlelia.liantao.module.home.dialog.FliggyDialog

/**
 *  [ 推荐弹窗 ]  飞猪
 */
class RecommendFliggyClickListener(private val fragment: FeaturedFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        checkLogin{
            // v is forced non-null, so a null view throws here.
            FliggyDialog(v!!.context).run {
                setOnClickListener { fragment.taobaoFeizhu() }
                show()
            }
        }
    }
}
