/*
 * Models one flash-sale item as nullable strings plus its list of payment methods, and works out
 * the displayed price from the method with the smallest payCat. The private paysMethodNew getter
 * picks that method by scanning pays again on each access. getSellingPriceNew,
 * getSellingCcqNewString and getShowPrice all read from it, and the JvmName-renamed properties
 * forward to those functions.
 */
package com.renlelia.liantao.module.seckill.bean

data class GoodsSeckillListBean(val actType: String?,
                                val amount: String?,
                                val createTime: String?,
                                var endTime: String?,
                                val id: String?,
                                val isSelf: String?,
                                val itemId: String?,
                                val itemPic: String?,
                                val itemTitle: String?,
                                val lastReviser: String?,
                                val originalPrice: String?,
                                val placeOrderAmount: String?,
                                val reach: String?,
                                val safeStock: String?,
                                val winnersNum: String?,
                                var sellingPrice: String?,
                                val shopTitle: String?,
                                val startTime: String?,
                                val state: String?,
                                val stock: String?,
                                val updateTime: String?,
                                val weight: String?,
                                @get:JvmName("isPrivilege0") val isPrivilege: String?,
                                val commissionRate: String?,
                                val pays: List<PaymentMethodBean>?) {
    /**
     * These flags are declared in the class body, so the data-class equals, hashCode, toString and
     * copy ignore them, and copy resets them to false.
     */
    var noBuy = false
    var overTime = false
    fun isNoBuy() = noBuy
    fun isOverTime() = overTime
    /**
     * The isPrivilege property's getter is renamed to isPrivilege0 in the constructor so that this
     * function can keep the JVM name isPrivilege().
     */
    fun isPrivilege() = isPrivilege
    /**
     * Each renamed getter avoids a JVM signature clash with the get... function of the same name
     * below.
     */
    @get:JvmName("sellingPriceNew0") val sellingPriceNew get() = getSellingPriceNew()
    @get:JvmName("sellingCcqNewString0") val sellingCcqNewString get() = getSellingCcqNewString()
    @get:JvmName("showPrice0") val showPrice get() = getShowPrice()
    fun getSellingPriceNew(): String? {       // price of the payment method with the lowest payCat
        val paysMethodNew = paysMethodNew
        return paysMethodNew?.sellingPrice
    }

    fun getSellingCcqNewString(): String? {   // extra 淘豆 needed by that payment method, or a hint about other methods
        val paysMethodNew = paysMethodNew
        val sellingCcq = paysMethodNew?.sellingCcq

        // A value such as "0.00" parses to 0.0 and is treated as needing no extra 淘豆.
        return if (sellingCcq != null && !sellingCcq.isBlank() && sellingCcq.toDouble() != 0.0) {
            "(另需：淘豆${sellingCcq})"
        } else {
            // The hint appears whenever there are two or more methods. With zero or one method the
            // result is an empty string.
            if (pays != null && pays.size > 1) {
                return "(支持其他付款方式)"
            } else {
                return ""
            }
        }

    }

    fun getShowPrice(): String {
        var paysMethodNew = paysMethodNew
        var price = ""
        // No chosen method, or a payCat other than 1, 2 or 3, leaves price empty. For example,
        // payCat "2" with sellingPrice "9.9" and sellingCcq "100" gives "￥9.9+100淘豆".
        when (paysMethodNew?.payCat) {
            "1" -> price = "￥${paysMethodNew?.sellingPrice}"
            "2" -> price = "￥${paysMethodNew?.sellingPrice}" + "+" + "${paysMethodNew?.sellingCcq}" + "淘豆"
            "3" -> price = "￥${paysMethodNew?.sellingPrice}" + "+" + "${paysMethodNew?.sellingCcq}" + "淘豆"
        }
        return price;

    }

    // the payment method with the smallest payCat; a missing payCat counts as 0
    private val paysMethodNew: PaymentMethodBean?
        private get() {
            var paysMethodNew: PaymentMethodBean? = null
            if (pays != null) {
                // A payCat of 999 or higher never passes the check below.
                var minPayCat = 999
                for (paymentMethodBean in pays) {
                    val payingCat = paymentMethodBean.payCat
                    var payCatNumber = 0
                    if (payingCat != null) {
                        payCatNumber = payingCat.toInt()
                    }
                    // Strict less-than keeps the earlier method on ties. For example, payCats "2",
                    // null, "1" select the null one, because null counts as 0.
                    if (payCatNumber < minPayCat) {
                        minPayCat = payCatNumber
                        paysMethodNew = paymentMethodBean
                    }
                }
            }
            // The result is null when pays is null or empty, or when every payCat is 999 or
            // higher.
            return paysMethodNew
        }
}
