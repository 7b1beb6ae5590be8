/*
 * Trade callback that ignores both outcomes: failure and success handlers have empty bodies, so
 * nothing reacts to the trade.
 */
package com.renlelia.liantao.module.goods

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult

class GoodsLinksTradeCallback : AlibcTradeCallback{
    override fun onFailure(p0: Int, p1: String?) {
    }

    override fun onTradeSuccess(p0: AlibcTradeResult?) {
    }

}
