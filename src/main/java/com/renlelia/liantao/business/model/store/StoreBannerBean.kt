package com.renlelia.liantao.business.model.store

/**
 *   轮播图
 */
data class StoreBannerBean(
    val adCode: String,
    val adId: String,
    val adLink: String,
    val adName: String,
    val addressType: String,
    val clickCount: String,
    val enabled: String,
    val endColour: String,
    val endTime: String,
    val homeType: String,
    val isRequest: Boolean,
    val openType: String,
    val orderby: String,
    val pid: String,
    val startColour: String,
    val startTime: String,
    val target: String
)
