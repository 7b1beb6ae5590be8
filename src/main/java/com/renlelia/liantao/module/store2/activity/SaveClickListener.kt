/*
 * Save button handler. In either add mode it moves on to the next configuration step; otherwise it
 * passes the product request to productChecker with SaveProductCallback as the follow-up.
 */
package com.renlelia.liantao.module.store2.activity

import android.view.View

internal class SaveClickListener(internal val activity: LtStoreProductManageActivityV2) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (activity.mEditorType == LtStoreProductManageActivityV2.PRODUCT_ADD || activity.mEditorType == LtStoreProductManageActivityV2.GROUP_PRODUCT_ADD) {
                activity.nextConfiguration()
            } else {
                activity.productChecker(activity.productRequest, SaveProductCallback(this))
            }
        }
    }
