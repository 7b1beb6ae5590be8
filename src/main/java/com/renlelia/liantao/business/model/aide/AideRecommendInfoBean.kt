/*
 * Holds one recommended item's cost, state and price fields as raw strings, and derives a display
 * price from them on each read of goodsPrice.
 */
package com.renlelia.liantao.business.model.aide

import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format6

data class AideRecommendInfoBean(
    val citySurplusNum: String?,
    val days: String,
    val openCost: String?,
    val openState: Boolean,
    val renewCost: String,
    val expire: String,
    val groupCcq: String?,
    val groupPrice: String?,
    val itemPic: String,
    val itemTitle: String?,
    val onlyPrice: String?
) {

    val goodsPrice: String
        get() {
            var onlyPriceD = 0.0
            // A null or non-numeric price string becomes 0.0, so it counts as absent below.
            onlyPrice?.let { onlyPriceD = it.toDoubleOrNull() ?: 0.0 }
            var groupCcqD = 0.0
            groupCcq?.let { groupCcqD = it.toDoubleOrNull() ?: 0.0 }
            var groupPriceD = 0.0
            groupPrice?.let { groupPriceD = it.toDoubleOrNull() ?: 0.0 }

            // onlyPrice wins whenever it is positive; otherwise both group values combine, e.g.
            // groupPrice "9.9" with groupCcq "5" gives "￥" + format2(9.9) + "+" + format6(5) +
            // "淘豆".
            return if (onlyPriceD > 0) {
                "￥${format2(onlyPriceD)}"
            } else if (groupCcqD > 0 && groupPriceD > 0) {
                "￥${format2(groupPriceD)}+${format6(groupCcqD)}淘豆"
            } else if (groupCcqD > 0) {
                "${format6(groupCcqD)}淘豆"
            } else if (groupPriceD > 0) {
                "￥${format2(groupPriceD)}"
            } else {
                "null"
            }
        }
}
/**
 * onlyPrice=ccq+game
 * openState 0:休息中 1开启或取消
 */
