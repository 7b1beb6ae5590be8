/*
 * Holds one seckill goods detail response and derives its current price and a payment note from
 * the pays list. The private paysMethodNew getter picks the payment entry with the smallest
 * payCat. sellingPriceNew and sellingCcqNewString read from that entry, and setSellingPriceNew
 * copies its price into the mutable sellingPrice.
 */
package com.renlelia.liantao.module.seckill.bean

import com.renlelia.liantao.module.AgreementBean

data class GoodsSeckillDetailBean(val actType: String?,//参与类型0：纯拼团 1：视频号 2：直播
                                  val amount: String?,//参与后支付金额
                                  val endTime: String?,
                                  val id: String?,
                                  @get:JvmName("isSelf0") val isSelf: String?,
                                  val itemBanners: List<String>?,
                                  val itemDetails: List<Any>,
                                  val itemId: String?,
                                  val itemPic: String?,
                                  val itemTitle: String?,
                                  val originalPrice: String?,//拼团前
                                  val payAmount: String?,
                                  val placeOrderAmount: String?,
                                  val reach: String?,//已参与人数
                                  val safeStock: String?,//剩余库存
                                  var sellingPrice: String?,//拼团后（售卖价格）
                                  val shopTitle: String?,
                                  val startTime: String?,
                                  val state: String?,
                                  val stock: String?,
                                  val weight: String?,
                                  val freight:String?,//邮费（为空则未设置包邮）
                                  val commissionRate:String?,
                                  val pays: List<PaymentMethodBean>?,
                                  val isPrivilege: String?,//新人专享 1是 0否
                                  val payNum: String?,//累计参与人数
                                  val mallActivityAgreement: AgreementBean){
    fun isSelf() = isSelf
    val sellingPriceNew: String?
        get() = paysMethodNew?.sellingPrice

    // This sets sellingPrice to null when no entry is picked.
    fun setSellingPriceNew() {
        sellingPrice =paysMethodNew?.sellingPrice
    }

    val sellingCcqNewString: String?
        get() {
            val sellingCcq = paysMethodNew?.sellingCcq
            // A non-blank, non-numeric sellingCcq throws NumberFormatException here. For example,
            // "5" gives "(另需：淘豆5)", while "0" or "0.00" falls through.
            return if (!sellingCcq.isNullOrBlank()&&sellingCcq.toDouble()!=0.0) {
                "(另需：淘豆$sellingCcq)"
            } else {
                // More than one pays entry gives the other-methods note; otherwise the result is
                // an empty string.
                if (pays != null&&pays.size > 1) {
                    "(支持其他付款方式)"
                } else ""
            }
        }

    /**
     * 最新的付款方式：取 payCat 最小的一项
     */
    private val paysMethodNew: PaymentMethodBean?
        private get() {
            var bean: PaymentMethodBean? = null

            /**
             * 寻找最小的小标 , 相当于找到一个容器里的最小的那一颗豆子
             */
            var payCat = 999
            // The threshold starts at 999, so only entries below it are picked, and on a tie the
            // first one is kept.
            if (pays != null) {
                for (payBean in pays) {
                    val payCatStr = payBean.payCat
                    // A null payCat counts as 0. With payCats "2", null and "1", the null entry
                    // wins. A non-numeric payCat throws.
                    val payCatNumber = if (payCatStr != null) payCatStr.toInt() else 0
                    if (payCatNumber < payCat) {
                        bean = payBean
                        payCat = payCatNumber
                    }
                }
            }
            // The result is null when pays is null or empty, or when every payCat is 999 or more.
            return bean
        }


}
