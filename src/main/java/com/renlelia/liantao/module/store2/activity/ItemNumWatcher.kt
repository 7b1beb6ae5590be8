/*
 * Text callback that stores the typed item number on the shared spec request verbatim, with no
 * parsing.
 */
package com.renlelia.liantao.module.store2.activity

import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest

private class ItemNumWatcher(private val request: StreetItemSpecRequest) : (String?) -> Unit {

            override fun invoke(input: String?) {
                request.itemNum = input
            }
        }
