/*
 * Asks for confirmation before deleting a spec. It passes itself to SpecDeleteAction so the action
 * can reach activity, specItem and specView.
 */
package com.renlelia.liantao.module.store2.activity

import android.view.View
import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest
import com.renlelia.liantao.business.view.CommonDialog

class SpecDeleteClickListener(
    val activity: LtStoreProductManageActivityV2,
    val specItem: StreetItemSpecRequest,
    val specView: View) : View.OnClickListener {

    override fun onClick(v: View?) {
        // SpecDeleteAction is the confirm callback, so nothing is removed unless the dialog
        // invokes it.
        CommonDialog.showDialog(
            activity.mActivity
            ,"温馨提示","确认是否删除规格？","取消","确定",SpecDeleteAction(this))
    }
}
