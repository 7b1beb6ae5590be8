package com.renlelia.liantao.business.util

object AlibcApiUtils {
    /** Shop category from the Taobao shop type ("B"/"1" Tmall, "3" Juhuasuan, otherwise Taobao); the DSR score does not change it. */
    fun getShopCategory(shopType: String?, shopDsrScore: Any?): String = when (shopType) {
        "B", "1" -> "天猫"
        "3" -> "聚划算"
        else -> "淘宝"
    }
}
