/*
 * Gson TypeToken that keeps the generic type ListBean<TaobaoItemBean> at runtime for
 * deserialization.
 */
package com.renlelia.liantao.module.home.fragment

import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.goods.TaobaoItemBean

internal class TaobaoItemListTypeToken : TypeToken<ListBean<TaobaoItemBean>>()
