/*
 * Names the generic list-of-commission-records type so Gson can parse a paged response into
 * ListBean<UserCommissionRecordBean>.
 */
package com.renlelia.liantao.module.wallet

import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.goods.UserCommissionRecordBean

class UserCommissionRecordListToken :TypeToken<ListBean<UserCommissionRecordBean>>()
