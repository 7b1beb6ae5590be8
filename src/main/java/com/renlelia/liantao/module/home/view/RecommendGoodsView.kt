/*
 * A custom RelativeLayout that fills itself from the home_recommend_view layout. All three
 * constructors run the same inflation, so a view built from XML or from code gets the same
 * children.
 */
package com.renlelia.liantao.module.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.renlelia.liantao.R
import com.quanetra.common.view.THZImageView

class RecommendGoodsView : RelativeLayout {

    internal var ivPhoto: THZImageView? = null
    // 图标
    internal var ivIcon: ImageView? = null

    constructor(context: Context) : super(context) {
       initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Passing this as the root attaches the inflated children directly to this view.
        LayoutInflater.from(context).inflate(R.layout.home_recommend_view, this)
    }
}
