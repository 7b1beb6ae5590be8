/*
 * Handles WeChat payment results and reports them to the app as a WechatPayEvent. onCreate builds
 * its own IWXAPI, registers it with WX_APP_ID and hands it the launching intent. onNewIntent
 * reuses that instance, so onCreate must run first or the lateinit wxApi throws. onResp maps the
 * result to status 1 for success and 0 otherwise, posts the event after a short delay and
 * finishes.
 */
package com.renlelia.liantao.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils

import com.blankj.utilcode.util.ToastUtils
import com.renlelia.liantao.business.model.event.WechatPayEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.quanetra.common.utils.LogUtils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    lateinit var wxApi: IWXAPI
    lateinit var mActivity: Activity
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        wxApi.handleIntent(intent, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false)
        wxApi.registerApp(WX_APP_ID)
        wxApi.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {

        // status starts at 0, so a null response or any error code not tested below also counts as
        // a failure.
        var status = 0

        if (resp != null && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            status =
                1

        } else if (resp != null && resp.errCode == BaseResp.ErrCode.ERR_COMM) {
            // Only the ERR_COMM branch shows a toast with errStr. A user cancel stays silent.
            showMsg("支付发生错误,错误信息: " + resp.errStr)
            status =
                0

        } else if (resp != null && resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            status =
                0
        }
        // The GlobalScope coroutine is not tied to this activity, so the post still happens 100 ms
        // after finish() below.
        GlobalScope.launch {
            delay(100)
            EventBus.getDefault().post(WechatPayEvent(status))
        }
        finish()
    }

    override fun onReq(req: BaseReq?) {
        LogUtils.err(">>>>>resp2:$req")
    }
    /**
     * Uses 0 as the resourceId.
     */
    fun showMsg(msg: String?) {
        showMsg(msg,0)
    }

    fun showMsg(msg: String?,  resourceId: Int) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLong("$msg", resourceId)
        }
    }

    companion object {
        private const val WX_APP_ID = "YOUR_WECHAT_APP_ID"
    }
}
