/*
 * Callback run after a product check passes. It shows the loading bar, then posts the activity's
 * product request as JSON to one of two endpoints: a non-null originProductInfo selects the update
 * endpoint, and otherwise the add endpoint is used.
 */
package com.renlelia.liantao.module.store2.activity

import com.google.gson.Gson
import com.renlelia.liantao.business.model.store.request.LtStoreProductRequest

/**
 * 商品检查成功后的回调，需要提交
 *
 * @property listener 保存按钮的点击监听
 */
internal class SaveProductCallback(private val listener: SaveClickListener) : (LtStoreProductRequest) -> Unit {

            override fun invoke(request: LtStoreProductRequest) {
                // The loading bar is shown before branching, so both the update and the add
                // request start with it visible.
                listener.activity.showLoadingBar()
                // 原商品信息不为空时走更新商品，否则新增商品
                if (null != listener.activity.originProductInfo) {
                    listener.activity.buildRequest("/street/item/updateItemByStoreId")
                        .executePostJsonRequest(
                            Gson().toJson(
                                listener.activity.productRequest
                            )
                        )
                } else {
                    listener.activity.buildRequest("/street/item/addItemByStoreId")
                        .executePostJsonRequest(
                            Gson().toJson(
                                listener.activity.productRequest
                            )
                        )
                }
            }
        }
