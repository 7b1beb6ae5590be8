/*
 * Shows a five-column grid of home icons, built from a KingKongBean that travels as JSON in the
 * fragment arguments. A tapped icon is handed to HomeFeatureIconUtils.iconAreaClick together with
 * a callback that requests "/kingKong/getLink" for that item. The success handler reads the
 * response data as a URL string and opens it in a web view. The failure and error handlers both
 * dismiss the loading view after the base handling.
 */
package com.renlelia.liantao.module.home.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.home.HomeLinksBean
import com.renlelia.liantao.business.model.home.KingKongBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.HomeFeatureIconUtils
import com.renlelia.liantao.business.util.ProgressUtil
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.home.adapter.FeaturedIconItemAdapter
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.home_feature_icon_area.view.*
import com.renlelia.liantao.module.WebViewActivity

/**
 * 自定义广告位（动态icon）
 * */
class DynamicIconFragment : THZBaseFragment() {
    companion object {
        const val DYNAMIC_ICON = "dynamic_icon"
        /**
         * The bean is stored as a JSON string under DYNAMIC_ICON so it fits in the argument
         * Bundle, and kingKongBean decodes it back.
         */
        fun newInstance(bean: KingKongBean): DynamicIconFragment {
            val fragment = DynamicIconFragment()
            val bundle = Bundle()
            bundle.putString(DYNAMIC_ICON, Gson().toJson(bean))
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Decoded once, on first access, so later argument changes are not seen; with no stored string
     * the result is null and no adapter is attached.
     */
    private val kingKongBean: KingKongBean? by lazy {
        Gson().fromJson(arguments?.getString(DYNAMIC_ICON), KingKongBean::class.java)
    }

    override fun getContentViewRecsId() = R.layout.home_feature_icon_area

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化 recyclerView
        val gridLayoutManager = GridLayoutManager(mActivity, 5, GridLayoutManager.VERTICAL, false)
        // The layout manager is set even when the bean is null, which leaves an empty grid.
        this.view!!.recyclerView.layoutManager = gridLayoutManager
        // 设置适配器
        kingKongBean?.also {
            val adapter = FeaturedIconItemAdapter(mActivity) {
                // Here it is the tapped item, shadowing the bean; the inner it passed to
                // requestKingKongGetLink is whatever iconAreaClick hands back.
                HomeFeatureIconUtils.iconAreaClick(requireActivity(), it) {
                    requestKingKongGetLink(it)
                }
            }
            this.view!!.recyclerView.adapter = adapter
            adapter.setNewData(it.homeLinks)
        }
    }

    /**
     * 获取图标跳转链接
     */
    internal fun requestKingKongGetLink(data: HomeLinksBean) {
        val request = buildRequest("/kingKong/getLink")
        // The server expects the brand id under the key typeId.
        request.addParam("typeId", data.brandId.toString())
        request.addParam("categoryId", data.categoryId.toString())
        request.addParam("apiType", data.apiType.toString())
        request.executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        // 获取链接成功后打开网页
        if (request.matchGet("/kingKong/getLink")) {
            val url: String? = try {
                // The data is expected to be a JSON string literal; a JSON null yields a null url,
                // which is still passed on.
                Gson().fromJson(response.data, String::class.java)
            } catch (exception: Exception) {
                // Tags the crash scene before the parse failure is posted with the response code,
                // message and raw data.
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${exception.message},data:${response.data}",
                        exception
                    )
                )
                exception.printStackTrace()
                // Parse failure returns here, so the web view below is not opened after the
                // error is reported.
                return
            }
            ActivityHelper.startWebViewActivity(activity, WebViewActivity.ACTION_URL, null, null, url)
        }
    }

    /**
     * 请求失败时调用
     *
     * @param request 失败的请求
     * @param rep     响应
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        // Clears any loading indicator so a failed link request does not leave it on screen.
        ProgressUtil.dismissLoadingView()
    }

    /**
     * 请求出错时调用
     *
     * @param request THZRequest
     * @param e       Exception
     */
    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        ProgressUtil.dismissLoadingView()
    }
}
