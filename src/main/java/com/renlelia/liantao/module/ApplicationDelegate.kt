package com.renlelia.liantao.module

import android.app.Application
import android.os.Build
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jpush.android.api.JPushInterface
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback
import com.renlelia.liantao.BuildConfig
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.util.logd
import com.tencent.bugly.Bugly

/**
 * 应用启动时各 SDK 的初始化
 */
object ApplicationDelegate {
    private const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"

    /** 主进程启动即可初始化的部分 */
    fun onCreated(app: Application) {
        WeiXinApi.init(app)
    }

    /** 用户同意隐私政策后才初始化的 SDK（会读取设备信息） */
    fun onCreatedSensitive(app: Application) {
        // Bugly 会向其服务器上报；Robolectric 下不启动
        if ("robolectric" != Build.FINGERPRINT) Bugly.init(app, BUGLY_APP_ID, BuildConfig.BUGLY_DEBUG)
        AlibcTradeSDK.asyncInit(app, object : AlibcTradeInitCallback {
            override fun onSuccess() = logd("阿里百川初始化成功", "AlibcLogin")
            override fun onFailure(code: Int, msg: String?) = logd("阿里百川初始化失败$code  $msg", "AlibcLogin")
        })
    }

    /** 一键登录前初始化极光推送与认证 */
    fun onCreatedJPush(app: Application) {
        JPushInterface.init(app)
        JVerificationInterface.init(app)
    }
}
