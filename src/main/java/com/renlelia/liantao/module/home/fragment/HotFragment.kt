/*
 * Shows a paged list of SysThzPeculiarBean items from "/peculiar/list", with a header image taken
 * from the "/home/user/ad" response, and lets the user copy an item's text, open its goods detail,
 * or save and share its pictures. Requests are only sent here; every reply comes back through
 * onResponseSuccess, which branches on the request path. Each parsed list reply triggers an ad
 * request. A counted share posts "/peculiar/update", and that reply refreshes back to page 1. The
 * share dialog carries the item being shared in mAny, set before show() and read back by its
 * callback and by saveImg.
 */
package com.renlelia.liantao.module.home.fragment

import android.app.Dialog
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.QQApi
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.home.HomeAdBean
import com.renlelia.liantao.business.model.home.SysThzPeculiarBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.RecyclerBindHelper
import com.renlelia.liantao.business.util.checkLogin
import com.renlelia.liantao.business.util.downloadRemoteImage
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.openAd
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.classroom.ShareDialog
import com.renlelia.liantao.module.home.viewmodel.TaskViewModel
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.loadImage
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.view_refresh_recyclerview_top.*

import java.io.File
import java.util.ArrayList

class HotFragment : THZBaseFragment() {

    companion object {
        /**
         * The type is stored under KEY_TYPE and read back into mCid in onViewCreated.
         */
        fun newInstance(type: String): Fragment {
            val args = Bundle()
            args.putString(KEY_TYPE, type)
            val fragment = HotFragment()
            fragment.arguments = args
            return fragment
        }

        private const val KEY_TYPE = "Type"
    }

    private lateinit var mCid: String
    /**
     * The page number is 1-based. The load-more listener raises it before requesting, and refresh
     * resets it. It is passed to handleDatas with each list, so it must match the page of the
     * reply being handled.
     */
    private var mPage: Int = 1
    private var mAdapter: HotAndPropagandaAdapter? = null
    internal lateinit var taskViewModel: TaskViewModel
    internal var mShareDialog: ShareDialog? = null
    private var mHeadView: View? = null
    /**
     * Records the last option picked in the share dialog; it stays -1 until one is picked.
     */
    private var mOnClick = -1

    override fun getContentViewRecsId(): Int {
        return R.layout.view_refresh_recyclerview_top
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        taskViewModel = ViewModelProviders.of(this).get(TaskViewModel::class.java)

        // 初始化分享对话框
        context?.let {
            mShareDialog = ShareDialog(it)
            mShareDialog?.setShareDialogCallBack(object : ShareDialog.ShareDialogCallBack {
                override fun shareDialogCallBack(dialog: Dialog, onClick: Int) {
                    // Assumes the tvShareCount click stored a SysThzPeculiarBean in mAny before
                    // show(); any other type throws ClassCastException here.
                    val bean = mShareDialog?.mAny as SysThzPeculiarBean
                    mOnClick = onClick
                    when (onClick) {
                        ShareDialog.CLICK_SAVE -> saveImg()
                        // The first argument is 0 for the friend options and 1 for the circle
                        // options, and it is passed on to WeiXinApi or QQApi.
                        ShareDialog.CLICK_WX_FRIEND -> shareImgToWx(0, bean.picUrl, bean.id)
                        ShareDialog.CLICK_WX_CIRCLE -> shareImgToWx(1, bean.picUrl, bean.id)
                        ShareDialog.CLICK_QQ_FRIEND -> shareImgToQQ(0, bean.picUrl, bean.id)
                        ShareDialog.CLICK_QQ_CIRCLE -> shareImgToQQ(1, bean.picUrl, bean.id)
                    }
                }
            })
        }
        // The adapter and header view must exist before the first reply arrives, because the list
        // and ad branches write into them.
        initRecyclerView()
        RecyclerBindHelper.onBind(recyclerView, ivScrollTop)

        // Falls back to an empty string when no argument was supplied.
        mCid = getStringExtra(KEY_TYPE) ?: ""
        refreshLayout.setOnRefreshListener { refresh() }
        refresh()
        getImage()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/peculiar/list")) {
            // The anonymous TypeToken keeps the generic argument, so Gson builds
            // SysThzPeculiarBean items rather than maps. This parse has no try, so a malformed
            // body throws out of this method.
            val listGsonBean = Gson().fromJson<ListBean<SysThzPeculiarBean>>(
                    response.data,
                    object : TypeToken<ListBean<SysThzPeculiarBean>>() {

                    }.type)
            val list = listGsonBean.list
            // Stops the pull-to-refresh spinner for both refreshes and load-more pages.
            refreshLayout.isRefreshing = false
            mAdapter?.let { adapter ->
                adapter.handleDatas(list, mPage)
            }
            // The ad is re-requested after every list page, including load-more pages, so the
            // header image is reloaded each time.
            getCentralAD()
        } else if (request.matchGet("/peculiar/gladimage")) {
            // On a parse failure, the error and the raw response are reported to Bugly under a
            // scene tag, and a blank bean built by reflection is used instead.
            val parse = try {
                Gson().fromJson(response.data, SysThzPeculiarBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                SysThzPeculiarBean::class.java.newInstance()
            }
        } else if (request.matchGet("/peculiar/update")) {
            // After a share has been counted on the server, the list reloads from page 1 so the
            // new counts show.
            refresh()
        } else if (request.matchGet("/home/user/ad")) {
            val arrayListBean = try {
                // On failure the error is reported and an empty list is used, so the code below
                // still runs.
                Gson().fromJson<List<HomeAdBean>>(response.data, ParameterizedTypeImpl(HomeAdBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                ArrayList<HomeAdBean>()
            }
            // 页面中央广告位
            val firstAd = arrayListBean.firstOrNull()
            // Only the first ad is shown. With an empty list, firstAd is null, so loadImage gets
            // null and the tag is null, which makes the click do nothing.
            mHeadView?.let { baner ->
                baner.findViewById<ImageView>(R.id.imageView)?.let {
                    it.loadImage(firstAd?.adCode)
                    // The click handler reads the ad back from the tag rather than capturing it,
                    // so it always opens the ad bound most recently. A missing or wrong-typed tag
                    // returns early.
                    it.setTag(R.id.TAG1, firstAd)
                    it.setOnClickListener {
                        val ad = it.getTag(R.id.TAG1) as? HomeAdBean ?: return@setOnClickListener
                        openAd(requireActivity(), ad)
                    }
                }
            }
        }
    }

    private fun initRecyclerView() {
        mAdapter = HotAndPropagandaAdapter()
        // Sharing is gated by checkLogin. The tapped item goes into the dialog's mAny so the
        // dialog callback and saveImg can read it back.
        mAdapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvShareCount -> {
                    checkLogin {
                        mShareDialog?.mAny = adapter.getItem(position)
                        mShareDialog?.show()
                    }
                }
                R.id.tvCopy -> {
                    val item = adapter.getItem(position) as SysThzPeculiarBean
                    ClipboardUtils.copyText(item.text)
                    ToastUtils.showShort("复制成功")
                }
            }
        })
        mAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as SysThzPeculiarBean
            ActivityHelper.openGoodsDetailActivity(context, item.ids)
        })
        // The pre-increment sends the next page, e.g. mPage 1 becomes 2 and page 2 is requested.
        mAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            loadData(++mPage)
        }, recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Inflated against recyclerView for its layout params but not attached to it; the adapter
        // adds it as the header instead.
        mHeadView = LayoutInflater.from(context).inflate(R.layout.home_hot_head_view, recyclerView, false)
        mAdapter?.addHeaderView(mHeadView)
        mAdapter?.setHeaderViewAsFlow(true)
        recyclerView.adapter = mAdapter
    }

    private fun saveImg() {
        val bean = mShareDialog?.mAny as SysThzPeculiarBean
        // Items with no pictures get a toast, and no download is started.
        if (bean.pics.isEmpty()) {
            ToastUtils.showLong("暂无图片")
            return
        }
        context?.downloadRemoteImage(bean.pics) { _: String, _: File?, status: Int ->
            if (status == 2) {
                ToastUtils.showShort("保存成功")
            }
        }
    }

    private fun shareImgToWx(scene: Int, url: String, id: String) {
        if (url.isBlank()) {
            ToastUtils.showLong("图片地址错误")
            return
        }
        context?.downloadRemoteImage(url.getUrls()) { _: String, file: File?, status: Int ->
            if (status == 1) {
                file?.let { imageFile -> WeiXinApi.wxImgShare(scene, imageFile.absolutePath) }
                taskViewModel.performTask("2")
                performShareTask(id)
            } else {
                ToastUtils.showShort("分享失败")
            }
        }
    }

    /**
     * A string containing "[" is parsed as a JSON array of strings, e.g. ["a.jpg","b.jpg"] becomes
     * two URLs; otherwise "a.jpg" becomes a one-element list. Malformed JSON containing "[" makes
     * Gson throw.
     */
    private fun String.getUrls(): List<String> {
        return if (this.contains("[")) {
            Gson().fromJson<JsonArray>(this, JsonArray::class.java).map { it.asString }
        } else {
            listOf(this)
        }
    }

    private fun shareImgToQQ(way: Int, url: String, id: String) {
        if (url.isBlank()) {
            ToastUtils.showLong("图片地址错误")
            return
        }
        context?.downloadRemoteImage(url.getUrls()) { _: String, file: File?, status: Int ->
            if (status == 1) {
                // If the fragment has no activity, or the download gave no file, nothing is shared
                // and no toast appears.
                activity?.let { hostActivity ->
                    if (file != null) {
                        QQApi.qqImgShare(hostActivity, way, file.absolutePath, object : IUiListener {
                            override fun onComplete(p0: Any?) {
                                taskViewModel.performTask("2")
                                performShareTask(id)
                            }

                            // Cancel and error leave the share uncounted and show no message.
                            override fun onCancel() {

                            }

                            override fun onError(p0: UiError?) {
                            }
                        })
                    }
                }
            } else {
                ToastUtils.showShort("分享失败")
            }
        }
    }

    /**
     * The reply to this request is handled in onResponseSuccess, which refreshes the list.
     */
    internal fun performShareTask(id: String) {
        val request = buildRequest("/peculiar/update")
        request.addParam("id", id)
        request.executeGetRequest()
    }

    /**
     * Resets to page 1 so handleDatas receives page 1 with the new list.
     */
    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }


    private fun loadData(page: Int) {
        val request = buildRequest("/peculiar/list")
        request.addParam("page", page.toString())
        // The list is always requested with types fixed at "1".
        request.addParam("types", "1")
        request.executeGetRequest()
    }

    private fun getImage() {
        buildRequest("/peculiar/gladimage")
                .executeGetRequest()
    }

    private fun getCentralAD() {
        val request = buildRequest("/home/user/ad")
        request.addParam("addressType", "5")
        request.executeGetRequest()
    }
}
