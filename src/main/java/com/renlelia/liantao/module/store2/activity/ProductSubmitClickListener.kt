/*
 * Handles the submit button according to the activity's editor mode. In add mode it advances to
 * the next configuration step; in edit mode it runs the product check and submits.
 */
package com.renlelia.liantao.module.store2.activity

import android.view.View

internal class ProductSubmitClickListener(internal val activity: LtStoreProductManageActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.mEditorType == LtStoreProductManageActivity.PRODUCT_ADD) { //下一步
            activity.nextConfiguration()
        } else if (activity.mEditorType == LtStoreProductManageActivity.PRODUCT_EDITOR) { //完成
            activity.productChecker(activity.productRequest, ProductSubmitCallback(this))
        }
    }
}
