package com.renlelia.liantao.business.view

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.TextView
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/** Glide target that puts the image as the TextView's compound drawable on the gravity side (LEFT, TOP, RIGHT or BOTTOM). */
class TextViewDrawableTarget(textView: TextView, private val gravity: Int) : CustomViewTarget<TextView, Drawable>(textView) {
    private fun show(drawable: Drawable?) {
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        view.setCompoundDrawables(
            drawable.takeIf { gravity == Gravity.LEFT || gravity == Gravity.START },
            drawable.takeIf { gravity == Gravity.TOP },
            drawable.takeIf { gravity == Gravity.RIGHT || gravity == Gravity.END },
            drawable.takeIf { gravity == Gravity.BOTTOM })
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = show(resource)
    override fun onLoadFailed(errorDrawable: Drawable?) = show(errorDrawable)
    override fun onResourceCleared(placeholder: Drawable?) = show(placeholder)
}
