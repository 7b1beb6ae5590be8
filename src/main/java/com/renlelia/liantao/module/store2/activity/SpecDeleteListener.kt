/*
 * Takes a spec index and shows a confirmation dialog. The dialog is given a
 * SpecDeleteConfirmCallback, which removes that index from the activity's spec adapter when
 * invoked.
 */
package com.renlelia.liantao.module.store2.activity

import com.renlelia.liantao.business.view.CommonDialog

internal class SpecDeleteListener(internal val activity: LtStoreProductManageActivity) : (Int) -> Unit {

    override operator fun invoke(index: Int) {
        CommonDialog.showDialog(activity.mActivity, "温馨提示", "是否确认删除？", "取消", "确定", SpecDeleteConfirmCallback(this, index))
    }
}
