/*
 * Finds a view by id in a BaseViewHolder and casts it to ImageView, which throws for other view
 * types; getImageViewOf takes the holder as an argument instead.
 */
package com.renlelia.liantao.business.util

import android.support.annotation.IdRes
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder

fun BaseViewHolder.getImageView(@IdRes id:Int):ImageView = getView<View>(id) as ImageView
@JvmName("getImageViewOf") fun getImageView(helper: BaseViewHolder, @IdRes id: Int): ImageView = helper.getImageView(id)
