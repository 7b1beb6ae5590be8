/*
 * Drives the Taobao and activity-link flows: public entry points build GET or POST requests
 * against HTTP_HOST, and each request registers this same object as its listener. onResponse sends
 * each successful JSON reply to a branch chosen by method and path; the branch parses the data and
 * opens TaobaoWebViewActivity on the top activity. The activity-link flow chains two requests:
 * initHomeActivityLink shows a loading view and posts getActivityLink, whose success posts
 * activityTkl, whose success dismisses the view and opens the page. Response branches read their
 * parameters back from the request object, so the names set when building a request must match the
 * names read there.
 */
package com.renlelia.liantao.business.model.user

import android.util.Log
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.goods.ItemConfigBean
import com.renlelia.liantao.business.model.home.HomeActivityBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ProgressUtil
import com.renlelia.liantao.business.util.logd
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.goods.dialog.TaobaoAuthDialog
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.HostContext
import com.quanetra.common.network.THZRequest
import com.quanetra.common.network.THZRequestListener
import com.quanetra.common.network.THZResponse
import com.quanetra.common.network.impl.THZRequestImpl
import com.quanetra.common.utils.SystemApplicationUtil
import com.renlelia.liantao.business.config.WebAPI
import com.renlelia.liantao.module.TaobaoWebViewActivity
import java.net.URLEncoder

/**
 * Shared listener for every request built below; responses are routed by method and path. start
 * does nothing; an error or a failed answer on the activity-link chain closes its loading view.
 */
object TaobaoViewModel : THZRequestListener {
    override fun onStart(request: THZRequest?) {
    }

    /**
     * Errors on other requests are ignored; only the activity-link chain owns the loading view
     * shown in initHomeActivityLink.
     */
    override fun onError(request: THZRequest?, e: Exception?) {
        if (isActivityLinkRequest(request)) {
            ProgressUtil.dismissLoadingView()
        }
    }

    /**
     * True for either step of the activity-link chain; a null request never matches.
     */
    private fun isActivityLinkRequest(request: THZRequest?): Boolean {
        return request != null && (request.matchPost("/api/activity/link/getActivityLink")
                || request.matchPost("/api/activity/link/activityTkl"))
    }

    override fun onResponse(request: THZRequest, response: THZResponse) {
        // Responses from any other host are dropped without touching the loading view; the host
        // comparison ignores case.
        if (!request.getHost().equals(HostContext.HTTP_HOST, true)) {
            return
        }
        // Only a body shaped like a single JSON object is parsed; anything else, or a code other
        // than SUCCESSFUL_CODE, falls through to the failure handling below.
        if (response.getResult().startsWith("{") && response.getResult().endsWith("}")) {
            val rep = Gson().fromJson(response.getResult(), Response::class.java)
            if (rep.code != null && rep.code == WebAPI.SUCCESSFUL_CODE) {
                onResponseSuccess(request, rep)
                return
            }
        }
        // Failure path for non-JSON or unsuccessful replies: it closes the loading view if the
        // request was either chain step, so the screen is not left blocked.
        if (isActivityLinkRequest(request)) {
            ProgressUtil.dismissLoadingView()
        }
    }

    private fun onResponseSuccess(request: THZRequest, response: Response) {
        // Each branch matches both HTTP method and path; a successful response that matches no
        // branch is ignored.
        if (request.matchGet("/goods/11/yufu")) {
            // data is expected to be a JSON string holding the page URL; on a parse failure the
            // error goes to Bugly with code, msg and raw data, and a freshly constructed String is
            // used so the flow continues.
            val data: String = try {
                Gson().fromJson(response.data, String::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                String::class.java.newInstance()
            }
            // If the Taobao app is installed the URL opens with ACTION_TAOBAO_URL, otherwise it
            // opens as a plain ACTION_URL page.
            val installTaoBao = SystemApplicationUtil.isInstallTaoBao(ActivityUtils.getTopActivity())
            if (installTaoBao) {
                ActivityHelper.startTaobaoWebViewActivity(
                    ActivityUtils.getTopActivity(),
                    TaobaoWebViewActivity.ACTION_TAOBAO_URL,
                    "",
                    "",
                    data,
                    null
                )
            } else {
                ActivityHelper.startTaobaoWebViewActivity(
                    ActivityUtils.getTopActivity(),
                    TaobaoWebViewActivity.ACTION_URL,
                    "",
                    "",
                    data,
                    null
                )
            }
        } else if (request.matchGet("/goods/nianhuo/tmall")) {
            // Same parse-and-report fallback as above, but for an ItemConfigBean whose h5Url is
            // opened as a plain page.
            val data: ItemConfigBean = try {
                Gson().fromJson(response.data, ItemConfigBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                ItemConfigBean::class.java.newInstance()
            }
            val topActivity = ActivityUtils.getTopActivity()
            ActivityHelper.startTaobaoWebViewActivity(
                    topActivity,
                    TaobaoWebViewActivity.ACTION_URL,
                    "",
                    "",
                    data.h5Url,
                    null
            )
        } else if (request.matchPost("/api/activity/link/activityTkl")) {
            // Last step of the chain, so the loading view shown in initHomeActivityLink is closed
            // here before anything else.
            ProgressUtil.dismissLoadingView()
            val data: String? = try {
                Gson().fromJson(response.data, String::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                String::class.java.newInstance()
            }
            // These values are the ones getHomeActivityTKL put on the request; they are read back
            // here, not carried in the response.
            val url = request.getParam("url")
            val text = request.getParam("text")
            val addressUrl = request.getParam("addressUrl")

            val h5Url = addressUrl + "?1=1&url=" + URLEncoder.encode(url.toString(), "UTF-8") + "&kouling=" + URLEncoder.encode(data.toString(), "UTF-8")
            val topActivity = ActivityUtils.getTopActivity()
            // Unlike the other branches, this call passes the request's text in the third position
            // and the raw url as a seventh argument.
            ActivityHelper.startTaobaoWebViewActivity(
                    topActivity,
                    TaobaoWebViewActivity.ACTION_URL,
                    text,
                    null,
                    h5Url,
                    null,
                    url
            )


        } else if (request.matchPost("/api/activity/link/getActivityLink")) {
            // First step of the chain: only clickUrl is taken from the reply, and the loading view
            // stays open because the second request follows at once.
            val data: HomeActivityBean = try {
                Gson().fromJson(response.data, HomeActivityBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                HomeActivityBean::class.java.newInstance()
            }
            // These come from the getActivityLink request parameters and are forwarded, together
            // with clickUrl, into the activityTkl request.
            val title: String = request.getParam("title")
            val url: String = data.clickUrl
            val addressUrl: String = request.getParam("addressUrl")
            val activityId: String = request.getParam("activityId")
            getHomeActivityTKL(title, url, addressUrl, activityId)
        }
    }


    /**
     * The reply is handled in the /goods/11/yufu branch of onResponseSuccess.
     */
    fun requestYuFu() {
        val request = THZRequestImpl(HostContext.HTTP_HOST, "/goods/11/yufu", THZApplication.getInstance())
        request.setRequestListener(this)
        request.executeGetRequest()
    }

    /**
     * 请求天猫年货活动链接
     */
    fun requestNianHuoTmall(pid: String) {
        // The reply is handled in the /goods/nianhuo/tmall branch; pid is sent as
        // promotionSceneId.
        val request = THZRequestImpl(HostContext.HTTP_HOST, "/goods/nianhuo/tmall", THZApplication.getInstance())
        request.addParam("promotionSceneId", pid)
        request.setRequestListener(this)
        request.executeGetRequest()
    }

    /**
     * 获取淘宝分享链接地址
     */
    fun getHomeActivityTKL(text: String, url: String, addressUrl: String, activityId: String) {
        // The url, text and addressUrl parameter names must match the names the activityTkl branch
        // reads back; a direct caller shows no loading view, but dismissLoadingView still runs on
        // completion.
        val request = THZRequestImpl(HostContext.HTTP_HOST, "/api/activity/link/activityTkl", THZApplication.getInstance())
        request.addParam("activityId", activityId)
        request.addParam("text", text)
        request.addParam("url", url)
        request.addParam("addressUrl", addressUrl)
        request.setRequestListener(this)
        request.executePostRequest()
    }

    /**
     * 获取更多活动连接信息
     */
    private fun getHomeActivityLink(activityId: String, title: String, addressUrl: String) {
        // Parameter names must match those read back in the getActivityLink branch of
        // onResponseSuccess.
        val request = THZRequestImpl(HostContext.HTTP_HOST, "/api/activity/link/getActivityLink", THZApplication.getInstance())
        request.addParam("activityId", activityId)
        request.addParam("title", title)
        request.addParam("addressUrl", addressUrl)
        request.setRequestListener(this)
        request.executePostRequest()
    }

    /**
     * 更多活动商品
     */
    fun initHomeActivityLink(activityId: String, title: String, addressUrl: String) {
        // Three outcomes: a logged-out user gets the login screen; a user without a non-empty
        // relationId is asked to bind Taobao; otherwise the chain starts.
        if (UserManager.isLogin) {
            if (UserManager.getUser() != null
                    && UserManager.getUser()?.userBase?.relationId != null
                    && UserManager.getUser()?.userBase?.relationId?.isNotEmpty()!!) {
                // Shown before the request and closed by onError, by a failed reply to either
                // step, or by the activityTkl success branch.
                ProgressUtil.showLoadingView(ActivityUtils.getTopActivity())
                getHomeActivityLink(activityId, title, addressUrl)
            } else {
                showBindTaobaoDialog()
            }
        } else {
            ActivityHelper.openLoginActivity(ActivityUtils.getTopActivity())
        }
    }

    fun showBindTaobaoDialog() {
        val topActivity = ActivityUtils.getTopActivity()
        // The lambda, run from the dialog, shows the Alibc Taobao login; success leads to the
        // OAuth page and failure is only logged.
        TaobaoAuthDialog
                .showDialog(topActivity) {
                    //第三方绑定淘宝
                    AlibcLogin.getInstance().showLogin(object : AlibcLoginCallback {
                        override fun onSuccess(p0: Int, p1: String?, p2: String?) {
                            // Without an app token the OAuth page is not opened; the login screen
                            // is shown instead.
                            val accessToken = UserManager.getUser()?.token ?: ""
                            if (accessToken.isEmpty()) {
                                ActivityHelper.openLoginActivity(ActivityUtils.getTopActivity())
                                return
                            }
                            URLEncoder.encode(accessToken)
                            // Token-flow authorize URL whose redirect points back to the
                            // result_detail page on HTTP_HOST.
                            val h5Url = "https://oauth.taobao.com/authorize?response_type=token&redirect_uri=${HostContext.HTTP_HOST}/h5/app/result_detail/&client_id=YOUR_TAOBAO_APP_KEY&state=121&view=wap"
                            Log.d("TaoBaoAuthUrl", "$h5Url")
                            ActivityHelper.startTaobaoWebViewActivity(
                                    ActivityUtils.getTopActivity(),
                                    TaobaoWebViewActivity.ACTION_TAOBAO_URL,
                                    "获取授权",
                                    null,
                                    h5Url,
                                    null)
                        }

                        // The code and message are only logged; no dialog or retry follows.
                        override fun onFailure(p0: Int, p1: String?) {
                            logd("p0 $p0 p1 $p1")
                        }
                    })
                }
    }
}
