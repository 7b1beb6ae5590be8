/*
 * Posts the activity's current product request as Gson JSON. It chooses the endpoint by whether
 * the activity holds original product info, and shows the loading bar first.
 */
package com.renlelia.liantao.module.store2.activity

import com.google.gson.Gson
import com.renlelia.liantao.business.model.store.request.LtStoreProductRequest

internal class ProductSubmitCallback(private val listener: ProductSubmitClickListener) : (LtStoreProductRequest) -> Unit {
    override fun invoke(it: LtStoreProductRequest) {
        val activity = listener.activity
        activity.showLoadingBar()
        val originProductInfo = activity.originProductInfo
        // A non-null originProductInfo means an existing product is being edited, so the update
        // endpoint is used; a null value sends the request to add.
        if (originProductInfo != null) {
            activity.buildRequest("/street/item/updateItemByStoreId").executePostJsonRequest(Gson().toJson(activity.productRequest))
        } else {
            activity.buildRequest("/street/item/addItemByStoreId").executePostJsonRequest(Gson().toJson(activity.productRequest))
        }
    }
}
