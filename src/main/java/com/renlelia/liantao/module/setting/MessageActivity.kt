/*
 * Shows the message notification settings and lets the user change them. request() fetches the
 * on/off list on create and again on every resume. onResponseSuccess parses the list, and showData
 * sets the selected state of the three switch images. Tapping the earnings or fans switch sends
 * the opposite state to the toggle endpoint. The switch is not flipped locally: a successful
 * toggle triggers a refetch, so the screen always reflects what the server returned.
 */
package com.renlelia.liantao.module.setting

import android.os.Bundle
import android.support.v4.app.NotificationManagerCompat
import android.widget.ImageView
import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.msg.MessageConfigBean
import com.renlelia.liantao.business.util.NotificationUtils
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest

class MessageActivity : THZBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity_message)
        initToolbar("消息设置")
        BarUtils.setStatusBarLightMode(this, true)

        // The onResume refetch also refreshes the master switch after the user returns, for
        // example from the system notification settings.
        request()

        findViewById<ImageView>(R.id.sbMessageAll).setOnClickListener {
            //消息总开关
            NotificationUtils.requestPermission(this, 233)
        }

        // Selected means on, so tapping a switch that is on sends "0" and tapping one that is off
        // sends "1".
        findViewById<ImageView>(R.id.sbEarnings).setOnClickListener {
            //收益通知开关
            requestSetting("2", if (it.isSelected) "0" else "1")
        }

        findViewById<ImageView>(R.id.sbFans).setOnClickListener {
            //粉丝通知开关
            requestSetting("3", if (it.isSelected) "0" else "1")
        }
    }

    override fun onResume() {
        super.onResume()
        request()
    }

    private fun showData(data: List<MessageConfigBean>) {
        // The master switch reflects the system notification permission, not the server list.
        findViewById<ImageView>(R.id.sbMessageAll).isSelected =
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        // A missing entry makes find return null, so the comparison is false and the switch shows
        // off; for example, [{configInfo:2,status:1}] turns earnings on and fans off.
        findViewById<ImageView>(R.id.sbEarnings).isSelected = data.find { it.configInfo == 2 }?.status == 1
        findViewById<ImageView>(R.id.sbFans).isSelected = data.find { it.configInfo == 3 }?.status == 1
    }

    private fun request() {
        val request = buildRequest("/message/on_off/info")
        request.executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        if (request.matchGet("/message/on_off/info")) {
            val typeToken = ParameterizedTypeImpl(MessageConfigBean::class.java)

            // On a parse failure the response code, msg and data are reported to Bugly, and an
            // empty list is used so the earnings and fans switches show off.
            val result: List<MessageConfigBean> = try {
                val item = Gson().fromJson<List<MessageConfigBean>>(response.data, typeToken)
                item
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:" + response.code +
                                ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e
                    )
                )
                e.printStackTrace()
                arrayListOf()
            }
            showData(result)

        } else if (request.matchGet("/message/message/on_off")) {
            // A successful toggle reloads the list so the switches show the stored state.
            request()
        }
    }

    /**
     * type is the configInfo code that showData matches ("2" earnings, "3" fans); status "1" means
     * on.
     */
    private fun requestSetting(type: String, status: String) {
        val request = buildRequest("/message/message/on_off")
        request.addParam("configInfo", type)
        request.addParam("status", status)
        request.executeGetRequest()

    }

}
