/*
 * Collects a feedback text and attached images, shows a running character count against 500, and
 * submits both. Images are picked one at a time through Matisse and kept in the adapter as
 * FileBean rows. On submit, each image is compressed by Luban and uploaded in list order, one
 * request at a time. The row's position travels as the request's index parameter, and
 * onResponseSuccess reads it back to store the returned URL and start the next upload. After the
 * last upload, the joined URLs and the text go to the save endpoint, and success there opens the
 * result screen.
 */
package com.renlelia.liantao.module.feedback

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.FileUrlBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.FileUtil
import com.renlelia.liantao.business.util.Glide4Engine
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import kotlinx.android.synthetic.main.feedback_activity.*

import java.io.File
import kotlin.math.min

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class FeedbackActivity : THZBaseActivity() {
    companion object {
        /**
         * Ties the Matisse picker launched from the footer to its result in onActivityResult.
         */
        private const val REQUEST_CODE_CHOOSE = 666
    }

    /**
     * Its data list order is the upload order, and its positions are the indexes sent with each
     * upload.
     */
    private lateinit var mAdapter: Adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_activity)

        BarUtils.setStatusBarLightMode(this, true)
        ivBack.setOnClickListener { finish() }

        initRecyclerView()

        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Rewrites the counter on every edit, so 12 characters gives "(12 /500)"; it only
                // counts, and nothing here stops input past 500.
                tvTextCount.text = "(${s.toString().length} /500)"
            }

        })
        tvSubmit.setOnClickListener {
            if (etContent.getTextStr().isNullOrEmpty()) {
                ToastUtils.showShort("反馈内容不能为空")
                return@setOnClickListener
            }
            // Locking the button and field stops a second tap from starting another upload chain
            // and keeps the text stable, because it is only read after the uploads; onError and
            // the compression failure path unlock them.
            tvSubmit.isEnabled = false
            etContent.isEnabled = false
            if(loadingBar != null){
                loadingBar?.visibility = View.VISIBLE
            }
            // With no images, the text is saved directly with an empty picture list; otherwise
            // only the first upload starts here and the rest follow from onResponseSuccess.
            if (mAdapter.data.size == 0) {
                feedback("", etContent.getTextStr())
            } else {
                upImage(mAdapter.data[0].path, 0)
            }
        }
    }

    private fun initRecyclerView() {
        mAdapter = Adapter()

        recyclerView.layoutManager = GridLayoutManager(this, 3)
        mAdapter.setOnItemClickListener { adapter, _, position ->
            adapter.getItem(position)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ivClose -> {
                    mAdapter.remove(position)
                }
            }
        }

        // Lays the add button out as one grid cell after the images rather than as a full-width
        // row.
        mAdapter.isFooterViewAsFlow = true
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                val screenWidth = ScreenUtils.getScreenWidth()
                val itemWidth = ViewUtil.dip2px(parent.context, 75f)
                // Centers a 75dp cell inside a third of the screen: on a 1080px screen at density
                // 3 the cell is 225px, so (360 - 225) / 2 = 67px goes on each side, with integer
                // division dropping the remainder; only positions below 3 get this inset.
                val difference = (screenWidth / 3 - itemWidth) / 2
                if (itemPosition < 3) {
                    outRect.set(difference, 0, difference, 0)
                }
            }
        })

        // Lets the footer show together with the empty view, so the add button stays reachable
        // before any image is chosen.
        mAdapter.setHeaderFooterEmpty(false, true)
        val footerView = LayoutInflater.from(this).inflate(R.layout.feedback_item_add, recyclerView, false)
        footerView.setOnClickListener {
            // The picker opens only after the storage permission group is granted; a denial shows
            // a warning dialog instead, and the rationale callback asks again.
            PermissionUtils.permission("STORAGE")
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        // Each pick returns a single image, so the grid grows by one row per trip
                        // through onActivityResult.
                        Matisse.from(this@FeedbackActivity)
                            .choose(MimeType.ofImage())
                            .countable(true)
                            .theme(R.style.Matisse_Dracula)
                            .maxSelectable(1)
                            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(Glide4Engine())
                            .forResult(REQUEST_CODE_CHOOSE)
                    }

                    override fun onDenied() {
                        this@FeedbackActivity.showWarnDialog("请打开读写手机存储权限", "读写手机存储")
                    }
                })
                .rationale { _, shouldRequest -> shouldRequest.again(true) }
                .request()

        }
        mAdapter.addFooterView(footerView)

        recyclerView.adapter = mAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other result codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_CHOOSE -> {
                    val result = Matisse.obtainResult(data)
                    // Only the first returned Uri is used, which matches the one-image limit; it
                    // is resolved to a file path for Luban, and the new row starts with status 0
                    // and no URL.
                    val realFilePath = FileUtil.getRealFilePath(this, result[0])
                    mAdapter.addData(FileBean(File(realFilePath), 0, null))
                }
            }
        }
    }

    private fun upImage(path: File, index: Int) {
        // ignoreBy(100) leaves files under about 100 KB uncompressed, and the filter keeps GIFs
        // and empty paths out of compression.
        Luban.with(this)
            .load(path)
            .ignoreBy(100)
            .filter { path -> path.isNotEmpty() && !path.toLowerCase().endsWith(".gif") }
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File?) {
                    // The index travels with the request so the response handler knows which row
                    // this file belongs to and which row to upload next.
                    val request = buildRequest("/uploadFile")
                    request.uploadFile(file)
                    request.addParam("index", index.toString())
                }

                override fun onError(e: Throwable?) {
                    // A compression failure ends the chain: the form is unlocked and the spinner
                    // hidden so the user can submit again.
                    tvSubmit.isEnabled = true
                    etContent.isEnabled = true
                    loadingBar?.visibility = View.GONE
                    ToastUtils.showShort("图片压缩失败")
                }
            }).launch()
    }

    private fun feedback(images: String, content: String?) {
        val request = buildRequest("/help/useridea/save")
        // picUrl holds the joined URL list from onResponseSuccess, or an empty string when no
        // image was attached.
        request.addParam("picUrl", images)
        request.addParam("text", content)
        request.executePostRequest()
    }

    /**
     * Any failed request, whether an upload or the save, re-enables the button and text field so
     * the user can retry.
     */
    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        tvSubmit.isEnabled = true
        etContent.isEnabled = true
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchPost("/uploadFile")) {
            // Reads back the row position that upImage attached to the request.
            var index = request.getParam("index").toInt()
            // If the upload response can't be parsed, the error is reported to Bugly and a default
            // FileUrlBean is used, so the chain still moves on.
            val fileUrlBean = try {
                Gson().fromJson(response.data, FileUrlBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)// 上报后的Crash会显示该标签
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                FileUrlBean::class.java.newInstance()
            }
            val item = mAdapter.getItem(index)
            // Status 2 and the returned URL mark this row as uploaded.
            item?.status = 2
            item?.url = fileUrlBean.fileUrl

            // Upload the next image, or submit once all images are uploaded
            if (index < mAdapter.data.size - 1) {
                index += 1
                val item = mAdapter.getItem(index)
                item?.let {
                    upImage(it.path, index)
                }
            } else {
                // joinToString separates with ", ", so URLs a and b become "a, b"; this branch
                // runs only after the last row, so every row has already had its URL set from a
                // response.
                val images = mAdapter.data.map { it.url }.joinToString()
                feedback(images, etContent.getTextStr())
            }
        } else if(request.matchPost("/help/useridea/save")){
            // The result screen replaces this one, so backing out of it does not return to the
            // filled-in form.
            ActivityHelper.openFeedbackResultActivity(this)
            finish()
        }
    }

    /**
     * One picked image: its local file, an upload status (0 when added, 2 after its upload
     * response) and the server URL once known.
     */
    private class FileBean(val path: File, var status: Int, var url: String?)

    /**
     * Binds each row to a Glide thumbnail of the local file and registers ivClose as a child
     * click, which initRecyclerView handles by removing the row.
     */
    private class Adapter : BaseQuickAdapter<FileBean, BaseViewHolder>(R.layout.feedback_item) {
        override fun convert(helper: BaseViewHolder?, item: FileBean?) {

            helper?.apply {
                addOnClickListener(R.id.ivClose)
                val imageView = getImageView(R.id.ivImage)
                item?.apply {
                    Glide.with(imageView).load(path).into(imageView)
                }
            }
        }

        override fun getItemCount(): Int {
            // Caps the count the RecyclerView sees at three rows, whatever the parent reports.
            return min(super.getItemCount(), 3)
        }
    }


}
