/*
 * Text callback for the free quantity field that stores the value as giveCcq on the shared spec
 * request and shows or hides a tip. The tip is built from the number currently in the free-unit
 * EditText and from the request's consumeRate, so both must hold current values before the
 * callback runs.
 */
package com.renlelia.liantao.module.store2.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format6
import com.quanetra.common.extension.setVisibleOrGone

/**
 * 赠送数量变化时更新 giveCcq 及赠送提示
 *
 * @property request 提交出去的新版规格请求
 * @property editConfigurationName 配置名
 * @property editFreeUnit 赠送数量 EditText
 * @property tvfreeTip 赠送提示 TextView
 */
private class FreeUnitTipUpdater(
    private val request : StreetItemSpecRequest,
    private val editConfigurationName : EditText,
    private val editSettlementPrice : EditText,
    private val editPureCash : EditText,
    private val editCombinationCash : EditText,
    private val editCombinationAssets : EditText,
    private val editCostPrice : EditText,
    private val editNum : EditText,
    private val tvAssets : TextView,
    private val tvFreeUnit : TextView,
    private val editFreeUnit : EditText,
    private val tvfreeTip : TextView,
    private val ivFreeAssets : ImageView,
    private val tvPureCashWarn : TextView,
    private val tvCombinationPriceWarn : TextView,
    private val tvSub : TextView,
    private val tvAdd : TextView,
    private val activity: LtStoreProductManageActivityV2,
    private val specItem: StreetItemSpecRequest,
    private val specView: View
) : (String?) -> Unit {

            override fun invoke(freeUnit: String?) {
                // Null or empty text becomes "0"; any other text, including "0.0", is stored as
                // typed.
                request.giveCcq = if (TextUtils.isEmpty(freeUnit)) {
                    "0"
                } else {
                    freeUnit
                }
                // Only the exact string "0" reaches this branch. Other zero forms fall to the else
                // branch, where the freeUnit > 0 check hides the tip.
                if (request.giveCcq == "0") {
                    tvfreeTip.text = ""
                    tvfreeTip.setVisibleOrGone(false)
                } else {
                    val input = editFreeUnit.text.toString()
                    // The value is parsed again from the EditText rather than taken from the
                    // callback argument. A trailing dot is stripped, so "12." parses as 12.0 and
                    // "." alone gives 0.0.
                    val freeUnit = if (TextUtils.isEmpty(input)) {
                        0.0
                    } else if (input.endsWith(".")) {
                        if (input.length == 1) {
                            0.0
                        } else {
                            input.replace(".", "").toDouble()
                        }
                    } else {
                        input.toDouble()
                    }

                    tvfreeTip.setVisibleOrGone(freeUnit > 0)

                    // For example, input 10 with consumeRate 80 gives 10 * 80 / 100 = 8 beans and
                    // a 100 - 80 = 20% fee.
                    tvfreeTip.text = "用户购买后获得" + format6(
                        freeUnit * (request.consumeRate) / 100
                    ) + "淘豆，平台收取" + format2(100 - request.consumeRate) + "%手续费"

                }
            }
        }
