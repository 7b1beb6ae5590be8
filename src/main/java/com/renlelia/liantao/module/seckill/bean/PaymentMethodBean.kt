/*
 * Maps a pay-type code to the code to send and to a product code, using string constants held in
 * the companion of a serializable payment-option model. Both mapping functions follow the same
 * path. The optional integer picks one of three constant groups: 1 for the LJ codes, 2 for the PT
 * codes, and anything else or null for the base codes. Then isSandePay picks between a full remap
 * and one that handles only the union-pay codes (and, for the type mapping, null). The var
 * constants have private setters and nothing shown reassigns them, so both mappings stay fixed.
 */
package com.renlelia.liantao.module.seckill.bean

import java.io.Serializable

/**
 * Every property is nullable with a null default, so an instance can be built with no arguments.
 * The list property nests options of this same type, and Serializable lets the whole tree be
 * passed wherever java.io serialization is required.
 */
data class PaymentMethodBean(
    val id: String? = null,
    val actId: String? = null,
    val payCat: String? = null,
    var payType: String? = null,
    val sellingCcq: String? = null,
    var sellingPrice: String? = null,
    var isChecked: Boolean? = null,
    var list: List<PaymentMethodBean>? = null,
    var discount: String? = null,
) : Serializable {

    companion object {
        /**
         * On the JVM the getter of a property named isSanDeWithDraw would also be called
         * isSanDeWithDraw(), clashing with the function below, so the getter is renamed. The
         * getter and the function both return false.
         */
        @get:JvmName("isSanDeWithDraw0")
        val isSanDeWithDraw = false
        fun isSanDeWithDraw() = isSanDeWithDraw
        /**
         * Both mapping functions read this flag. Because it is false, only their else branches
         * run, so only the union-pay codes and null are rewritten.
         */
        val isSandePay = false

        /**
         * Private setters keep these readable from outside while only companion code could
         * reassign them, and nothing shown does.
         */
        var PAY_TYPE_XIANJIN_YONGJIN = "8"
            private set
        var PAY_TYPE_ZUHE_YONGJIN = "9"
            private set
        var PAY_TYPE_XIANJIN_JILI = "10"//激励券+现金 现金
            private set
        var PAY_TYPE_ZUHE_JILI = "11"//激励券+现金 组合
            private set
        var PAY_TYPE_XIANJIN_BOX = "12"//宝箱券 现金
            private set
        var PAY_TYPE_ZUHE_BOX = "13"//宝箱券 组合
            private set

        var PAY_TYPE_XIANJIN_WX = "2"//现金微信支付
            private set
        var PAY_TYPE_XIANJIN_ZFB = "1"//现金支付宝支付
            private set
        var PAY_TYPE_JIFEN_WX = "4"//积分微信支付
            private set
        var PAY_TYPE_JIFEN_ZFB = "3"//积分支付宝支付
            private set
        var PAY_TYPE_XIANJIN_YINLIAN = "24"//现金银联支付
            private set
        var PAY_TYPE_JIFEN_YINLIAN = "23"//积分银联支付
            private set

        //新的支付 拼团
        var PAY_TYPE_JIFEN_WX_PT = "3"
            private set
        var PAY_TYPE_JIFEN_ZFB_PT = "4"
            private set
        //新的支付 零淘
        var PAY_TYPE_JIFEN_WX_LJ = "3"
            private set
        var PAY_TYPE_JIFEN_ZFB_LJ = "4"
            private set

        var PAY_TYPE_ZUHE_WX = "6"//组合支付：现金+积分 微信
            private set
        var PAY_TYPE_ZUHE_ZFB = "5"//组合支付：现金+积分 支付宝
            private set

        var PAY_TYPE_SANDE = "100"//三德支付
            private set
        var PAY_TYPE_JIFEN_SANDE = "101"//三德组合支付
            private set
        var PAY_TYPE_SANDE_YINLIAN = "102"//三德银联
            private set
        var PAY_TYPE_SANDE_JIFEN_YINLIAN = "103"//三德抵扣 银联
            private set

        /**
         * These are returned by getAliOrWxProductCode, which can give back only one of these three
         * values or an empty string.
         */
        var WX = "02010005"
            private set
        var ZFB = "02020004"
            private set
        var YINLIAN = "02030001"
            private set

        var API_MALL_SECKILL = "/mall/order/pay/orderpay"
            private set
        var NUM_PAY_YINLIAN = 6
            private set
        /**
         * Both mapping functions compare the integer argument against these to pick the constant
         * group.
         */
        var PINTUAN_OR_LTSTORE_1 = 1
            private set
        var PINTUAN_OR_LTSTORE_2 = 2
            private set

        /**
         * 处理支付类型
         */
        fun getSanDeOrOtherPayType(oldType: String?, integer: Int? = null): String {
            // Starting from oldType means any code that no branch matches is returned unchanged;
            // for example, "12" stays "12".
            var newType = oldType
            // This test is true for null and for every value except 1, so the outer else branch
            // handles only integer 1. The inner test likewise sends only 2 to the PT branch.
            if (integer == null || integer != PINTUAN_OR_LTSTORE_1) {
                if (integer == null || integer != PINTUAN_OR_LTSTORE_2) {
                    if (isSandePay) {
                        // Trace with isSandePay true and no integer: "2" or "1" gives "100"; "4",
                        // "3", "6" or "5" gives "101"; "24" gives "102"; "23" gives "103".
                        if (oldType == PAY_TYPE_XIANJIN_WX || oldType == PAY_TYPE_XIANJIN_ZFB) {
                            newType = PAY_TYPE_SANDE
                        } else if (oldType == PAY_TYPE_JIFEN_WX || oldType == PAY_TYPE_JIFEN_ZFB
                            || oldType == PAY_TYPE_ZUHE_WX || oldType == PAY_TYPE_ZUHE_ZFB
                        ) {
                            newType = PAY_TYPE_JIFEN_SANDE
                        } else if (oldType == PAY_TYPE_XIANJIN_YINLIAN) {
                            newType = PAY_TYPE_SANDE_YINLIAN
                        } else if (oldType == PAY_TYPE_JIFEN_YINLIAN) {
                            newType = PAY_TYPE_SANDE_JIFEN_YINLIAN
                        } else if (oldType == null) {
                            newType = PAY_TYPE_SANDE
                        }
                    } else {
                        // Trace with integer null: "24" becomes "102", "23" becomes "103", null
                        // becomes "100", and "2" falls through unchanged.
                        if (oldType == PAY_TYPE_XIANJIN_YINLIAN) {
                            newType = PAY_TYPE_SANDE_YINLIAN
                        } else if (oldType == PAY_TYPE_JIFEN_YINLIAN) {
                            newType = PAY_TYPE_SANDE_JIFEN_YINLIAN
                        } else if (oldType == null) {
                            newType = PAY_TYPE_SANDE
                        }
                    }
                } else {
                    if (isSandePay) {
                        if (oldType == PAY_TYPE_XIANJIN_WX || oldType == PAY_TYPE_XIANJIN_ZFB) {
                            newType = PAY_TYPE_SANDE
                        } else if (oldType == PAY_TYPE_JIFEN_WX_PT || oldType == PAY_TYPE_JIFEN_ZFB_PT
                            || oldType == PAY_TYPE_ZUHE_WX || oldType == PAY_TYPE_ZUHE_ZFB
                        ) {
                            newType = PAY_TYPE_JIFEN_SANDE
                        } else if (oldType == PAY_TYPE_XIANJIN_YINLIAN) {
                            newType = PAY_TYPE_SANDE_YINLIAN
                        } else if (oldType == PAY_TYPE_JIFEN_YINLIAN) {
                            newType = PAY_TYPE_SANDE_JIFEN_YINLIAN
                        } else if (oldType == null) {
                            newType = PAY_TYPE_SANDE
                        }
                    } else {
                        if (oldType == PAY_TYPE_XIANJIN_YINLIAN) {
                            newType = PAY_TYPE_SANDE_YINLIAN
                        } else if (oldType == PAY_TYPE_JIFEN_YINLIAN) {
                            newType = PAY_TYPE_SANDE_JIFEN_YINLIAN
                        } else if (oldType == null) {
                            newType = PAY_TYPE_SANDE
                        }
                    }
                }
            } else {
                // PAY_TYPE_JIFEN_WX_LJ and PAY_TYPE_JIFEN_ZFB_LJ hold the same "3" and "4" as the
                // base pair, so this group maps them to the same "101" result.
                if (isSandePay) {
                    if (oldType == PAY_TYPE_XIANJIN_WX || oldType == PAY_TYPE_XIANJIN_ZFB) {
                        newType = PAY_TYPE_SANDE
                    } else if (oldType == PAY_TYPE_JIFEN_WX_LJ || oldType == PAY_TYPE_JIFEN_ZFB_LJ
                        || oldType == PAY_TYPE_ZUHE_WX || oldType == PAY_TYPE_ZUHE_ZFB
                    ) {
                        newType = PAY_TYPE_JIFEN_SANDE
                    } else if (oldType == PAY_TYPE_XIANJIN_YINLIAN) {
                        newType = PAY_TYPE_SANDE_YINLIAN
                    } else if (oldType == PAY_TYPE_JIFEN_YINLIAN) {
                        newType = PAY_TYPE_SANDE_JIFEN_YINLIAN
                    } else if (oldType == null) {
                        newType = PAY_TYPE_SANDE
                    }
                } else {
                    if (oldType == PAY_TYPE_XIANJIN_YINLIAN) {
                        newType = PAY_TYPE_SANDE_YINLIAN
                    } else if (oldType == PAY_TYPE_JIFEN_YINLIAN) {
                        newType = PAY_TYPE_SANDE_JIFEN_YINLIAN
                    } else if (oldType == null) {
                        newType = PAY_TYPE_SANDE
                    }
                }
            }
            // a null oldType has already been mapped to PAY_TYPE_SANDE above
            return newType ?: PAY_TYPE_SANDE
        }

        /**
         * 处理支付类型对应的产品编码
         */
        fun getAliOrWxProductCode(oldType: String?, integer: Int? = null): String {
            // The empty string is the fallback for any code with no match, including null, so
            // callers always get a non-null result.
            var productCode = ""
            if (integer == null || integer != PINTUAN_OR_LTSTORE_1) {
                if (integer == null || integer != PINTUAN_OR_LTSTORE_2) {
                    if (isSandePay) {
                        // Trace in the base group: "4" is PAY_TYPE_JIFEN_WX and yields WX, while
                        // "3" yields ZFB.
                        if (oldType == PAY_TYPE_XIANJIN_WX || oldType == PAY_TYPE_JIFEN_WX
                            || oldType == PAY_TYPE_ZUHE_WX
                        ) {
                            productCode = WX
                        } else if (oldType == PAY_TYPE_XIANJIN_ZFB || oldType == PAY_TYPE_JIFEN_ZFB
                            || oldType == PAY_TYPE_ZUHE_ZFB
                        ) {
                            productCode = ZFB
                        } else if (oldType == PAY_TYPE_XIANJIN_YINLIAN || oldType == PAY_TYPE_JIFEN_YINLIAN) {
                            productCode = YINLIAN
                        }
                    } else {
                        // With isSandePay false, only "24" and "23" produce YINLIAN. "2" and "1"
                        // return the empty string.
                        if (oldType == PAY_TYPE_XIANJIN_YINLIAN || oldType == PAY_TYPE_JIFEN_YINLIAN) {
                            productCode = YINLIAN
                        }
                    }
                } else {
                    if (isSandePay) {
                        // Here the swapped PT values flip the result. "3" is PAY_TYPE_JIFEN_WX_PT
                        // and yields WX, whereas the base group gives ZFB for "3".
                        if (oldType == PAY_TYPE_XIANJIN_WX || oldType == PAY_TYPE_JIFEN_WX_PT
                            || oldType == PAY_TYPE_ZUHE_WX
                        ) {
                            productCode = WX
                        } else if (oldType == PAY_TYPE_XIANJIN_ZFB || oldType == PAY_TYPE_JIFEN_ZFB_PT
                            || oldType == PAY_TYPE_ZUHE_ZFB
                        ) {
                            productCode = ZFB
                        } else if (oldType == PAY_TYPE_XIANJIN_YINLIAN || oldType == PAY_TYPE_JIFEN_YINLIAN) {
                            productCode = YINLIAN
                        }
                    } else {
                        if (oldType == PAY_TYPE_XIANJIN_YINLIAN || oldType == PAY_TYPE_JIFEN_YINLIAN) {
                            productCode = YINLIAN
                        }
                    }
                }
            } else {
                if (isSandePay) {
                    if (oldType == PAY_TYPE_XIANJIN_WX || oldType == PAY_TYPE_JIFEN_WX_LJ
                        || oldType == PAY_TYPE_ZUHE_WX
                    ) {
                        productCode = WX
                    } else if (oldType == PAY_TYPE_XIANJIN_ZFB || oldType == PAY_TYPE_JIFEN_ZFB_LJ
                        || oldType == PAY_TYPE_ZUHE_ZFB
                    ) {
                        productCode = ZFB
                    } else if (oldType == PAY_TYPE_XIANJIN_YINLIAN || oldType == PAY_TYPE_JIFEN_YINLIAN) {
                        productCode = YINLIAN
                    }
                } else {
                    if (oldType == PAY_TYPE_XIANJIN_YINLIAN || oldType == PAY_TYPE_JIFEN_YINLIAN) {
                        productCode = YINLIAN
                    }
                }
            }
            return productCode
        }

        /**
         * The type argument is never read, so every call returns the same path.
         */
        fun getMallOrderPayApi(type: String?): String {
            return API_MALL_SECKILL
        }
    }

}
