/*
 * Receives the callbacks that the WeChat SDK sends to the app and turns them into in-app
 * notifications. Each launching intent, from onCreate or onNewIntent, is passed to the shared
 * WeiXinApi.mIWXAPI, which then calls onReq or onResp on this activity. For a successful login,
 * onResp sends the auth code as a local broadcast, and for a mini-program result it posts a
 * WechatPayEvent on EventBus. The activity then finishes whatever the response type.
 */
package com.renlelia.liantao.wxapi

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager

import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.model.event.WechatPayEvent
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : THZBaseActivity(), IWXAPIEventHandler {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    fun init() {
        WeiXinApi.mIWXAPI.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // first started the activity.
        setIntent(intent)
        WeiXinApi.mIWXAPI.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    /**
     * Responses to requests sent to WeChat arrive here.
     */
    override fun onResp(resp: BaseResp) {

        // resp.type is matched against the companion constants. Any other type falls through to
        // the empty else branch, and the activity still finishes.
        when (resp.type) {
            RETURN_MSG_TYPE_LOGIN -> // login result: forward the auth code
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // The cast relies on a type of 1 coming from a SendAuth request. A failed or
                    // cancelled login sends no broadcast at all.
                    val code = (resp as SendAuth.Resp).code
                    val intent = Intent("com.renlelia.liantaoaction_wx_auth_succes")
                    intent.putExtra("com.renlelia.liantaoextra_wx_auth_token", code)
                    // A local broadcast reaches only receivers registered inside this app process.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                }
            RETURN_MSG_TYPE_SHARE -> {
                // share results are not handled
            }
            RETURN_MSG_TYPE_LAUNCH_MINI_PROGRAM -> {
                // payment made through a mini program: "0000" means success
                val launchMiniRESP = (resp as WXLaunchMiniProgram.Resp)
                val wxCallParam = launchMiniRESP.extMsg;
                // Any other extMsg, including null, gives status 0.
                if (wxCallParam == "0000") {
                    // The event is posted from a coroutine after 100 ms, while finish() runs at
                    // once, so subscribers receive it after this method has returned.
                    GlobalScope.launch {
                        delay(100)
                        EventBus.getDefault().post(WechatPayEvent(1))
                    }
                } else {
                    GlobalScope.launch {
                        delay(100)
                        EventBus.getDefault().post(WechatPayEvent(0))
                    }

                }
            }
            else -> {
            }
        }
        finish()
    }

    companion object {
        private const val RETURN_MSG_TYPE_LOGIN = 1
        private const val RETURN_MSG_TYPE_SHARE = 2
        private const val RETURN_MSG_TYPE_LAUNCH_MINI_PROGRAM = 19
    }

}
