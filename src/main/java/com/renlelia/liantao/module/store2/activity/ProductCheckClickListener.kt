/*
 * On click, passes the activity's current product request to its productChecker together with a
 * ProductCheckCallback, which posts the request.
 */
package com.renlelia.liantao.module.store2.activity

import android.view.View

internal class ProductCheckClickListener(internal val activity: LtStoreProductManageActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.productChecker(activity.productRequest, ProductCheckCallback(this))
    }
}
