/*
 * Builds the selectable payment options for one order from a category code, a coupon amount and a
 * price. getPayMentInfo is a pure builder: it reads no state, makes a new list on every call and
 * returns it at once. For codes "1", "2" and "3" the result holds a single group entry whose last
 * argument is four child options, each tagged with the same category code. Any other code,
 * including null, gives an empty list.
 */
package com.renlelia.liantao.module.seckill

import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean.Companion.PAY_TYPE_JIFEN_WX
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean.Companion.PAY_TYPE_JIFEN_YINLIAN
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean.Companion.PAY_TYPE_JIFEN_ZFB
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean.Companion.PAY_TYPE_XIANJIN_BOX
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean.Companion.PAY_TYPE_XIANJIN_JILI
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean.Companion.PAY_TYPE_XIANJIN_WX
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean.Companion.PAY_TYPE_XIANJIN_YINLIAN
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean.Companion.PAY_TYPE_XIANJIN_ZFB
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean.Companion.PAY_TYPE_ZUHE_BOX
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean.Companion.PAY_TYPE_ZUHE_JILI
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean.Companion.PAY_TYPE_ZUHE_WX
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean.Companion.PAY_TYPE_ZUHE_ZFB

/**
 * Stateless singleton, so getPayMentInfo can be called from any screen without setup.
 */
object OrderPaymentUtils {

    /**
     * 获取可用支付方式列表
     * @param payCat 支付方式 1-现金 2-积分 3-组合
     * @param sellingPrice 付款金额
     * @param sellingCcq	商品消耗钞票券
     */
    fun getPayMentInfo(payCat: String?,sellingCcq: String?, sellingPrice : String? ) : List<PaymentMethodBean>{
        // A new list is made on every call, so a caller that changes the returned options does not
        // affect later calls.
        var list =  arrayListOf<PaymentMethodBean>()
        // String == compares contents, and the three codes are exclusive, so at most one branch
        // runs. Example: payCat "3" adds one entry, while "4", "" or null add nothing and return
        // an empty list.
        if(payCat == "1"){
            // 银联方式会被创建，但不加入可选列表
            PaymentMethodBean(null, null, "1", PAY_TYPE_XIANJIN_YINLIAN,
                sellingCcq,
                sellingPrice, false, null)
            // The group entry has a null pay type and carries the four real options as its child
            // list. Every entry copies sellingCcq and sellingPrice as given, with no parsing, so
            // null or non-numeric strings pass through unchanged.
            list.add(
                PaymentMethodBean(
                    null, null, "1", null,
                    sellingCcq,
                    sellingPrice,
                    false,
                    arrayListOf<PaymentMethodBean>(
                        PaymentMethodBean(null, null, "1", PAY_TYPE_XIANJIN_ZFB,
                            sellingCcq,
                            sellingPrice, false, null),
                        PaymentMethodBean(null, null, "1", PAY_TYPE_XIANJIN_WX,
                            sellingCcq,
                            sellingPrice, false, null),
                        PaymentMethodBean(null, null, "1", PAY_TYPE_XIANJIN_JILI,
                            sellingCcq,
                            sellingPrice, false, null),
                        PaymentMethodBean(null, null, "1", PAY_TYPE_XIANJIN_BOX,
                            sellingCcq,
                            sellingPrice, false, null)
                    )
                )
            )
        }
        // Same shape as the "1" branch: one group entry with four children, all tagged "2".
        if(payCat == "2"){
            // 银联方式会被创建，但不加入可选列表
            PaymentMethodBean(null, null, "2", PAY_TYPE_JIFEN_YINLIAN,
                sellingCcq,
                sellingPrice, false, null)
            list.add(
                PaymentMethodBean(
                    null, null, "2", null,
                    sellingCcq,
                    sellingPrice,
                    false,
                    arrayListOf<PaymentMethodBean>(
                        PaymentMethodBean(null, null, "2", PAY_TYPE_JIFEN_ZFB,
                            sellingCcq,
                            sellingPrice, false, null),
                        PaymentMethodBean(null, null, "2", PAY_TYPE_JIFEN_WX,
                            sellingCcq,
                            sellingPrice, false, null),
                        PaymentMethodBean(null, null, "2", PAY_TYPE_ZUHE_JILI,
                            sellingCcq,
                            sellingPrice, false, null),
                        PaymentMethodBean(null, null, "2", PAY_TYPE_ZUHE_BOX,
                            sellingCcq,
                            sellingPrice, false, null)
                    )
                )
            )
        }
        // Same shape again, with all entries tagged "3".
        if(payCat == "3"){
            // 银联方式会被创建，但不加入可选列表
            PaymentMethodBean(null, null, "3", PAY_TYPE_JIFEN_YINLIAN,
                sellingCcq,
                sellingPrice, false, null)
            list.add(
                PaymentMethodBean(
                    null, null, "3", null,
                    sellingCcq,
                    sellingPrice,
                    false,
                    arrayListOf<PaymentMethodBean>(
                        PaymentMethodBean(null, null, "3", PAY_TYPE_ZUHE_ZFB,
                            sellingCcq,
                            sellingPrice, false, null),
                        PaymentMethodBean(null, null, "3", PAY_TYPE_ZUHE_WX,
                            sellingCcq,
                            sellingPrice, false, null),
                        PaymentMethodBean(null, null, "3", PAY_TYPE_ZUHE_JILI,
                            sellingCcq,
                            sellingPrice, false, null),
                        PaymentMethodBean(null, null, "3", PAY_TYPE_ZUHE_BOX,
                            sellingCcq,
                            sellingPrice, false, null)
                    )
                )
            )
        }
        // Holds zero or one group entry, never more, because the branches are exclusive.
        return list

    }





}
