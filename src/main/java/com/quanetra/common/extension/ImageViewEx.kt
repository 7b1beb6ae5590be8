package com.quanetra.common.extension

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.quanetra.common.utils.ViewUtil

private fun ImageView?.load(model: Any?, options: RequestOptions) {
    this ?: return
    Glide.with(this).load(model).apply(options).into(this)
}

/**
 * 加载图片。第二个参数为占位图，第三个为失败图；占位图的各命名写法（placeholder、defRes ...）作用相同
 */
fun ImageView?.loadImage(
    url: Any?, placeholder: Int = 0, errorResId: Int = 0, placeHolder: Int = 0, placeholderRes: Int = 0,
    placeholderResId: Int = 0, loadingPlaceHolder: Int = 0, defaultResId: Int = 0, defRes: Int = 0, defaultDrawableId: Int = 0
) {
    val holder = listOf(placeholder, placeHolder, placeholderRes, placeholderResId, loadingPlaceHolder, defaultResId, defRes, defaultDrawableId)
        .firstOrNull { it != 0 } ?: 0
    load(url, RequestOptions().placeholder(holder).error(if (errorResId != 0) errorResId else holder))
}

/** 圆角图片，radius 单位 dp */
fun ImageView?.loadImageRound(url: Any?, radius: Number, placeholder: Int = 0, error: Int = 0, placeHolder: Int = 0) {
    val holder = if (placeholder != 0) placeholder else placeHolder
    val px = maxOf(1, ViewUtil.dip2px(this?.context, radius.toFloat()))
    load(url, RequestOptions().transforms(CenterCrop(), RoundedCorners(px)).placeholder(holder).error(if (error != 0) error else holder))
}

/** 圆形头像 */
fun ImageView?.loadCircleAvatar(url: Any?, placeHolder: Int = 0, fallback: Int = 0) =
    load(url, RequestOptions.circleCropTransform().placeholder(placeHolder).error(fallback).fallback(fallback))
