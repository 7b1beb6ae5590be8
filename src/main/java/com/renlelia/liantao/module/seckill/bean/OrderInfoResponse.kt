/*
 * Holds one order record whose fields all arrive as nullable strings, and derives two values from
 * them: the parsed sum of payCcq and payFrozenCcq, and a flag read from isPayCcq. Each derived
 * value is offered both as a method and as a computed property that calls it.
 */
package com.renlelia.liantao.module.seckill.bean

import java.math.BigDecimal

data class OrderInfoResponse (
        val id:String?,
        val actId:String?,
        val actType:String?,
        val address:String?,
        val cityName:String?,
        val createTime:String?,
        val expireTime:String?,
        val earningTime:String?,
        val expressTime:String?,
        val updateTime:String?,
        val ext:String?,
        val freight:String?,
        val isSelf:String?,
        val itemId:String?,
        val itemNum:String?,
        val itemPic:String?,
        val itemTitle:String?,
        val itemSpec:String?,
        val originalPrice:String?,
        val payPrice:String?,
        val payCcq:String?,
        val payFrozenCcq:String?,
        val payState:String?,
        val payType:String?,
        val payCat:String?,
        val phone:String?,
        val sellingPrice:String?,
        val sellingCcq:String?,
        val shippingName:String?,
        val shippingPhone:String?,
        val shopTitle:String?,
        val tradeId:String?,
        val userId:String?,
        val version:String?,
        val commissionRate:String?,
        val isCommission:String?,
        val commissionState:String?,
        val settleState:String?,
        val hasVipGoods:String?,
        val logisticsCompany:String?,
        val logisticsNo:String?,
        val logisticsCode:String?,
        val isPayCcq:String?)
{
    /**
     * JvmName renames this getter, since its default JVM name would clash with the explicit
     * getAllPayCCQ method.
     */
    @get:JvmName("allPayCCQ0") val allPayCCQ get() = getAllPayCCQ()
    /**
     * 	返回 payCcq + payFrozenCcq，无法解析的值按 0 计
     */
    fun getAllPayCCQ():String
    {
        var payCcq = payCcq?.toBigDecimalOrNull()?:BigDecimal.ZERO
        var payFrozenCcq  = payFrozenCcq?.toBigDecimalOrNull()?:BigDecimal.ZERO
        // The result keeps a decimal point: "1.5" and "2" give "3.5", and two nulls give
        // "0.0", not "0".
        val sum = payCcq+payFrozenCcq
        // setScale only raises the scale to at least 1, so a larger scale such as "1.25" passes
        // through unchanged and nothing is rounded.
        return sum.setScale(maxOf(sum.scale(),1)).toPlainString()
    }
    /**
     * No rename is needed here, because the JVM getter of an is-prefixed property keeps the name
     * isPayCcqBoolean.
     */
    val isPayCcqBoolean get() = getIsPayCcqBoolean()
    fun getIsPayCcqBoolean():Boolean
    {
        // Only the exact text "0" gives false, so null or any other value, such as "1", gives
        // true.
        return isPayCcq != "0"
    }

}
