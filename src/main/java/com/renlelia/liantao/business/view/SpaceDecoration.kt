package com.renlelia.liantao.business.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** Space around each item: left/right hSpace, top vSpace (both hSpace when one value is given); or left, top, right, bottom. */
class SpaceDecoration(private val hSpace: Int = 0, private val vSpace: Int = hSpace, private val right: Int = hSpace, private val bottom: Int = 0) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(hSpace, vSpace, right, bottom)
    }
}
