/*
 * Toggles the free-assets option of one spec on click by flipping spec.isFreeAssets and then
 * matching the unit label, unit input, tip and switch image to the new value. Of the views passed
 * in, the click uses only the free-unit label and input, the tip and the switch image.
 */
package com.renlelia.liantao.module.store2.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest
import com.quanetra.common.extension.setVisibleOrGone

class FreeAssetsClickListener(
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

) : View.OnClickListener {
    override fun onClick(v: View?) {
        spec.isFreeAssets = !spec.isFreeAssets
        tvFreeUnit.setVisibleOrGone(spec.isFreeAssets)
        editFreeUnit.setVisibleOrGone(spec.isFreeAssets)
        tvFreeTip.setVisibleOrGone(spec.isFreeAssets)
        // The unit input is cleared on every toggle, in both directions, so an old unit does not
        // come back when the option is switched on again.
        editFreeUnit.setText("")
        ivFreeAssets.setImageResource(if(spec.isFreeAssets) R.mipmap.button_switch_p else R.mipmap.button_switch_n)
        // The keyboard is hidden from editFreeUnit because that input may have just been hidden or
        // cleared.
        KeyboardUtils.hideSoftInput(editFreeUnit)
    }
}
