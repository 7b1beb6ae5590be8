package com.renlelia.liantao.module.store2.activity

import android.util.Log
import com.google.gson.Gson
import com.renlelia.liantao.business.model.store.request.LtStoreProductRequest

internal class ProductCheckCallback(private val listener: ProductCheckClickListener) : (LtStoreProductRequest) -> Unit {
    override fun invoke(it: LtStoreProductRequest) {
        val activity = listener.activity
        activity.showLoadingBar()
        val gson = Gson()
        // The body is built from activity.productRequest, not from the checked argument it.
        val json = gson.toJson(activity.productRequest)
        Log.e("TAG", json)
        val originProductInfo = activity.originProductInfo
        // An existing originProductInfo means editing, so the item is updated; otherwise it is
        // added.
        if (originProductInfo != null) {
            activity.buildRequest("/street/item/updateItemByStoreId").executePostJsonRequest(json)
        } else {
            activity.buildRequest("/street/item/addItemByStoreId").executePostJsonRequest(json)
        }
    }
}
