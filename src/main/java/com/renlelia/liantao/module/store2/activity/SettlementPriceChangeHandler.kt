/*
 * Reacts to each new text in the pure-cash price input by storing it in spec.onlyPrice and showing
 * or hiding tvPureCashWarn. It works the same way as GroupPriceChangeHandler, but on a different
 * field and a different warning view.
 */
package com.renlelia.liantao.module.store2.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest
import com.renlelia.liantao.business.util.format2
import com.quanetra.common.extension.setVisibleOrGone

class SettlementPriceChangeHandler(
    val spec: StreetItemSpecRequest,
    val editConfigurationName: EditText,
    val editSettlementPrice: EditText,
    val editPureCash: EditText,
    val editCombinationCash: EditText,
    val editCombinationAssets: EditText,
    val editCostPrice: EditText,
    val editNum: EditText,
    val tvAssets: TextView,
    val tvFreeUnit: TextView,
    val editFreeUnit: EditText,
    val tvFreeTip: TextView,
    val ivFreeAssets: ImageView,
    val tvPureCashWarn: TextView,
    val tvCombinationPriceWarn: TextView,
    val tvSub: TextView,
    val tvAdd: TextView,
    val activity: LtStoreProductManageActivityV2,
    val specItem: StreetItemSpecRequest,
    val specView: View

) : (String?) -> Unit {
    override fun invoke(it: String?) {
        if(!TextUtils.isEmpty(it)){
            // Text that does not parse as a number leaves onlyPrice null, which leads to the inner
            // else and hides the warning. Otherwise the stored string is the parsed value passed
            // through format2.
            spec.onlyPrice = it?.toDoubleOrNull()?.format2()
            // Warn when the price is below 105% of the close price
            if(!TextUtils.isEmpty(spec.onlyPrice) && !TextUtils.isEmpty(spec.closePrice)) {
                // Example: with closePrice "20" the threshold is 21.0, so a stored onlyPrice of
                // 20.50 shows the warning and 21.50 hides it.
                if(spec.onlyPrice!!.toDouble() < spec.closePrice!!.toDouble() * 1.05){
                    tvPureCashWarn.setVisibleOrGone(true)
                }else{
                    tvPureCashWarn.setVisibleOrGone(false)
                }
            }else{
                tvPureCashWarn.setVisibleOrGone(false)
            }
        }else{
            // Empty input clears onlyPrice, so the spec does not keep a price that is no longer in
            // the input.
            spec.onlyPrice = null
            tvPureCashWarn.setVisibleOrGone(false)
        }
    }
}
