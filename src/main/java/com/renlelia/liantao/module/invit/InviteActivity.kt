/*
 * Shows the invite screen and lets the user copy, save or share their invite. onCreate wires the
 * click handlers, builds the poster carousel and its dot indicator, sends the /invite/home request
 * and creates the share dialog. onResponseSuccess parses the reply into an InviteHomeBean, and
 * showData fills the views and the adapter. Tapping a poster stores it as the adapter's select and
 * loads it into llGeneratedPoster. The save and share methods take a snapshot of that view as a
 * JPEG whose file name comes from the md5 of the selected poster's url. Binding a WeChat account
 * sends a POST, then reloads the home data.
 */
package com.renlelia.liantao.module.invit

import android.app.Dialog
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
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
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest

import java.io.File

import kotlinx.android.synthetic.main.invite_activity.*

import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator

class InviteActivity : THZBaseActivity() {

    /**
     * Created in initRecyerView during onCreate. The save, share and scroll code all read it
     * without a check.
     */
    private lateinit var mAdapter: Adapter

    /**
     * Null until initShareDialog runs at the end of onCreate, so the poster button's ?.show() does
     * nothing before that.
     */
    var mShareDialog: ShareDialog?= null

    private lateinit var mBean : InviteHomeBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.invite_activity)
        initToolbar("邀请好友")
        BarUtils.setStatusBarColor(this, getColorEx(R.color.colo2E2E2E))

        // The dialog hands the entered account to bindWechatAccount. Its POST reply triggers a
        // reload in onResponseSuccess.
        stWechat.setOnClickListener {
            InviteBindWechatDialog(this).apply {
                setCallback { wechat ->
                    bindWechatAccount(wechat)
                }
            }.show()
        }
        tvCopy.setOnClickListener {
            // mBean is set only in showData. Taps before the first /invite/home response are
            // ignored.
            if (!::mBean.isInitialized) return@setOnClickListener
            ClipboardUtils.copyText(mBean.inviteCode)
            ToastUtils.showShort("复制成功")
        }
        // Builds the same incode URL that showData encodes into the poster QR code.
        llCopyLink.setOnClickListener {
            if (!::mBean.isInitialized) return@setOnClickListener
            val url = "https://invite-page.example" + "?incode=${mBean.inviteCode}"
            ClipboardUtils.copyText(url)
            ToastUtils.showShort("复制成功")
        }
        // Storage access is requested first because every dialog option writes a JPEG to disk. A
        // denial shows a warning dialog, and the rationale repeats the request.
        llSharePoster.setOnClickListener {
            PermissionUtils.permission("STORAGE").callback(object : PermissionUtils.SimpleCallback{
                override fun onGranted() {
                    mShareDialog?.show()
                }
                override fun onDenied() {
                    showWarnDialog(this@InviteActivity,"请打开读写手机存储权限","读写手机存储")
                }
            }).rationale { activity, request ->
                request.again(true)
            }.request()
        }

        taskViewModel = ViewModelProviders.of(this).get(TaskViewModel::class.java)
        // The adapter must exist before initMagicIndicator, whose scroll listener reads
        // mAdapter.itemCount. Both must exist before any response reaches showData.
        initRecyerView(recyclerView)
        initMagicIndicator()
        requestData()
        initShareDialog()
    }
    private lateinit var taskViewModel: TaskViewModel
    /**
     * Maps each ShareDialog option to an action. The 0/1 argument passed on distinguishes the two
     * QQ targets and the two WeChat targets, and unknown codes do nothing.
     */
    private fun initShareDialog(){
        mShareDialog = ShareDialog(this)
        mShareDialog?.setShareDialogCallBack(object : ShareDialog.ShareDialogCallBack {
            override fun shareDialogCallBack(dialog: Dialog, onClick: Int) = when(onClick){
                ShareDialog.CLICK_SAVE->saveImg()
                ShareDialog.CLICK_WX_FRIEND->shareImgToWx(0)
                ShareDialog.CLICK_WX_CIRCLE->shareImgToWx(1)
                ShareDialog.CLICK_QQ_FRIEND->shareImgToQQ(0)
                ShareDialog.CLICK_QQ_CIRCLE->shareImgToQQ(1)

                else->{}
            }
        })
    }
    /**
     * Returns quietly when no poster is selected. The snapshot path is the same for a given poster
     * url, so sharing it again writes to the same file. A failed save shows a toast and stops. The
     * listener is empty, so the outcome of the QQ share is not reported back.
     */
    private fun shareImgToQQ(param: Int) {
        mAdapter.select ?: return
        val bmp = ImageUtils.view2Bitmap(llGeneratedPoster)
        val shareUrl = "${THZApplication.mDirPath}${File.separator}liantao/${md5(mAdapter.select?.url!!)}.jpeg"
        if (FileUtils.isFileExists(shareUrl)) FileUtils.deleteFilesInDir(shareUrl)
        if (!ImageUtils.save(bmp, shareUrl, Bitmap.CompressFormat.JPEG)) {
            ToastUtils.showShort("图片保存失败")
            return
        }
        QQApi.qqImgShare(this, param, shareUrl, object : IUiListener {
            override fun onComplete(p0: Any?) {}
            override fun onCancel() {}
            override fun onError(p0: UiError?) {}
        })
    }
    /**
     * Uses the same snapshot and path scheme as shareImgToQQ. 0 comes from the friend option and 1
     * from the circle option.
     */
    private fun shareImgToWx(wxSceneSession: Int) {
        mAdapter.select ?: return
        val bmp = ImageUtils.view2Bitmap(llGeneratedPoster)
        val shareUrl = "${THZApplication.mDirPath}${File.separator}liantao/${md5(mAdapter.select?.url!!)}.jpeg"
        if (!ImageUtils.save(bmp, shareUrl, Bitmap.CompressFormat.JPEG)) {
            ToastUtils.showShort("图片保存失败")
            return
        }
        WeiXinApi.wxImgShare(wxSceneSession, shareUrl)
    }
    /**
     * After a successful write, the media-scanner broadcast makes the JPEG show up in the gallery.
     */
    private fun saveImg() {
        mAdapter.select ?: return
        val bmp = ImageUtils.view2Bitmap(llGeneratedPoster)
        val shareUrl = "${THZApplication.mDirPath}${File.separator}liantao/${md5(mAdapter.select?.url!!)}.jpeg"
        if (!ImageUtils.save(bmp, shareUrl, Bitmap.CompressFormat.JPEG)) {
            ToastUtils.showShort("图片保存失败")
            return
        }
        sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(File(shareUrl))))
        ToastUtils.showShort("保存成功")
    }
    /**
     * Lays out the posters as a horizontal list with 12dp spacing on every side.
     */
    private fun initRecyerView(recyclerView: RecyclerView) {
        mAdapter = Adapter(R.layout.invite_item)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = mAdapter
        val space = SizeUtils.dp2px(12f)
        recyclerView.addItemDecoration(SpaceDecoration(space, space, space, space))

        // notifyDataSetChanged rebinds every row, so the old selection's ivChoose clears and the
        // new one's is set.
        mAdapter.setOnItemClickListener { _, _, p ->
            mAdapter.select = mAdapter.getItem(p)
            llGeneratedPoster.findViewById<ImageView>(R.id.ivImage).loadImage((mAdapter.select as InviteHomeBean.PosterBean).url)
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun initMagicIndicator() {
        val navigator = CircleNavigator(this)
        // The dots jump to a page instead of sliding with the finger. showData sets the dot count.
        navigator.isFollowTouch = false// 设置是否跟随触摸
        navigator.setCircleColor(getColorEx(R.color.colorD4B274))
        indicator.navigator = navigator

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Item width plus the 12dp left and right decoration, matching Adapter.width. For
            // example, a 1080px screen at density 3 gives 1080/1.63 → 662, plus 2×36 = 734.
            val itmeWidth = (ScreenUtils.getScreenWidth() / 1.63).toInt() + SizeUtils.dp2px(12f) * 2
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                //重写滑动事件
                val scrollX: Int = recyclerView.computeHorizontalScrollOffset()
                // Adding half a width rounds to the nearest item. With itmeWidth 734, a scrollX of
                // 300 gives 667/734 = 0, and 400 gives 767/734 = 1.
                val position = (scrollX + itmeWidth / 2) / itmeWidth//四舍五入算position
                try {
                    // Clamped to the last index, or 0 when the list is empty. Any exception from
                    // the indicator is swallowed.
                    indicator.onPageSelected(Math.min(position, Math.max(mAdapter.itemCount - 1, 0)))
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * The reply arrives in onResponseSuccess and is matched there by matchGet.
     */
    private fun requestData() = buildRequest("/invite/home").executeGetRequest()
    fun bindWechatAccount(wechat: String) {
        val request = buildRequest("/user/team/qr/code")
        request.addParam("wxAccount", wechat)
        request.executePostRequest()
    }

    /**
     * Dispatches on the request path. Other requests only get the base class handling.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/invite/home")) {
            // A parse failure is reported to Bugly together with the code, msg, exception message
            // and raw data. A reflectively built empty bean is then used, so showData still runs.
            val bean = try {
                Gson().fromJson(response.data, InviteHomeBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析" + " code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message+",data:"+response.data,e))
                e.printStackTrace()
                InviteHomeBean::class.java.newInstance()
            }
            showData(bean)
        } else if (request.matchPost("/user/team/qr/code")) {
            // Reloading hides llWechatArea once the account is bound. The user bean is refreshed
            // as well.
            requestData()
            userViewModel.updateUserBean()
        }
    }

    /**
     * Every /invite/home reply runs this, so it can run more than once.
     */
    private fun showData(bean: InviteHomeBean) {
        mBean = bean
        tvInviteCode.text = bean.inviteCode
        // The WeChat binding area is shown only while no account is bound.
        llWechatArea.setVisibleOrGone(bean.wxAccount.isNullOrEmpty())
        llGeneratedPoster.findViewById<TextView>(R.id.tvInviteCode2).text = bean.inviteCode
        mAdapter.mBean = mBean
        // With an empty posterList nothing is selected. The same object is
        // stored as select so that convert's identity check marks it.
        mAdapter.select = bean.posterList.firstOrNull()
        (indicator.navigator as CircleNavigator).setCircleCount(bean.posterList.size)
        // The QR code encodes the invite link at 100dp on the poster that gets saved or shared.
        llGeneratedPoster.findViewById<ImageView>(R.id.ivQrcode).setImageBitmap(QRCodeEncoder.syncEncodeQRCode("https://invite-page.example" + "?incode=${mBean.inviteCode}", SizeUtils.dp2px(100f)))
        // select is set before this image load and before setNewData. That way the poster shows
        // the first template and convert marks the first row on first bind.
        llGeneratedPoster.findViewById<ImageView>(R.id.ivImage).loadImage(mAdapter.select?.url)
        mAdapter.setNewData(bean.posterList)
    }


    /**
     * Keeps the selection and the bean that convert reads. The activity writes both fields.
     */
    private class Adapter(layout: Int) : BaseQuickAdapter<InviteHomeBean.PosterBean, BaseViewHolder>(layout) {

        var mBean: InviteHomeBean? = null
        var select: InviteHomeBean.PosterBean? = null

        /**
         * Encoded once, on first access, which is the first convert after setNewData. It uses
         * whatever mBean holds at that moment, and a later mBean does not re-encode it.
         */
        val mQrcodeBitmap: Bitmap by lazy {
            QRCodeEncoder.syncEncodeQRCode("https://invite-page.example" + "?incode=${mBean?.inviteCode}", SizeUtils.dp2px(100f))
        }

        /**
         * For example, on a 1080px screen the width is 662 and the height is 662×1.78 → 1178.
         */
        val width = (ScreenUtils.getScreenWidth() / 1.63).toInt()
        val height = (width * 1.78).toInt()

        /**
         * Forces every item to the fixed poster size. The QR view is a third of the width, so
         * 662/3 = 220px.
         */
        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            val holder = super.onCreateDefViewHolder(parent, viewType)
            holder.itemView.apply {
                layoutParams.height = this@Adapter.height
                layoutParams.width = this@Adapter.width
            }
            holder.getView<View>(R.id.ivQrcode)?.layoutParams?.height = width / 3
            holder.getView<View>(R.id.ivQrcode)?.layoutParams?.width = width / 3
            return holder
        }

        override fun convert(helper: BaseViewHolder?, item: InviteHomeBean.PosterBean?) {
            if (helper == null) return

            helper.getImageView(R.id.image).loadImage(item?.url)
            // Identity comparison, so only the exact object stored as select is marked. An equal
            // copy would not be.
            helper.getView<View>(R.id.ivChoose).isSelected = item === select
            helper.getImageView(R.id.ivQrcode).setImageBitmap(mQrcodeBitmap)
            helper.setText(R.id.tvInviteCode, "邀请码 " + mBean?.inviteCode)

        }

    }
}
