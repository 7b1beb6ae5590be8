/*
 * Shows the store page layout and makes the status bar translucent with dark content whenever the
 * fragment becomes visible to the user. Its response handler reacts only to the POST
 * /api/activity/link/getActivityLink, parsing the data into a HomeActivityBean and reporting any
 * parse error to Bugly with the response details. setUserVisibleHint drives the status bar
 * styling, so the styling runs each time the visibility hint is set.
 */
package com.renlelia.liantao.module.home.fragment

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.home.HomeActivityBean
import com.renlelia.liantao.business.model.store.StoreInfoResponse
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.QMUIStatusBarHelper

/**
 * 门店页面
 *
 */
class KingKongFragment : THZBaseFragment() {
    lateinit var datas: List<StoreInfoResponse>


    override fun getContentViewRecsId(): Int {
        return R.layout.fragment_lt_store
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getData(true)
    }


    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchPost("/api/activity/link/getActivityLink")) {
            // On a parse exception, a default-constructed HomeActivityBean is used instead, which
            // needs that class to have a no-argument constructor.
            val data: HomeActivityBean = try {
                Gson().fromJson(
                    response.data, HomeActivityBean::class.java
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308) // 设置场景标识
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data,
                        e
                    )
                )
                e.printStackTrace()
                HomeActivityBean::class.java.newInstance()
            }

        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        setStatusBarDarkMode()
    }

    private fun setStatusBarDarkMode() {
        // The visibility hint can be set before the fragment is attached, so isAdded is checked
        // first to keep requireActivity() from throwing.
        if (userVisibleHint && isAdded && requireActivity() != null) {
            QMUIStatusBarHelper.translucent(requireActivity())
            QMUIStatusBarHelper.setStatusBarDarkMode(requireActivity())
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    // Nothing is loaded here yet
    private fun getData(isShowDialog: Boolean) {
    }

}
