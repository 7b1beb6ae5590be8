package com.renlelia.liantao.business.model.home

/**
 * 新闻阅读  弹出联淘币quan提示信息model
 */
data class LookNewsBean(
        var tipsStatus: Boolean?,
        var readVal: String?,
        var rewardTips :String?
)
