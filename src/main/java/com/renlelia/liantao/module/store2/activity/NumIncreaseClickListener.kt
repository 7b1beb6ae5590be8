/*
 * Handles a click on the plus control of a spec's quantity area. The other constructor values are
 * kept as properties, but the click reads only activity and editNum.
 */
package com.renlelia.liantao.module.store2.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest

class NumIncreaseClickListener(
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
        // true selects the increase direction, the opposite of the false passed by
        // NumDecreaseClickListener. How editNum's quantity changes is left to updateNumArea.
        activity.updateNumArea(true,editNum)
    }
}
