/*
 * Gson TypeToken subclass that keeps the full ListBean<OrderAndUserLogBean> type for parsing
 * message list replies.
 */
package com.renlelia.liantao.module.msg

import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.msg.OrderAndUserLogBean

class OrderAndUserLogListToken internal constructor() : TypeToken<ListBean<OrderAndUserLogBean>>()
