/*
 * Shows one banner entry's detail. The id passed in the launch intent is posted to the detail
 * endpoint. The reply's HTML content is rendered into a text view, and its main picture is loaded
 * into an image view. The first load shows a loading bar, while pull-to-refresh relies on the
 * swipe spinner instead. Every response callback clears both indicators before doing anything
 * else.
 */
package com.renlelia.liantao.module.store2.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.ImageView

import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.StreetBannerBean
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.loadImage
import com.quanetra.common.network.THZRequest
import com.zzhoujay.richtext.RichText

class LtStoreBannerInfoActivity : THZBaseActivity() {
    /**
     * Read under the same "id" key that start() writes through the ID constant.
     */
    private val id by lazy { getStringExtra("id") }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lt_store_banner_info)
        initToolbar("详情")
        getData(true)
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getData(false)
        }
    }

    private fun getData(isShow: Boolean) {
        if (isShow) showLoadingBar()
        buildRequest("/street/graphic/info/detail").addParam("id", id).executePostRequest()
    }

    /**
     * These handlers do not check which request failed, so any failed request hides both
     * indicators.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        dismissLoadingBar()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        if (request.matchPost("/street/graphic/info/detail")) {
            val bean: StreetBannerBean = try {
                Gson().fromJson(response.data, StreetBannerBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                StreetBannerBean::class.java.newInstance()
            }
            RichText.fromHtml(bean.content)
                    .into(findViewById(R.id.tvContent))
            // The same placeholder is shown both while loading and when loading fails.
            findViewById<ImageView>(R.id.iv).loadImage(bean.mainPic, R.drawable.goods_gd_placeholder, R.drawable.goods_gd_placeholder)
        }

    }

    companion object {
        const val ID = "id"
        fun start(ctx: Context, id: String) {
            ctx.startActivity(Intent(ctx, LtStoreBannerInfoActivity::class.java).putExtra(ID, id))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears what RichText holds for this activity once the activity is destroyed.
        RichText.clear(this)
    }
}
