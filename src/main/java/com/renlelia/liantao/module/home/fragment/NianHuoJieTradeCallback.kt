/*
 * Alibc trade callback that only logs: success results and failure messages go to the debug log
 * under the SSTag tag.
 */
package com.renlelia.liantao.module.home.fragment

import android.util.Log
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult

internal class NianHuoJieTradeCallback : AlibcTradeCallback {
    override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
        Log.d("SSTag", tradeResult.toString())
    }

    override fun onFailure(code: Int, msg: String) {
        Log.d("SSTag", msg.toString())
    }
}
