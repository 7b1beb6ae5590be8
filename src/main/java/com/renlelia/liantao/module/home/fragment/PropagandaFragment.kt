/*
 * Shows a paged list of promotional items and lets the user copy an item's text or share its
 * images. Pages come from "/peculiar/list" and are handed to the adapter through handleDatas, with
 * mPage tracking the current page. Tapping an item's share count puts that item into the share
 * dialog's mAny and shows the dialog, and the dialog callback reads the item back from there. A
 * share downloads the picture, passes the file to WeChat or QQ, performs task "2" and calls
 * "/peculiar/update". A successful update response reloads the list from page 1.
 */
package com.renlelia.liantao.module.home.fragment

import android.app.Dialog
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.QQApi
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.home.SysThzPeculiarBean
import com.renlelia.liantao.business.util.checkLogin
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.downloadRemoteImage
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.RecyclerBindHelper
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.classroom.ShareDialog
import com.renlelia.liantao.module.home.viewmodel.TaskViewModel
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.network.THZRequest
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

import kotlinx.android.synthetic.main.view_refresh_recyclerview_top.view.*

class PropagandaFragment : THZBaseFragment() {

    companion object {
        /**
         * Argument key: newInstance writes the type under it, and onViewCreated reads it back into
         * mCid.
         */
        private const val KEY_TYPE = "Type"

        fun newInstance(type: String): Fragment {
            val bundle = Bundle()
            bundle.putString(KEY_TYPE, type)
            val fragment = PropagandaFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var taskViewModel: TaskViewModel
    private var mAdapter: HotAndPropagandaAdapter? = null

    // Set to 1 by refresh and incremented by the load-more listener, and passed to handleDatas
    // along with each parsed page.
    private var mPage = 1
    // Holds the type argument, or an empty string when the fragment was created without one.
    private var mCid: String? = null
    // Built in onViewCreated only when a context exists; its mAny carries the item the user chose
    // to share.
    private var mShareDialog: ShareDialog? = null
    override fun getContentViewRecsId(): Int = R.layout.view_refresh_recyclerview_top

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        taskViewModel = ViewModelProviders.of(this).get(TaskViewModel::class.java)
        mShareDialog = context?.let { ShareDialog(it) }
        mShareDialog?.setShareDialogCallBack(object : ShareDialog.ShareDialogCallBack {
            override fun shareDialogCallBack(dialog: Dialog, onClick: Int) {
                // The cast depends on the tvShareCount click having stored a SysThzPeculiarBean in
                // mAny before show() was called.
                val bean = mShareDialog?.mAny as SysThzPeculiarBean
                mOnClick = onClick
                when (onClick) {
                    ShareDialog.CLICK_SAVE -> {
                        saveImg()
                    }
                    ShareDialog.CLICK_WX_FRIEND -> {
                        // Scene 0 and 1 go to WeiXinApi, and QQ buttons pass the same values as
                        // way; the id is kept so the share can be reported afterwards.
                        shareImgToWx(0, bean.picUrl, bean.id)
                    }
                    ShareDialog.CLICK_WX_CIRCLE -> {
                        shareImgToWx(1, bean.picUrl, bean.id)
                    }
                    ShareDialog.CLICK_QQ_FRIEND -> {
                        shareImgToQQ(0, bean.picUrl, bean.id)
                    }

                    ShareDialog.CLICK_QQ_CIRCLE -> {
                        shareImgToQQ(1, bean.picUrl, bean.id)
                    }
                }
            }
        })
        initRecyclerView()
        // Uses the recycler view, so initRecyclerView must have attached the adapter first.
        RecyclerBindHelper.onBind(
            this.view!!.recyclerView, this.view!!.ivScrollTop
        )
        // Falls back to an empty string when the type argument is missing.
        this.getStringExtra(KEY_TYPE)?.run {
            mCid = this
        } ?: run {
            mCid = ""
        }

        this.view!!.refreshLayout.setOnRefreshListener {
            refresh()
        }

        // Loads the first list page and then requests "/peculiar/gladimage" separately.
        refresh()
        getImage()
    }

    private var mOnClick = -1

    // Resetting the page first lets both pull-to-refresh and the post-share reload start again
    // from page 1.
    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }

    private fun loadData(page: Int) {
        val request = buildRequest("/peculiar/list")
        request.addParam("page", page.toString())
        request.addParam("types", "2")
        request.executeGetRequest()
    }

    private fun getImage() {
        buildRequest("/peculiar/gladimage").executeGetRequest()
    }

    // Chooses a branch by the request path, so the list, image and update responses all share this
    // one handler.
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        when {
            request.matchGet("/peculiar/list") -> {
                val resultType = object : TypeToken<ListBean<SysThzPeculiarBean>>() {}
                // The TypeToken keeps the generic type, so Gson can build
                // ListBean<SysThzPeculiarBean> and its list can be taken directly.
                val goodsList = Gson().fromJson<ListBean<SysThzPeculiarBean>>(response.data, resultType.type).list
                // Cleared on every list response, including load-more pages, so the spinner stops
                // whichever load finished.
                view!!.refreshLayout.isRefreshing = false
                mAdapter?.handleDatas(goodsList, mPage)
            }
            request.matchGet("/peculiar/gladimage") -> {
                response.data
            }
            // The update only answers share reporting from performShareTask, so each successful
            // share reloads the list.
            request.matchGet("/peculiar/update") -> {
                refresh()
            }
        }
    }

    private fun initRecyclerView() {
        mAdapter = HotAndPropagandaAdapter()
        mAdapter?.isShowCopyContent = false
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvShareCount -> {
                    // The dialog setup runs inside checkLogin, and copying below is not wrapped
                    // the same way.
                    checkLogin {
                        mShareDialog?.mAny = adapter.getItem(position)
                        mShareDialog?.show()
                    }
                }
                R.id.tvCopyWords -> {
                    val bean = adapter.getItem(position) as SysThzPeculiarBean
                    ClipboardUtils.copyText(bean.text)
                    ToastUtils.showShort("复制成功")
                }
            }
        }
        // Each load-more request moves mPage forward before loading, so the next page number goes
        // to both loadData and handleDatas.
        mAdapter?.setOnLoadMoreListener({
            mPage++
            loadData(mPage)
        }, view!!.recyclerView)
        view!!.recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter?.isHeaderViewAsFlow = true
        view!!.recyclerView.adapter = mAdapter
    }

    private fun saveImg() {
        val bean = mShareDialog?.mAny as SysThzPeculiarBean
        saveImg(bean.pics)
    }

    // An empty image list shows a toast and stops, and after a download only a msg value of 2
    // shows the success toast.
    private fun saveImg(list: List<String>) {
        if (list.isEmpty()) {
            ToastUtils.showLong("暂无图片")
            return
        }
        context?.downloadRemoteImage(list) { _, _, msg ->
            if (msg == 2) {
                ToastUtils.showShort("保存成功")
            }
        }
    }

    // A blank URL stops here. After the download, msg 1 with a non-null file hands the file path
    // to WeChat and reports the share at once. Any other msg shows the failure toast.
    private fun shareImgToWx(scene: Int, url: String, id: String) {
        if (url.isBlank()) {
            ToastUtils.showLong("图片地址错误")
            return
        }
        context?.downloadRemoteImage(url) { _, file, msg ->
            if (msg == 1) {
                file?.let {

                    WeiXinApi.wxImgShare(scene, it.absolutePath)
                    taskViewModel.performTask("2")
                    performShareTask(id)
                }
            } else {
                ToastUtils.showShort("分享失败")
            }
        }
    }

    private fun shareImgToQQ(way: Int, url: String, id: String) {
        if (url.isBlank()) {
            ToastUtils.showLong("图片地址错误")
            return
        }

        context?.downloadRemoteImage(url) { _, file, msg ->
            if (msg == 1) {
                activity?.let { activity ->
                    file?.let {
                        // Unlike WeChat, the share is reported only in onComplete, so a cancel or
                        // an error records nothing.
                        QQApi.qqImgShare(activity, way, it.absolutePath, object : IUiListener {
                            override fun onComplete(response: Any?) {
                                taskViewModel.performTask("2")
                                performShareTask(id)
                            }

                            override fun onCancel() {

                            }

                            override fun onError(uiError: UiError?) {
                            }
                        })
                    }

                }
            } else {
                ToastUtils.showShort("分享失败")
            }
        }
    }

    // Sends the item id to "/peculiar/update", and its success branch in onResponseSuccess calls
    // refresh.
    fun performShareTask(id: String) {
        val request = buildRequest("/peculiar/update")
        request.addParam("id", id)
        request.executeGetRequest()
    }
}
