/*
 * Base fragment for payment screens: it wraps a subclass's layout together with a hidden loading
 * bar, and it builds HTTP requests that report back to it. JSON responses go either to the
 * subclass's onResponseSuccess or to shared failure handling that can force a logout. Alipay runs
 * payV2 on a background thread and hands the result map to a Handler. WeChat payment sends a
 * PayReq and gets the outcome later as a WechatPayEvent on EventBus, and both payment paths end in
 * the abstract payResult. Data loading waits until the view exists and the fragment is visible,
 * and EventBus registration lasts from onViewCreated to onDestroyView.
 */
package com.renlelia.liantao.module.base

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.ProjectEventPostUtils
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.event.UpdateSeckillOrderEvent
import com.renlelia.liantao.business.model.event.WechatPayEvent
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.seckill.bean.OrderPayByWeChatRespond
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.quanetra.common.HostContext
import com.quanetra.common.base.THZFragment
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.network.THZRequestListener
import com.quanetra.common.network.THZResponse
import com.quanetra.common.network.impl.THZRequestImpl

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class THZBasePaymentFragment : THZFragment(), THZRequestListener {

    val TAG = THZBaseFragment::class.java.simpleName
    /**
     * These are the two values the Alipay path passes to payResult: only an Alipay resultStatus of
     * 9000 gives PAY_SUCCESS, and every other outcome, cancellation included, gives UN_PAY.
     */
    val PAY_SUCCESS = 1; // 支付成功
    val UN_PAY = 0; //支付结果未知


    lateinit var mActivity: Activity

    /**
     * Handler() binds to the looper of the thread that builds the fragment, so the map that
     * startAlipay's worker thread sends is handled there rather than on the worker thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: android.os.Message) {
            var payResult: Int = UN_PAY
            val resultInfo = msg.obj as Map<String, String>
            // Example: resultStatus 9000 shows a success toast and reports PAY_SUCCESS; 6001 shows
            // a cancel toast and reports UN_PAY; any other status, or a missing one, shows the
            // memo field (nothing if it is empty or absent) and reports UN_PAY.
            when (resultInfo["resultStatus"]) {
                "9000" -> {
                    payResult = PAY_SUCCESS
                    showMsg("支付成功")
                }
                "6001" -> {
                    payResult = UN_PAY
                    showMsg("取消支付")
                }
                else -> {
                    payResult = UN_PAY
                    showMsg(resultInfo["memo"])
                }
            }
            payResult(payResult)
        }
    }

    /**
     * 微信支付
     */
    lateinit var msgApi: IWXAPI

    /**
     * rootView is kept for the life of the fragment instance, so onCreateView inflates the layout
     * only once even when the view is recreated.
     */
    private var contentLayout: FrameLayout? = null
    private var rootView: View? = null
    protected var loadingBar: View? = null
    /**
     * Together with isViewCreated these gate tryLoadData; isDataLoaded is never reset, so the lazy
     * load happens at most once per instance.
     */
    private var isVisibleToUser = false
    private var isDataLoaded = false
    /**
     * The JvmName annotations rename the generated accessors so they do not clash on the JVM with
     * the explicit isViewCreated() and setViewCreated() functions below.
     */
    @get:JvmName("isViewCreated0") @set:JvmName("setViewCreated0")
    protected var isViewCreated = false
    protected fun isViewCreated() = isViewCreated
    protected fun setViewCreated(created: Boolean) { isViewCreated = created }

    /**
     * A pager host may call this before the view exists, which is why tryLoadData also runs from
     * onViewCreated.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        tryLoadData()
    }

    /**
     * Both setUserVisibleHint and onViewCreated call this, so whichever of the two conditions
     * becomes true last triggers the single load.
     */
    fun tryLoadData() {
        if (isViewCreated && isVisibleToUser && !isDataLoaded) {
            lazyloadData()
            isDataLoaded = true
        }
    }

    //当tab第一次显示时进行加载
    protected fun lazyloadData() {}

    protected abstract fun getContentViewRecsId(): Int

    /**
     * This overload uses an empty parameter map, and the request still gets request_time added.
     */
    protected fun buildRequest(api: String?): THZRequest {
        return buildRequest(api, HashMap<Any, Any>())
    }

    /**
     * Every request targets HostContext.HTTP_HOST, carries the current epoch milliseconds as
     * request_time, and reports to this fragment's onResponse and onError.
     */
    protected fun buildRequest(api: String?, params: Map<*, *>?): THZRequest {
        val request = THZRequestImpl(HostContext.HTTP_HOST, api, params, THZApplication.getInstance())
        request.addParam("request_time", "" + System.currentTimeMillis().toString())
        request.setRequestListener(this)
        return request
    }

    /**
     * mActivity is assigned here, before loadContentView and onViewCreated use it; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mActivity = requireActivity()

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_fragment_bar, container, false)
            contentLayout = rootView!!.findViewById<View>(R.id.layout_content) as FrameLayout

            loadContentView(getContentViewRecsId())
        }

        return rootView
    }

    /**
     * Registering here and unregistering in onDestroyView lets a recreated view register again;
     * registering twice without an unregister in between makes EventBus throw.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        tryLoadData()

        /*订阅eventbus*/
        EventBus.getDefault().register(this)

        //微信支付注册
        msgApi = WXAPIFactory.createWXAPI(this.mActivity, "YOUR_WECHAT_APP_ID", false)
        msgApi.registerApp("YOUR_WECHAT_APP_ID")
    }

    /**
     * The subclass layout goes into layout_content and the loading bar is added after it, so the
     * centred bar draws above the content. If inflation throws InflateException, nothing is added
     * and loadingBar stays null, which turns showLoadingBar and dismissLoadingBar into no-ops.
     */
    private fun loadContentView(resource: Int) {
        var inflatedView: View? = null
        try {
            inflatedView = LayoutInflater.from(activity).inflate(resource, null)
        } catch (e: InflateException) {
        }

        if (inflatedView != null) {
            contentLayout!!.addView(inflatedView)

            loadingBar = View.inflate(mActivity, R.layout.loading_bar, null)
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER
            loadingBar?.layoutParams = params
            loadingBar?.visibility = View.GONE
            if (contentLayout != null) contentLayout!!.addView(loadingBar)
        }
    }

    /**
     * Network errors only hide the loading bar here; no toast and no failure callback is raised
     * beyond what the superclass does.
     */
    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
    }


    /**
     * Responses from other hosts are ignored once the loading bar is hidden. A body that starts
     * with { and ends with } is parsed as a Response: code 1 goes to onResponseSuccess, and a null
     * or any other code goes to onRequestFailed. Any other body becomes a Response with code 404.
     */
    override fun onResponse(request: THZRequest, response: THZResponse) {
        super.onResponse(request, response)
        dismissLoadingBar()
        if (!request.host.equals(HostContext.HTTP_HOST, true)) return //主机频道不一致,不处理
        //是否是JOSN格式的返回
        if (response.result.startsWith("{") && response.result.endsWith("}")) {
            val rep = Gson().fromJson(response.result, Response::class.java)
            // The check runs only after parsing, so a response that arrives after the activity is
            // destroyed is dropped before any subclass or toast handling.
            if (interceptByDestroy(request, rep)) return
            if (rep.code == null || rep.code != 1) {
                onRequestFailed(request, rep)
            } else {
                onResponseSuccess(request, rep)
            }
        } else {
            val rep = Response()
            rep.code = 404
            rep.msg = "请求异常"
            onRequestFailed(request, rep)
        }
    }

    /**
     * 公共请求失败处理
     * @param request
     * @param rep
     */
    protected fun onRequestFailed(request: THZRequest, rep: Response) {
        // These codes show the message, log the user out, open the login screen and post
        // MainTabBean(0). Only 1003 also counts a token event keyed by the request api. Any other
        // code counts a service-failure event with url and code, then shows the message.
        if (rep.code == 996 || rep.code == 997 || rep.code == 999 || rep.code == 1003 || rep.code == 1004 || rep.code == 1028) {//需要重新登录,1003token过期
            ToastUtils.showShort(rep.msg);
            if (rep.code == 1003) {
                //统计 token失效
                val map = HashMap<String, String>(1);
                map["url"] = request.api()
                ProjectEventPostUtils.onCountEvent(context, ProjectEventPostUtils.EVENT_ID_TOKEN_FEILD, map)
            }
            UserManager.logout();
            ActivityHelper.openLoginActivity(context)//跳转到登录页重新登录
            EventBus.getDefault().post(MainTabBean(0));
        } else {
            //统计
            val map = HashMap<String, String>(2);
            map["url"] = request.api();
            map["code"] = rep.code.toString()
            ProjectEventPostUtils.onCountEvent(context, ProjectEventPostUtils.EVENT_SERVICE_FAILED, map)

            ToastUtils.showShort(rep.msg);//显示错误消息
        }
        // This check is separate from the branch above, so a 697 response gets the generic toast
        // first. rep.data is decoded as a JSON string; if decoding fails, the error goes to Bugly
        // with the code, message and raw data, and the tip is shown with null.
        if (rep.code != null && rep.code == 697) {//697:支付密码输错,需要重置密码
            var data: String?;
            try {
                data = Gson().fromJson(rep.data, String::class.java);
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + rep.code + ",msg:" + rep.msg + ",eMessage:" + e.message + ",data:" + rep.data, e))
                e.printStackTrace();
                data = null;
            }
            showPayPwdErrorTip(data);
        }
    }

    /**
     * 请求成功返回
     * @param request
     * @param rep
     */
    abstract protected fun onResponseSuccess(request: THZRequest, rep: Response)

    /**
     * 检查是否关闭了当前页面,并拦截请求后的数据处理, 例如:页面被销毁
     *
     * @param request
     * @param response
     * @return
     */
    protected fun interceptByDestroy(request: THZRequest, response: Response): Boolean {
        // Below API 17 the whole condition is false, so this returns false there even when there
        // is no activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (activity == null || activity!!.isDestroyed)) {
            return true
        }
        return false
    }

    /**
     * 支付结果
     * @param payResult 支付结果
     * PAY_SUCCESS 支付成功
     * UN_PAY 支付结果未知
     */
    protected abstract fun payResult(payResult: Int)

    /**
     * 支付密码输错,需要重置密码
     * @param data 消息提示
     */
    protected abstract fun showPayPwdErrorTip(data: String?)

    /**
     * Null or empty messages show nothing; otherwise 0 is passed as the second argument to
     * ToastUtils.showLong.
     */
    fun showMsg(msg: String?) {
        showMsg(msg, 0);
    }

    private fun showMsg(msg: String?, resourceId: Int) {
        if (!TextUtils.isEmpty(msg)) ToastUtils.showLong("$msg", resourceId)
    }

    /**
     * Open so subclasses can supply their own progress UI; the base version does nothing when the
     * bar was never inflated.
     */
    protected open fun showLoadingBar() {
        loadingBar?.setVisibleOrGone(true)
    }

    protected open fun dismissLoadingBar() {
        loadingBar?.setVisibleOrGone(false)
    }

    /**
     * 支付宝支付开启线程
     * @param orderInfo 订单信息
     */
    protected fun startAlipay(orderInfo: String) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the
        // result map is sent to mHandler.
        val payRunnable = Runnable {
            val alipay = PayTask(mActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = android.os.Message()
            msg.what = PAY_SUCCESS
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Under EventBus's default thread mode this is delivered on the posting thread, and only while
     * the fragment is registered; the event's value is passed to payResult unchanged.
     */
    @Subscribe
    fun wechatPayEvent(wechatPayEvent: WechatPayEvent) {
        payResult(wechatPayEvent.payResult)
    }

    /**
     * Any UpdateSeckillOrderEvent makes the subclass reload its order list, whatever the event
     * holds.
     */
    @Subscribe
    fun updateSeckillOrder(updateSeckillOrder: UpdateSeckillOrderEvent) {
        updateOrderList()
    }

    protected abstract fun updateOrderList()

    /**
     * msgApi is set in onViewCreated, so this must not run before it. Without the WeChat app this
     * reports UN_PAY at once; otherwise the server order fields are copied into an MD5-signed
     * PayReq and sent, and the outcome arrives later through wechatPayEvent.
     */
    protected fun startWechatPay(weChatOrder:OrderPayByWeChatRespond){
        if (!msgApi.isWXAppInstalled) {
            showMsg("您还未安装微信客户端")
            payResult(UN_PAY)
            return
        }
        val req = PayReq().apply {
            appId = weChatOrder.appid
            partnerId = weChatOrder.partnerid
            prepayId = weChatOrder.prepayid
            packageValue = weChatOrder.getPackage()
            nonceStr = weChatOrder.noncestr
            timeStamp = weChatOrder.timestamp
            sign = weChatOrder.sign
            signType = "MD5"
        }
        msgApi.sendReq(req)
    }

    /**
     * This balances the register call in onViewCreated; events posted after this point no longer
     * reach payResult or updateOrderList.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        /*退订eventbus*/
        EventBus.getDefault().unregister(this)
    }
}
