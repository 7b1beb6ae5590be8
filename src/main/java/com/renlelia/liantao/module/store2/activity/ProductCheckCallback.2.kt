package com.renlelia.liantao.module.store2.activity

import android.util.Log
import com.google.gson.Gson
import com.renlelia.liantao.business.model.store.request.LtStoreProductRequest

/**
 * 商品检查回调，前往触发提交
 *
 * @property listener 提交按钮的点击监听
 */
private class ProductCheckCallback(private val listener: SubmitClickListener) : (LtStoreProductRequest) -> Unit {

            /**
             * The JSON is built from activity.productRequest at call time, not from the checked
             * request argument.
             */
            override fun invoke(request: LtStoreProductRequest) {
                listener.activity.showLoadingBar()
                val toJson =
                    Gson().toJson(listener.activity.productRequest)
                // Logs the whole request body.
                Log.e("TAG", toJson)
                // 原商品信息不为空时走更新商品，否则新增商品
                if (null != listener.activity.originProductInfo) {
                    // A non-null originProductInfo selects the update endpoint; otherwise add is
                    // used.
                    listener.activity.buildRequest("/street/item/updateItemByStoreId")
                        .executePostJsonRequest(
                            toJson
                        )
                } else {
                    listener.activity.buildRequest("/street/item/addItemByStoreId")
                        .executePostJsonRequest(toJson)
                }
            }
        }
