package com.renlelia.liantao.module.store2.activity

import android.text.TextUtils
import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest
import com.renlelia.liantao.business.util.format2

/**
 * itemPrice-提交参数监听者
 *
 * @property request 提交出去的新版规格请求
 */
private class ItemPriceWatcher(private val request: StreetItemSpecRequest) : (String?) -> Unit {

            /**
             * Empty, null or non-numeric text clears itemPrice; otherwise it is parsed and
             * formatted by format2.
             */
            override fun invoke(input: String?) {
                request.itemPrice = if (TextUtils.isEmpty(input)||input==null) {
                    null
                } else {
                    input.toDoubleOrNull()?.let { format2(it) }
                }
            }
        }
