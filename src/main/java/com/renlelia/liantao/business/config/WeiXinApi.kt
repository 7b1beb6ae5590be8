/*
 * Wraps one WeChat OpenSDK handle in a singleton. init creates and registers the IWXAPI, and then
 * each share, auth, pay or profile method builds one SDK request, fills it from its arguments and
 * passes it to sendReq. Each of these methods reads mIWXAPI, so init must run first, or the
 * lateinit property throws. The string constants are not read inside this object.
 * WX_CURRENT_INTENT is mutable global state.
 */
package com.renlelia.liantao.business.config

import android.content.Context
import android.graphics.Bitmap

import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WeiXinApi {

    /**
     * Labels for WX_CURRENT_INTENT, which starts as WX_INTENT_LOGIN.
     */
    const val WX_INTENT_LOGIN = "LOGIN"
    const val WX_INTENT_USER_INFO = "USER_INFO"
    const val WX_INTENT_BIND = "BINd"
    /**
     * The package prefix and suffix are joined with no separator, giving
     * "com.renlelia.liantaoaction_wx_auth_succes". Senders and receivers must both use these
     * constants rather than retyped strings.
     */
    const val ACTION_WX_AUTH_SUCCES = "com.renlelia.liantao" + "action_wx_auth_succes"
    const val ACTION_WX_PAY_SUCCES = "com.renlelia.liantao" + "action_wx_pay_succes"
    const val ACTION_WX_SHARE_SUCCES = "com.renlelia.liantao" + "action_wx_share_succes"
    const val EXTRA_WX_AUTH_TOKEN = "com.renlelia.liantao" + "extra_wx_auth_token"
    /*与开发者服务器交互的host*/
    const val WE_API_HOST = "https://api.weixin.qq.com"
    /**
     * Paths meant to follow WE_API_HOST; no method here calls them.
     */
    const val WX_API_GET_ACCESS_TOKEN = "/sns/oauth2/access_token"
    const val WX_API_GET_USERINFO = "/sns/userinfo"

    /*连桃的APPid*/
    const val WX_APP_ID = "WX_APP_ID_PLACEHOLDER"

    const val WX_APP_SECRET = "WX_APP_SECRET_PLACEHOLDER"

    /**
     * Only init assigns this, because the setter is private.
     */
    lateinit var mIWXAPI: IWXAPI
        private set

    // 说明本次操作是哪种类型
    var WX_CURRENT_INTENT= WX_INTENT_LOGIN

    /**
     * 初始化操作
     */
    fun init(context: Context) {
        // The third argument asks the SDK to check the app signature. registerApp must run before
        // any request is sent.
        mIWXAPI = WXAPIFactory.createWXAPI(context, WX_APP_ID, true)
        mIWXAPI.registerApp(WX_APP_ID)
    }

    /**
     * 微信分享，分享web网页
     */
    fun wxWebShare(scene: Int, webpageUrl: String, title: String, description: String, bitmap: Bitmap) {
        // scene takes a SendMessageToWX.Req scene constant. setThumbImage turns the bitmap into
        // the message's thumbnail data.
        val webpage = WXWebpageObject()
        webpage.webpageUrl = webpageUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        msg.setThumbImage(bitmap)
        val request = SendMessageToWX.Req()
        request.message = msg
        request.scene = scene
        mIWXAPI.sendReq(request)
    }

    /**
     * 微信分享，分享一张图片
     */
    fun wxImgShare(scene: Int, path: String?) {
        val imageObject = WXImageObject()
        // A null path leaves the image object with no path set.
        imageObject.imagePath = path
        val mediaMessage = WXMediaMessage(imageObject)
        val request = SendMessageToWX.Req()
        request.message = mediaMessage
        request.scene = scene
        mIWXAPI.sendReq(request)
    }

    /**
     * 微信授权
     */
    fun wxAuth(scope: String, state: String) {
        // WeChat returns state with the auth response, so a caller can match the response to its
        // request.
        val sendAuth = SendAuth.Req()
        sendAuth.scope = scope
        sendAuth.state = state
        mIWXAPI.sendReq(sendAuth)
    }

    /**
     * 微信支付
     */
    fun wxPay(appId: String, partnerid: String, prepayId: String, nonceStr: String, timestamp: String, packageValue: String, sign: String) {
        // The fields are passed through unchanged. Any exception is printed and swallowed, so the
        // caller gets no sign of failure.
        try {
            val request = PayReq()                    //调用微信支付
            request.appId = appId
            request.partnerId = partnerid
            request.prepayId = prepayId
            request.nonceStr = nonceStr
            request.timeStamp = timestamp
            request.packageValue = packageValue
            request.sign = sign
            mIWXAPI.sendReq(request)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 微信分享
     */
    fun wxShareText(scene: Int, text: String) {
        try {
            val textObj = WXTextObject()
            textObj.text = text
            val msg = WXMediaMessage()
            msg.mediaObject = textObj
            // 发送文本类型的消息时，title字段不起作用
            msg.description = text
            val req = SendMessageToWX.Req()
            // transaction tags the request so that its response can be told apart from others.
            req.transaction = "text"
            req.message = msg
            req.scene = scene
            mIWXAPI.sendReq(req)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun jumpToBizProfile(context: Context, username: String) {
        // Opens the normal profile page of the account whose original ID is username.
        val req = JumpToBizProfile.Req()
        req.toUserName = username //公众号原始ID
        req.profileType = JumpToBizProfile.JUMP_TO_NORMAL_PROFILE
        mIWXAPI.sendReq(req)
    }
}
