/*
 * Text callback that writes the typed close price into the shared spec request, clearing it when
 * the text cannot be used.
 */
package com.renlelia.liantao.module.store2.activity

import android.text.TextUtils
import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest
import com.renlelia.liantao.business.util.format2

/**
 * closePrice-提交参数监听者
 *
 * @property request 提交出去的新版规格请求
 */
private class ClosePriceWatcher(private val request: StreetItemSpecRequest) : (String?) -> Unit {

            override fun invoke(input: String?) {
                // Null, empty or non-numeric text such as "abc" leaves closePrice null.
                request.closePrice = if (TextUtils.isEmpty(input)||input==null) {
                    null
                } else {
                    input.toDoubleOrNull()?.let { format2(it) }
                }
            }
        }
