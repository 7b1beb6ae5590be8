/*
 * Text callback that copies the typed group quantity into groupCcq on the shared spec request
 * unchanged, including null and empty text.
 */
package com.renlelia.liantao.module.store2.activity

import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest

/**
 * groupCcq-提交参数监听者
 *
 * @property request 提交出去的新版规格请求
 */
private class GroupCcqWatcher(private val request: StreetItemSpecRequest) : (String?) -> Unit {

            override fun invoke(input: String?) {
                request.groupCcq = input
            }
        }
