/*
 * Immutable apart from userReadVal, a var whose held amount can be reassigned; amounts stay
 * Strings.
 */
package com.renlelia.liantao.business.model.home

import com.renlelia.liantao.R

data class ExchangeConfig(
    val type: String?,
    val actId: String?,
    val name: String?,
    val consumeReadVal: String?,//花费多少值
    val addContributionRate: String?,
    var userReadVal: String?//用户持有该值有多少
) {

    /**
     * Recomputed on each read; a null or unknown type falls back to the type "1" icon.
     */
    val typeDetailIcon: Int
        get() = when (type) {
            "1" -> R.mipmap.ydz_dh_ydj_icon02
            "2" -> R.mipmap.ydz_dh_ydt_icon02
            "3" -> R.mipmap.ydz_dh_gxz_icon02//贡献值
            "4" -> R.mipmap.ydz_dh_fxz_icon02//分享值
            else -> R.mipmap.ydz_dh_ydj_icon02
        }
}
