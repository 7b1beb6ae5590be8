/*
 * On click, asks the activity for a settlement-price lookup. The key is GROUP_SETTLEMENT_PRICE
 * when mItemType is "3" and ITEM_SETTLEMENT_PRICE for any other type.
 */
package com.renlelia.liantao.module.store2.activity

import android.view.View
import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest

class SpecQueryClickListener(
    val activity: LtStoreProductManageActivityV2,
    val specItem: StreetItemSpecRequest,
    val specView: View) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.queryBySysKey(if(activity.mItemType == "3") "GROUP_SETTLEMENT_PRICE" else "ITEM_SETTLEMENT_PRICE")
    }
}
