/*
 * Shows the app's version name and asks the server about the current release, so the user can
 * check for and open a newer build. onCreate wires the listeners and sends the GET request.
 * onResponseSuccess parses the reply with Gson into AppInfoBean, reports any parse failure to
 * CrashReport and substitutes a default bean, then passes it to showData. showData picks the label
 * for tvCheck and, only when a newer build exists, stores the bean as tvCheck's tag for the click
 * handler to read.
 */
package com.renlelia.liantao.module.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.BuildConfig
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.AppInfoBean
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.UpdateUtils
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.about_activity.*

class AboutActivity : THZBaseActivity() {
    // Internal rather than private so that AboutClickCounter can increment it.
    internal var clickNum = 0
    private var count = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_activity)
        initToolbar("关于我们")

        //设置状态栏字体颜色为黑色
        BarUtils.setStatusBarLightMode(this,true)

        tvVersion.text = BuildConfig.VERSION_NAME
        tvCheck.setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The label is set by showData. Until a response arrives the text falls
                    // through to the else branch, where the tag is still null, so nothing happens.
                    if((v as TextView).text == "最新版本"){
                        ToastUtils.showShort("已经是最新版本");
                    }else{
                        // The tag is set only in showData's newer-version branch, so a non-null
                        // value here always carries the download url.
                        val info = tvCheck.getTag(R.id.TAG1) as AppInfoBean?
                        if (info != null) {
                            val intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            intent.data = Uri.parse(info.url)

                            v.context.startActivity(intent)
                        }
                    }

                }

            }
        )
        ivLogo.setOnLongClickListener(
            object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    // Returning false leaves the long press unconsumed.
                    return false
                }
            }
        )
        tvVersion.setOnClickListener(UpdateCheckClickListener)
        request()

    }

    private fun request() {
        val request = buildRequest("/help/renlelia/info")
        request.addParam("appType", "1")
        request.executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/help/renlelia/info")) {
            val bean = try {
                Gson().fromJson(response.data, AppInfoBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                e.printStackTrace()
                // The fallback is built reflectively, which needs AppInfoBean to have a public
                // no-argument constructor.
                AppInfoBean::class.java.newInstance()
            }
            showData(bean)
        }
    }

    private fun showData(bean: AppInfoBean) {
        // For example, VERSION_CODE 12 with versionNo "15" gives 12 >= 15, which is false, so the
        // label shows foreignVersion with the icon. With versionNo "12" it shows "最新版本".
        tvCheck.text = if (BuildConfig.VERSION_CODE >= bean.versionNo.toInt()) {
            tvCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            "最新版本"
        } else {
            tvCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mine_set_icon_black, 0)
            tvCheck.setTag(R.id.TAG1, bean)
            bean.foreignVersion
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the UpdateUtils.sendRequest call that UpdateCheckClickListener makes from
        // this screen.
        UpdateUtils.onDestroy()
    }
}
