package com.renlelia.liantao.business.model.store

import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format6

data class OrderInfoResponse(
    val commissionRate: String?,
    val commissionState: String?,
    val createTime: String?,
    val ext: String?,
    val giveUserCcq: String?,
    val id: String?,
    val actId: String?,
    val isCommission: String?,
    val isGiveCcq: String?,
    val isGiveTicket: String?,
    val isPayCcq: String?,
    val itemId: String?,
    val itemNum: String?,
    val itemPic: String?,
    val itemTitle: String?,
    val itemType: String?,
    val itemUnitCcq: String?,
    val itemUnitPrice: String?,
    val payCat: String?, //1-现金购 2-淘豆购 3-组合购
    val payCcq: String?,
    val payFrozenCcq: String?,
    val payPrice: String?,
    var payState: String?,
    val payType: String?,
    val settleState: String?,
    val shopTitle: String?,
    val storeId: String?,
    val storeRate: String?,
    val tradeId: String?,
    val updateTime: String?,
    val userId: String?,
    val userRate: String?,
    val itemSpecName: String?,
    val username: String?,
    val version: String?,
    val onlyPrice: String?,
    val groupCcq: String?,
    val groupPrice: String?,
    val discountCouponPrice: String?,
    val payTime: String?,
    val completeTime: String?, //确认收货时间
    val expireTime: String?,
    val shopAddress: String,
    val shopPhone: String,
    val phone: String?,
    val code: String?,
    var payExpirationTime: String?,
    val longitude:String?,
    val latitude:String?,
    val isReward:String?,//是否能奖励淘豆: 0-不算奖，1-算奖
    val groupTime:String?,//团体时间
    var groupLastSum:Int?, //团体人员还缺几个
    val groupInfoList:List<GroupMemberData>?,

    val childTradeId:String?,

    //物流信息
    val shippingName:String?,
    val shippingPhone:String?,
    val cityName:String?,
    val address:String?,
    val logisticsNo:String?,
    val logisticsCode:String?,
    val logisticsCompany:String?,
    var expressTime:String?,
    val logisticsMsg:String?,
    val logisticsTime:String?,
    val refundTime:String?

) {
    // Each renamed getter avoids a JVM signature clash between the property's generated getter and
    // the explicit get method of the same name.
    @get:JvmName("payPriceStr0") val payPriceStr get() = getPayPriceStr()
    @get:JvmName("selfGroupPayPriceStr0") val selfGroupPayPriceStr get() = getSelfGroupPayPriceStr()
    @get:JvmName("priceUnit0") val priceUnit get() = getPriceUnit()
    @get:JvmName("selfGroupPriceUnit0") val selfGroupPriceUnit get() = getSelfGroupPriceUnit()
    @get:JvmName("priceUnitFromOrderDetail0") val priceUnitFromOrderDetail get() = getPriceUnitFromOrderDetail()
    @get:JvmName("disCountPrice0") val disCountPrice get() = getDisCountPrice()
    val selfGroupPayCatStr: String
        get() {
            // Covers codes "1", "2" and "3". Any other value is echoed back as the raw code, and a
            // null payCat becomes the text "null" through the string template.
            return when(payCat){
                "1"->{
                    "现金支付"
                }
                "2"->{
                    "淘豆支付"
                }
                "3"->{
                    "组合支付"
                }
                else->{
                    "$payCat"
                }
            }
        }
    val payCatStr: String
        get() {
            // Has no "2" branch, so a payCat of "2" falls through and shows the raw code "2"
            // instead of a label.
            return when (payCat) {
                "1" -> {
                    "现金支付"
                }
                "3" -> {
                    "组合支付"
                }
                else -> {
                    "$payCat"
                }
            }
        }

    //获取支付的金额（显示给用户看的）
    fun getPayPriceStr(): String {
        // Code "1" shows yuan only, and code "3" appends payCcq. Every other code, including "2",
        // yields "error". A null payPrice shows as the format2 of 0.
        return when (payCat) {
            "1" -> {
                "¥${(payPrice?.toDouble()?: 0.toDouble()).format2()}"
            }
            "3" -> {
                "¥${(payPrice?.toDouble()?: 0.toDouble()).format2()} + ${(payCcq?.toDouble() ?: 0.toDouble() ).format6()}淘豆"
            }
            else -> {
                "error"
            }
        }
    }
    //获取支付的金额(显示给用户看的)
    fun getSelfGroupPayPriceStr(): String {
        // Codes "2" and "3" produce the same combined yuan-plus-淘豆 text.
        return when (payCat) {
            "1" -> {
                "¥${(payPrice?.toDouble()?: 0.toDouble()).format2()}"
            }
            "2" -> {
                "¥${(payPrice?.toDouble()?: 0.toDouble()).format2()} + ${(payCcq?.toDouble() ?: 0.toDouble() ).format6()}淘豆"
            }
            "3" -> {
                "¥${(payPrice?.toDouble()?: 0.toDouble()).format2()} + ${(payCcq?.toDouble() ?: 0.toDouble() ).format6()}淘豆"
            }
            else -> {
                "error"
            }
        }
    }

    // 获取单价单位
    fun getPriceUnit(): String {
        // Cash orders use onlyPrice, while combined orders use the group pair groupPrice and
        // groupCcq.
        return when (payCat) {
            "1" -> {
                "¥${(onlyPrice?.toDouble()?: 0.toDouble()).format2()}"
            }
            "3" -> {
                "¥${(groupPrice?.toDouble() ?: 0.toDouble() ).format2()} + ${(groupCcq?.toDouble() ?: 0.toDouble() ).format6()}淘豆"
            }
            else -> {
                "error"
            }
        }
    }

    //获取单价单位(显示给用户看的)
    fun getSelfGroupPriceUnit(): String {
        // Reads the per-unit fields itemUnitPrice and itemUnitCcq rather than the paid totals.
        return when (payCat) {
            "1" -> {
                "¥${(itemUnitPrice?.toDouble()?: 0.toDouble()).format2()}"
            }
            "2" -> {
                "¥${(itemUnitPrice?.toDouble()?: 0.toDouble()).format2()} + ${(itemUnitCcq?.toDouble() ?: 0.toDouble() ).format6()}淘豆"
            }
            "3" -> {
                "¥${(itemUnitPrice?.toDouble()?: 0.toDouble()).format2()} + ${(itemUnitCcq?.toDouble() ?: 0.toDouble() ).format6()}淘豆"
            }
            else -> {
                "error"
            }
        }
    }
    // 获取单价单位（通过订单详情的数据判断）
    fun getPriceUnitFromOrderDetail(): String {
        // Null fields count as 0 here, so a missing value lands in the "error" branch below.
        val price = itemUnitPrice?.toDouble() ?: 0.toDouble()
        val ccQ = itemUnitCcq?.toDouble() ?: 0.toDouble()
        // Branch order matters because the both-positive case must be tested first. For example,
        // price 12.5 with ccQ 3 gives the combined text. Price 12.5 with ccQ 0 gives yuan only.
        // Zero or negative values in both give "error".
        return when {
            price>0 && ccQ>0->{
                "¥${price.format2()} + ${ccQ.format6()}淘豆"
            }
            price>0->{
                "¥${price.format2()}"
            }
            ccQ>0->{
                "${ccQ.format6()}淘豆"
            }
            else -> {
                "error"
            }
        }
    }
    fun getDisCountPrice(): String? {
        discountCouponPrice?.let {
           // A zero discount returns null so callers can hide the line. A non-numeric discount
           // throws here.
           if (it.toDouble()==0.toDouble()){
               return null
           }
            // itemType "2" gets a "+" prefix, and every other type gets "-".
            return when(itemType){
                "2"->{
                    "+￥${it.toDouble().format2()}"
                }
                else->{
                    "-￥${it.toDouble().format2()}"
                }
            }

        }
        // Reached only when discountCouponPrice is null.
        return null
    }

}
