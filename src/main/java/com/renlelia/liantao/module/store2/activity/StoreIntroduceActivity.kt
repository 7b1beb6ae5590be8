/*
 * Shows a store's detail images in a four-column grid and lets the user add, remove and submit
 * them. On create it reads the store id from the intent and fetches the current detail, and the
 * review state in the reply decides whether the grid is read-only and what the commit button does.
 * Images picked with Matisse are compressed with Luban one by one and uploaded, and each returned
 * URL is appended to mShowImg. On submit the list is joined with commas and posted to either the
 * add or the update endpoint. All network replies arrive through the base activity's response
 * callbacks, which dispatch on the request path.
 */
package com.renlelia.liantao.module.store2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.OrientationHelper

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.FileUrlBean
import com.renlelia.liantao.business.model.store.StoreIntroduceBean
import com.renlelia.liantao.business.util.FileUtil
import com.renlelia.liantao.business.util.Glide4Engine
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.store2.adapter.AddImageAdapter
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_store_introduce.*

import java.io.File

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Relies on THZBaseActivity to build requests and route their results back into the overridden
 * callbacks below.
 */
class StoreIntroduceActivity : THZBaseActivity() {

    /**
     * Taken from the KEY_STORE_ID extra and sent unchanged as "storeId" with both the fetch and
     * the submit requests.
     */
    private var mStoreId: String? = null

    private val mEditStoreIntroduceApi = "/lt/store/updateStoreDetail"
    private val mAddStoreIntroduceApi = "/lt/store/addStoreDetail"
    private val mStoreIntroduceApi = "/lt/store/getStoreDetail"
    private val mUploadFileApi = "/uploadFile"

    /**
     * Shared with the adapter by reference, so every change here must be followed by
     * notifyDataSetChanged for the grid to update.
     */
    private var mShowImg = ArrayList<String>()
    private val mGridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false)}

    /**
     * Lazy, so the adapter is first created in initView, after setContentView, and holds the same
     * list instance as mShowImg.
     */
    private val mAdapter: AddImageAdapter by lazy {
        AddImageAdapter(mShowImg, mGridLayoutManager)}

    /**
     * The fetch must follow initView, because its reply calls setMIsCanEdit and
     * notifyDataSetChanged on the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_introduce)
        initToolbar("门店介绍")
        BarUtils.setStatusBarLightMode(this, true)
        intent?.getStringExtra(KEY_STORE_ID)?.let {
            mStoreId = it
        }
        initView()
        getStoreIntroduce()
    }

    /**
     * The reply is handled in the matchGet branch of onResponseSuccess, which passes the parsed
     * bean to storeIntroduceSuccess.
     */
    private fun getStoreIntroduce() {
        buildRequest(mStoreIntroduceApi).apply {
            addParam("storeId", mStoreId)
        }.executeGetRequest()
    }

    private fun initView() {
        recyclerView.layoutManager = mGridLayoutManager
        recyclerView.adapter = mAdapter
        // The callback receives the position of the removed image, which indexes directly into
        // mShowImg.
        mAdapter.setOnDeleteListener {
            mShowImg.removeAt(it)
            mAdapter.notifyDataSetChanged()
        }
        mAdapter.setOnAddListener {
            // Blocks the picker once the limit of 9 images is reached.
            if (mShowImg.size >= maxSelectable) {
                ToastUtil.showToast(this, "最多上传9张图片")
                return@setOnAddListener
            }
            // The picker opens only after both storage and camera permissions are granted; a
            // rationale request asks again.
            PermissionUtils.permission("STORAGE", "CAMERA")
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        // The picker limit is the remaining room; with 3 images already shown,
                        // maxSelectable - 3 allows 6 more.
                        Matisse.from(mActivity)
                            .choose(MimeType.ofImage())
                            .capture(true)
                            .captureStrategy(CaptureStrategy(
                                true,
                                "com.renlelia.liantao.fileProvider"))
                            .countable(false)
                            .theme(R.style.Matisse_Dracula)
                            .maxSelectable(maxSelectable - mShowImg.size)
                            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(Glide4Engine())
                            .forResult(requestCode)
                    }

                    override fun onDenied() {
                        showWarnDialog(mActivity, "请打开读写手机存储和相机权限", "读写手机存储和相机")
                    }
                }).rationale { _, shouldRequest -> shouldRequest.again(true) }.request()
        }
    }

    /**
     * Upper bound on the number of images, used both for the add check and for the picker limit.
     */
    private var maxSelectable = 9
    /**
     * Matches the picker's forResult call with the result handled in onActivityResult.
     */
    private val requestCode = 689

    /**
     * Each selected URI is resolved to a file path and compressed and uploaded separately, so
     * several uploads can be in flight at once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                val selected = Matisse.obtainResult(data)
                selected.forEach {
                    val realFilePath = FileUtil.getRealFilePath(this, it)
                    uploadImage(File(realFilePath))
                }
            }
        }
    }

    /**
     * Upload starts only from Luban's onSuccess; a compression error shows a toast and nothing is
     * sent.
     */
    private fun uploadImage(path: File) {
        // ignoreBy(100) is Luban's size threshold below which a file is not compressed; the filter
        // skips empty paths and GIFs.
        Luban.with(this).load(path).ignoreBy(100).filter {
            it.isNotEmpty() && !it.toLowerCase().endsWith(".gif")
        }.setCompressListener(object : OnCompressListener {
            // The loading bar shown here is dismissed by whichever response, failure or error
            // callback ends the upload.
            override fun onSuccess(file: File?) {
                showLoadingBar()
                buildRequest(mUploadFileApi).uploadFile(file)
            }

            override fun onStart() {}
            override fun onError(e: Throwable?) {
                ToastUtil.showToast(this@StoreIntroduceActivity, "图片处理失败")
            }
        }).launch()
    }


    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        // Dispatches on the endpoint the request was built with; POST and GET are matched
        // separately.
        when {
            request.matchPost(mUploadFileApi) -> {
                // If parsing fails, the exception is reported to Bugly and a default instance is
                // used, so the code below still runs.
                val result = try {
                    Gson().fromJson(response.data, FileUrlBean::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    FileUrlBean::class.java.newInstance()
                }
                // Upload replies are appended in the order they arrive.
                mShowImg.add(result.fileUrl)
                mAdapter.notifyDataSetChanged()
            }
            // After a successful add or update, the detail is fetched again so the screen shows
            // the new review state.
            request.matchPost(mAddStoreIntroduceApi) -> {
                ToastUtil.showToast(this, "提交成功")
                getStoreIntroduce()
            }
            request.matchPost(mEditStoreIntroduceApi) -> {
                ToastUtil.showToast(this, "提交成功")
                getStoreIntroduce()
            }
            request.matchGet(mStoreIntroduceApi) -> {
                val result = try {
                    Gson().fromJson(response.data, StoreIntroduceBean::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    StoreIntroduceBean::class.java.newInstance()
                }
                storeIntroduceSuccess(result)
            }
        }
    }

    /**
     * Branches on adoptState: "0" locks the button, "1" and "2" enable it to switch into edit
     * mode, and "2" also shows the reason row; any other value leaves the grid editable and
     * submits through the add endpoint.
     */
    private fun storeIntroduceSuccess(result: StoreIntroduceBean) {
        when (result.adoptState) {
            "0" -> {
                llReason.setVisibleOrGone(false)
                tvCommit.isEnabled = false
                tvCommit.text = "审核中"
                setList(result)
            }
            "1" -> {
                llReason.setVisibleOrGone(false)
                tvCommit.isEnabled = true
                tvCommit.text = "修改"
                tvCommit.setOnClickListener {
                    resetImg()
                }
                setList(result)
            }
            "2" -> {
                llReason.setVisibleOrGone(true)
                tvCommit.isEnabled = true
                tvCommit.text = "修改"
                tvCommit.setOnClickListener {
                    resetImg()
                }
                setList(result)
                tvReason.text = "具体原因：${result.reason}"
            }
            else -> {
                llReason.setVisibleOrGone(false)
                tvCommit.isEnabled = true
                tvCommit.text = "提交"
                tvCommit.setOnClickListener {
                    requestPostImg(false)
                }
                mAdapter.setMIsCanEdit(true)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Replaces the list with the stored images and makes the grid read-only; a null image field
     * gives an empty grid.
     */
    private fun setList(result: StoreIntroduceBean) {
        // The server stores the images as one comma-separated string, which requestPostImg
        // rebuilds on submit.
        val imgs = result.storeDetailsImg?.split(",")
        mShowImg.clear()
        mShowImg.addAll(imgs ?: ArrayList())
        mAdapter.setMIsCanEdit(false)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Enables editing and changes the button so that the next tap submits through the update
     * endpoint.
     */
    private fun resetImg() {
        mAdapter.setMIsCanEdit(true)
        mAdapter.notifyDataSetChanged()
        tvCommit.text = "提交"
        tvCommit.setOnClickListener {
            requestPostImg(true)
        }
    }

    /**
     * isEdit chooses the endpoint: true for an existing detail being updated, false for a first
     * submission.
     */
    private fun requestPostImg(isEdit: Boolean) {
        // An empty list shows a dialog and sends nothing.
        if (mShowImg.isEmpty()) {
            CommonDialog.showDialog(this, "温馨提示", "请上传图片提交", null, "确定", {})
            return
        }
        val request = buildRequest(if (isEdit) mEditStoreIntroduceApi else mAddStoreIntroduceApi)
        // Each item is prefixed with a comma, so ["a","b"] builds ",a,b", and the leading comma is
        // then cut to give "a,b".
        var img = ""
        for (item in mShowImg) {
            img += "," + item
        }
        if (img.startsWith(",")) {
            img = img.substring(1)
        }
        if (img.endsWith(",")) {
            img = img.substring(0, img.length - 1)
        }
        request.addParam("storeDetailsImg", img)
        request.addParam("storeId", mStoreId)
        request.executePostRequest()
    }

    /**
     * Failures and errors only dismiss the loading bar, so the grid and button keep their current
     * state.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
    }

    companion object {
        const val KEY_STORE_ID = "STORE_ID"

        /**
         * The store id may be null, in which case mStoreId stays null and is sent that way.
         */
        fun actionStart(context: Context, storeId: String?) {
            context.startActivity(Intent(context, StoreIntroduceActivity::class.java)
                .putExtra(KEY_STORE_ID, storeId))
        }
    }
}
