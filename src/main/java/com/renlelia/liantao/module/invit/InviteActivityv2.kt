/*
 * Shows an invite screen that fetches invite data from "/invite/home" and lists poster templates
 * in a horizontal list with a dot indicator. The user can copy the invite code or link, bind a
 * WeChat account, and save or share a composed poster. That poster is a detached view laid out in
 * onCreate. showData and the list's click listener fill in its image, QR code and code text, and
 * the save and share methods render it to a JPEG. Network replies arrive in onResponseSuccess,
 * which routes them by path; a successful WeChat bind triggers a fresh fetch.
 */
package com.renlelia.liantao.module.invit

import android.app.Dialog
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.QQApi
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.me.InviteHomeBean
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.business.util.userViewModel
import com.renlelia.liantao.business.view.SpaceDecoration
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.classroom.ShareDialog
import com.renlelia.liantao.module.home.viewmodel.TaskViewModel
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.inflate
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest

import java.io.File

import kotlin.math.min

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator

class InviteActivityv2 : THZBaseActivity() {

    /**
     * Binds one poster per row: the poster image, a selected state driven by select, and the
     * shared QR code and invite code taken from mBean, which showData sets before handing over the
     * list.
     */
    class Adapter(layout: Int) : BaseQuickAdapter<InviteHomeBean.PosterBean, BaseViewHolder>(layout) {

        var mBean: InviteHomeBean? = null
        /**
         * The QR content matches the copied link: newInviteUrl plus "?incode=" plus the code. It
         * is built on the first bind and then kept for this adapter's lifetime, so a later mBean
         * does not change it.
         */
        val mQrcodeBitmap: Bitmap by lazy {
            QRCodeEncoder.syncEncodeQRCode("${mBean?.newInviteUrl}?incode=${mBean?.inviteCode}", SizeUtils.dp2px(100f))
        }

        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            return super.onCreateDefViewHolder(parent, viewType)
        }

        override fun convert(helper: BaseViewHolder?, item: InviteHomeBean.PosterBean?) {
            if (helper == null) {
                return
            }
            helper.getImageView(R.id.image).loadImage(item?.url)
            helper.getView<View>(R.id.ivChoose).apply {
                // Only the row equal to select is marked, so changing select and calling
                // notifyDataSetChanged moves the mark.
                isSelected = item == select
            }
            helper.getImageView(R.id.ivQRCode).setImageBitmap(mQrcodeBitmap)
            helper.setText(R.id.tvInviteCode, "邀请码 ${mBean?.inviteCode}")
        }

        /**
         * Set to the first poster by showData and to the tapped poster by the click listener; the
         * save and share methods derive the output file name from its url.
         */
        var select: InviteHomeBean.PosterBean? = null
    }

    private lateinit var mAdapter: Adapter
    private lateinit var llGeneratedPoster: ViewGroup
    /**
     * Gates clickAction. It is cleared before each Glide load into the poster view and set again
     * only when a non-null drawable arrives, so the bitmap is never taken from a stale or empty
     * image.
     */
    private var isSetIamgeViewed = false
    private var mBean: InviteHomeBean? = null
    private lateinit var taskViewModel: TaskViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.invite_activityv2)
        initToolbar("邀请好友")
        taskViewModel = ViewModelProviders.of(this).get(TaskViewModel::class.java)
        BarUtils.setStatusBarColor(this, getColorEx(R.color.colo2E2E2E))
        // The parent is passed only to obtain FrameLayout layout params; with attachToRoot false
        // the poster is never shown on screen.
        llGeneratedPoster = inflate(R.layout.invite_generated_poster, findViewById<FrameLayout>(R.id.layout_content), false) as ViewGroup
        // lay out the off-screen poster at a fixed size so it can be rendered to a bitmap
        llGeneratedPoster.layoutParams = llGeneratedPoster.layoutParams.apply {
            height = 1226
            width = 690
        }
        // view2Bitmap draws at the view's width and height, which a detached view only gets from
        // this explicit measure and layout pass at 690 by 1226.
        SizeUtils.measureView(llGeneratedPoster)
        llGeneratedPoster.layout(0, 0, 690, 1226)
        findViewById<SuperTextView>(R.id.stWechat).setOnClickListener {
            InviteBindWechatDialog(this).apply {
                // The dialog hands back the entered account, which is posted to
                // "/user/team/qr/code".
                setCallback {
                    bindWechatAccount(it)
                }
            }.show()
        }
        findViewById<SuperTextView>(R.id.tvCopy).setOnClickListener {
            // mBean stays null until the first "/invite/home" reply has been parsed.
            if (mBean == null)ToastUtils.showShort("稍后重试") else {
                ClipboardUtils.copyText(mBean?.inviteCode)
                ToastUtils.showShort("复制成功")
            }
        }
        findViewById<LinearLayout>(R.id.llCopyLink).setOnClickListener {
            if (mBean == null)ToastUtils.showShort("稍后重试") else {
                ClipboardUtils.copyText(mBean?.newInviteUrl+"?incode="+mBean?.inviteCode)
                ToastUtils.showShort("复制成功")
            }
        }
        findViewById<LinearLayout>(R.id.llSharePoster).setOnClickListener {
                // mShareDialog is only created once storage permission is granted; before that,
                // tapping here does nothing.
                mShareDialog?.show()
        }
        // The adapter and the CircleNavigator must exist before any reply reaches showData, which
        // uses mAdapter and casts the indicator's navigator.
        initRecyerView(findViewById(R.id.recyclerView))
        initMagicIndicator()
        requestData()
        initShareDialog()

    }

    var mShareDialog : ShareDialog?= null

    /**
     * Requests storage permission, which the poster JPEG writes need. Granting builds the share
     * dialog and routes its clicks to clickAction. Denial shows a warning, and the rationale step
     * asks again.
     */
    private fun initShareDialog() {
        PermissionUtils.permission("STORAGE")
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        mShareDialog = ShareDialog(this@InviteActivityv2).apply {
                            setShareDialogCallBack(object : ShareDialog.ShareDialogCallBack{
                                override fun shareDialogCallBack(dialog: Dialog, onClick: Int) {
                                    clickAction(onClick)
                                }
                            })
                        }


                    }

                    override fun onDenied() {
                        showWarnDialog(this@InviteActivityv2,"请打开读写手机存储权限","读写手机存储")
                    }
                })
                .rationale { _, shouldRequest -> shouldRequest.again(true) }
                .request()


    }

    /**
     * Maps share-dialog codes to the save and share methods; scene 0 means friend and 1 means
     * moments or Qzone. All of them are refused until the poster image has loaded.
     */
    fun clickAction(action: Int) {
        if (!isSetIamgeViewed) {
            ToastUtils.showShort("请稍后 重试")
            return
        }
        when (action) {
        //保存图片
            ShareDialog.CLICK_SAVE -> {
                saveImg()
            }
        //微信好友
            ShareDialog.CLICK_WX_FRIEND -> {
                shareImgToWx(0)
            }
        //朋友圈
            ShareDialog.CLICK_WX_CIRCLE -> {
                shareImgToWx(1)
            }
        //QQ好友
            ShareDialog.CLICK_QQ_FRIEND -> {
                shareImgToQQ(0)
            }
        //QQ空间
            ShareDialog.CLICK_QQ_CIRCLE -> {
                shareImgToQQ(1)
            }
        }

    }

    /**
     * Renders the poster and saves it as the md5 of the selected poster url under
     * mDirPath/liantao, so each template reuses one file. Sharing to QQ starts only after the save
     * succeeds, and the listener ignores every outcome.
     */
    private fun shareImgToQQ(scene: Int) {
        val bitmap = ImageUtils.view2Bitmap(llGeneratedPoster)
        val filePath = THZApplication.mDirPath + File.separator + "liantao/" + mAdapter.select?.url!!.md5() + ".jpeg"
        if (FileUtils.isFileExists(filePath)) {
            FileUtils.deleteFilesInDir(filePath)
        }
        if (!ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.JPEG)) {
            ToastUtils.showShort("图片保存失败")
            return
        }
        QQApi.qqImgShare(this, scene, filePath, object :IUiListener{
            override fun onComplete(p0: Any?) {

            }

            override fun onCancel() {

            }

            override fun onError(p0: UiError?) {

            }

        })
    }

    /**
     * Returns without any message when no poster is selected or it has no url; otherwise it saves
     * with the same naming as the QQ path and passes the file to WeChat.
     */
    private fun shareImgToWx(wxSceneSession : Int) {
        val bitmap = ImageUtils.view2Bitmap(llGeneratedPoster)
        if (mAdapter != null) {
            val select = mAdapter.select ?: return
            val url = select.url ?: return
            val filePath = THZApplication.mDirPath + File.separator + "liantao/" + url.md5() + ".jpeg"
            if (ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.JPEG)){
                WeiXinApi.wxImgShare(wxSceneSession,filePath)
            }else{
                ToastUtils.showShort("图片保存失败")
            }
        }
    }

    private fun saveImg() {
        val bitmap = ImageUtils.view2Bitmap(llGeneratedPoster)
        val file = THZApplication.mDirPath + File.separator + "liantao/" + mAdapter.select?.url!!.md5() + ".jpeg"
        if (!ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG)) {
            ToastUtils.showShort("图片保存失败")
            return
        }
        // The media-scan broadcast lets the gallery list the newly written file.
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(file))))
        ToastUtils.showShort("保存成功")
    }


    private fun initRecyerView(recyclerView: RecyclerView) {
        mAdapter = Adapter(R.layout.invite_itemv2)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = mAdapter
        val space = SizeUtils.dp2px(12f)
        recyclerView.addItemDecoration(SpaceDecoration(space, space, space, space))
        // Selecting a poster rebuilds the detached poster's image and refreshes all rows so only
        // the tapped one is marked.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            mAdapter.select = mAdapter.getItem(position)
            val imageView = llGeneratedPoster.findViewById<ImageView>(R.id.image)
            // Blocks sharing until Glide delivers the newly chosen image; a failed load leaves
            // sharing blocked.
            isSetIamgeViewed = false
            Glide.with(imageView).load(mAdapter.select!!.url).into(object : DrawableImageViewTarget(imageView) {
                override fun setResource(resource: Drawable?) {
                    super.setResource(resource)
                    if (resource!=null){
                        isSetIamgeViewed = true
                    }
                }
            })
            mAdapter.notifyDataSetChanged()
        }
    }


    private fun initMagicIndicator() {
        val circleNavigator = CircleNavigator(this)
        circleNavigator.setFollowTouch(false)
        circleNavigator.setCircleColor(getColorEx(R.color.colorD4B274))
        findViewById<MagicIndicator>(R.id.indicator).navigator = circleNavigator
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :  RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Estimated item width is 20% of the list height plus 12dp on each side. For
                // example, height 1000px and 12dp = 36px gives itemWidth = 272. An offset of 400 then maps
                // to (400 + 136) / 272 = 1, which rounds to the nearest item.
                val itemWidth = (recyclerView.measuredHeight * 0.2 + SizeUtils.dp2px(12f) * 2).toInt()
                try {
                    // min clamps to the last index, so with 5 posters a computed 7 becomes 4.
                    // Before any data the bound is 0. Exceptions, such as a navigator with no
                    // circles yet, are swallowed so scrolling never crashes.
                    findViewById<MagicIndicator>(R.id.indicator).onPageSelected(min((((recyclerView.computeHorizontalScrollOffset()) + itemWidth / 2) / itemWidth), (mBean?.posterList?.size ?: 1) - 1))
                } catch (e: Exception) {
                }
            }

        })


    }


    private fun requestData() {
        // The reply arrives asynchronously in onResponseSuccess and is matched by this path.
        buildRequest("/invite/home").executeGetRequest()
    }

    fun bindWechatAccount(wechat: String) {
        // Success re-fetches invite data, which can hide the WeChat area, and refreshes the user
        // model.
        val request = buildRequest("/user/team/qr/code").apply {
            addParam("wxAccount", wechat)
        }
        request.executePostRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/invite/home")) {
            // On a parse failure, the raw reply and error are reported to Bugly under a scene tag.
            // A reflectively created empty bean is then used so showData still runs.
            val bean = try {
                Gson().fromJson(response.data, InviteHomeBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance,201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                e.printStackTrace()
                InviteHomeBean::class.java.newInstance()
            }
            showData(bean)
        } else if (request.matchPost("/user/team/qr/code")) {
            requestData()
            userViewModel.updateUserBean()
        }
    }

    /**
     * Copies the reply onto the screen, the adapter and the detached poster, then hands the list
     * over last.
     */
    private fun showData(bean: InviteHomeBean) {
        mBean = bean
        findViewById<TextView>(R.id.tvInviteCode).text = bean.inviteCode
        // The WeChat binding area is shown only while no account is bound, that is, when wxAccount
        // is null or empty.
        findViewById<LinearLayout>(R.id.llWechatArea).setVisibleOrGone(bean.wxAccount.isNullOrEmpty())
        llGeneratedPoster.findViewById<TextView>(R.id.tvInviteCode).text = "邀请码 ${bean.inviteCode}"
        // Must precede setNewData, because binding reads the code and QR content from the
        // adapter's mBean.
        mAdapter.mBean = mBean
        // The first poster is the default choice. With an empty posterList nothing is selected.
        mAdapter.select = bean.posterList.firstOrNull()
        findViewById<MagicIndicator>(R.id.indicator).apply {
            (this.navigator as CircleNavigator).run {
                // One dot per poster; an empty list gives no dots.
                setCircleCount(bean.posterList.size)
            }
        }
        // The detached poster's QR code is regenerated on every reply, unlike the adapter's cached
        // one.
        llGeneratedPoster.findViewById<ImageView>(R.id.ivQRCode).setImageBitmap(QRCodeEncoder.syncEncodeQRCode("${bean.newInviteUrl}?incode=${mBean?.inviteCode}", SizeUtils.dp2px(100f)))
        val imageView = llGeneratedPoster.findViewById<ImageView>(R.id.image)
        isSetIamgeViewed = false
        // Loads the first poster, matching the default select, so sharing is possible before the
        // user taps anything.
        Glide.with(imageView).load(bean.posterList.firstOrNull()?.url).into(object : DrawableImageViewTarget(imageView) {
            override fun setResource(resource: Drawable?) {
                super.setResource(resource)
                if (resource!=null){
                    isSetIamgeViewed = true
                }
            }
        })


        // Replacing the data rebinds every row with the select and mBean set above.
        mAdapter.setNewData(bean.posterList)

    }
}
