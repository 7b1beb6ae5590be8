/*
 * Turns a passed product check into a network call. It serializes the activity's product request
 * to JSON with Gson, logs it, and posts it to the update endpoint when the product already exists,
 * or to the add endpoint when it does not. Each constructor wraps a listener's activity in
 * lambdas.
 */
package com.renlelia.liantao.module.store2.activity

import android.util.Log
import com.google.gson.Gson
import com.renlelia.liantao.business.model.store.request.LtStoreProductRequest
import com.renlelia.liantao.module.base.THZBaseActivity

/**
 * 商品检查回调，前往触发提交
 *
 * Serves both product screens: ProductCheckClickListener (LtStoreProductManageActivity) and
 * SubmitClickListener (LtStoreProductManageActivityV2).
 */
internal class ProductCheckCallback private constructor(
    private val activity: THZBaseActivity,
    private val productRequest: () -> LtStoreProductRequest,
    private val isUpdate: () -> Boolean
) : (LtStoreProductRequest) -> Unit {
    /**
     * Both lambdas read the activity when invoke runs, not when the callback is built. Edits made
     * after the click are therefore still sent, and a product counts as existing whenever
     * originProductInfo is non-null at that moment.
     */
    constructor(listener: ProductCheckClickListener) : this(listener.activity, { listener.activity.productRequest }, { listener.activity.originProductInfo != null })
    constructor(listener: SubmitClickListener) : this(listener.activity, { listener.activity.productRequest }, { listener.activity.originProductInfo != null })

    override fun invoke(it: LtStoreProductRequest) {
        // The loading bar is shown before the request is built; this callback does not hide it.
        activity.showLoadingBar()
        val gson = Gson()
        val json = gson.toJson(productRequest())
        Log.e("TAG", json)
        if (isUpdate()) {
            activity.buildRequest("/street/item/updateItemByStoreId").executePostJsonRequest(json)
        } else {
            activity.buildRequest("/street/item/addItemByStoreId").executePostJsonRequest(json)
        }
    }
}
