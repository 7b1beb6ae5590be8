/*
 * Gson TypeToken that keeps the generic type ListBean<MessageBean> at runtime for deserializing
 * message lists.
 */
package com.renlelia.liantao.module.home.fragment

import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.msg.MessageBean

internal class MessageListTypeToken : TypeToken<ListBean<MessageBean>>()
