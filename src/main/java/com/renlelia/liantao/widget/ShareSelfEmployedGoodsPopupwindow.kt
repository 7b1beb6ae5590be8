/*
 * Builds and shows a full-screen bottom popup with a share poster for a seckill or group-buy
 * product: the user's avatar, name and invite code, product details and a QR code for the invite
 * link. All views are bound and filled once in init. Each share button goes through share(), which
 * first renders the poster view to a JPEG (after a storage permission request) and then hands its
 * file path to the WeChat, QQ or QQ-zone sender, or just confirms a save. The activity window is
 * dimmed while the popup is open and restored by the dismiss listener.
 */
package com.renlelia.liantao.widget

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.QQApi
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.UriUtils
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.seckill.bean.GoodsSeckillDetailBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.utils.SystemApplicationUtil
import com.quanetra.common.utils.ToastUtil

import java.io.File

/**
 * 自营商品分享弹窗
 */

class ShareSelfEmployedGoodsPopupwindow(
    var activity: Activity,
    var inviteUrl: String,
    var productInfo: GoodsSeckillDetailBean
) : PopupWindow() {

    /**
     * Action keys passed from the button listeners to share() and compared there and in wxShare();
     * only equality matters, not the text.
     */
    private val ACTION_WXFRIEND = "wxfriend"
    private val ACTION_WXCIRCLE = "wxcircle"
    private val ACTION_QQFRIEND = "qqfriend"
    private val ACTION_QQCIRCLE = "qqcircle"
    private val ACTION_SAVE = "save"

    /**
     * The window that is actually displayed and dismissed; this instance, although it extends
     * PopupWindow, is never shown by this code.
     */
    private var popupWindow: PopupWindow? = null
    private var viewEmpty: View? = null
    private var llGroup: LinearLayout? = null
    private var llGeneratedPoster: LinearLayout? = null
    private var ivHeader: ImageView? = null
    private var tvName: TextView? = null
    private var tvShareBuyCount: TextView? = null
    private var ivImage: ImageView? = null
    private var ivQrCode: ImageView? = null
    private var tvGoodsName: TextView? = null
    private var svCommodityTag: SuperTextView? = null//特权商品左上角标
    private var tvOriginPrice: TextView? = null
    private var tvFinalPriceTitle: TextView? = null
    private var tvFinalPrice: TextView? = null
    private var stInviteCode: SuperTextView? = null
    private var tvWxFriend: TextView? = null
    private var tvWxCircle: TextView? = null
    private var tvQQFriend: TextView? = null
    private var tvQQCircle: TextView? = null
    private var tvSave: TextView? = null

    init {
        // If the activity is finishing, nothing is inflated or shown and every view field stays
        // null, which is why all later view access uses ?. calls.
        if (!activity.isFinishing) {
            val inflater = LayoutInflater.from(activity)
            val contentView: View = inflater.inflate(R.layout.popupwindow_self_employed, null)
            popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow?.isFocusable = true
            // A non-null background, together with outside-touchable, lets a touch outside the
            // content dismiss the popup.
            popupWindow?.setBackgroundDrawable(BitmapDrawable())
            popupWindow?.isOutsideTouchable = true
            popupWindow?.isTouchable = true
            popupWindow?.animationStyle = R.style.AnimationPopupwindow

            //改变页面透明度
            var lp: WindowManager.LayoutParams = activity.window.attributes
            // Dims the whole activity to 70% opacity while the popup is open; the dismiss listener
            // below resets it to 1.0, so every dismiss path restores it.
            lp.alpha = 0.7f
            activity.window.attributes = lp

            // The popup is shown before its views are filled; the text, images and QR code set
            // below appear once they are assigned.
            popupWindow?.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
            popupWindow?.setOnDismissListener {
                //隐藏弹窗，恢复透明度
                var lp: WindowManager.LayoutParams = activity.window.attributes
                lp.alpha = 1.0f
                activity.window.attributes = lp
            }

            //控件初始化
            viewEmpty = contentView.findViewById(R.id.viewEmpty)
            llGroup = contentView.findViewById(R.id.llGroup)
            llGeneratedPoster = contentView.findViewById(R.id.llGeneratedPoster)
            ivHeader = contentView.findViewById(R.id.ivHeader)
            tvName = contentView.findViewById(R.id.tvName)
            tvShareBuyCount = contentView.findViewById(R.id.tvShareBuyCount)
            ivImage = contentView.findViewById(R.id.ivImage)
            ivQrCode = contentView.findViewById(R.id.ivQrCode)
            tvGoodsName = contentView.findViewById(R.id.tvGoodsName)
            svCommodityTag = contentView.findViewById(R.id.svCommodityTag)
            tvOriginPrice = contentView.findViewById(R.id.tvOriginPrice)
            tvFinalPriceTitle = contentView.findViewById(R.id.tvFinalPriceTitle)
            tvFinalPrice = contentView.findViewById(R.id.tvFinalPrice)
            stInviteCode = contentView.findViewById(R.id.stInviteCode)
            tvWxFriend = contentView.findViewById(R.id.tvWxFriend)
            tvWxCircle = contentView.findViewById(R.id.tvWxCircle)
            tvQQFriend = contentView.findViewById(R.id.tvQQFriend)
            tvQQCircle = contentView.findViewById(R.id.tvQQCircle)
            tvSave = contentView.findViewById(R.id.tvSave)

            //set data
            var inviteCode = ""
            // Relies on isLogin meaning user is non-null. When logged out, header, name and
            // invite-code views keep their layout defaults and inviteCode stays empty for the QR
            // link.
            if (UserManager.isLogin) {
                val userBean = UserManager.user!!.userBase
                ivHeader?.loadImage(userBean.headIco, placeholder = R.drawable.ic_home_head_placeholder)
                tvName?.text = "「${userBean?.usernameOrMobile}」"
                stInviteCode?.text = "邀请码:" + userBean.inviteCode
                inviteCode = userBean.inviteCode
            }
            // Must run after the findViewById calls above, because it writes into the bound views.
            updateProductInfo(productInfo)

            //二维码
            val url = "$inviteUrl?incode=$inviteCode"
            val qrIcon = BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher)
            val mm: Bitmap? = QRCodeEncoder.syncEncodeQRCode(
                    url, ivQrCode?.layoutParams?.width?:200, Color.BLACK, qrIcon)
            ivQrCode?.setImageBitmap(mm)

            // Taps on the outer group and on the empty area close the popup; the poster's own
            // empty listener consumes its clicks so they do not reach llGroup.
            llGroup?.setOnClickListener {
                popupWindow?.dismiss()
            }

            // 拦截海报区域的点击，避免关闭弹窗
            llGeneratedPoster?.setOnClickListener {

            }

            viewEmpty?.setOnClickListener {
                popupWindow?.dismiss()
            }

            tvWxFriend?.setOnClickListener {
                share(ACTION_WXFRIEND)
            }

            tvWxCircle?.setOnClickListener {
                share(ACTION_WXCIRCLE)
            }

            tvQQFriend?.setOnClickListener {
                share(ACTION_QQFRIEND)
            }

            tvQQCircle?.setOnClickListener {
                share(ACTION_QQCIRCLE)
            }

            tvSave?.setOnClickListener {
                share(ACTION_SAVE)
            }
        }
    }

    /**
     * Fills the poster's product section from the bean; isPrivilege and actType are compared as
     * the strings "1".
     */
    private fun updateProductInfo(productInfo: GoodsSeckillDetailBean) {
        ivImage?.loadImage(productInfo.itemPic)
        tvShareBuyCount?.text = "${productInfo.payAmount}已购买"
        // The privilege corner tag is shown only when isPrivilege is "1", and in that case the
        // title gets leading spaces so its first line starts clear of the tag.
        svCommodityTag?.setVisibleOrGone(productInfo.isPrivilege == "1")
        if (productInfo.isPrivilege == "1") {
            tvGoodsName?.text = "            " + productInfo.itemTitle
        } else {
            tvGoodsName?.text = productInfo.itemTitle
        }
        tvOriginPrice?.text = "¥" + productInfo.originalPrice
        // ORs in the strike-through flag so the paint's existing flags are kept.
        tvOriginPrice?.paint?.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
        if (productInfo.actType == "1") {
            tvFinalPriceTitle?.text = "拼团价"
        } else {
            tvFinalPriceTitle?.text = "秒杀价"
        }
        // Called before sellingPrice is read, so the displayed final price is taken after this
        // call on the same bean.
        productInfo.setSellingPriceNew()
        tvFinalPrice?.text = "¥" + productInfo.sellingPrice
    }

    /**
     * Requests storage permission, then renders llGeneratedPoster to a bitmap and saves it as a
     * JPEG. The callback receives the file path only on grant; on denial a warning dialog appears,
     * the callback never runs and the popup stays open.
     */
    private fun generatedImage(callback: (String) -> Unit) {
        PermissionUtils.permission("STORAGE")
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        // The file name is the md5 of the current time in milliseconds, so each
                        // save gets a new file under the liantao folder of the app directory.
                        val path = "${THZApplication.mDirPath}${File.separator}liantao/${md5(System.currentTimeMillis().toString())}.jpeg"
                        ImageUtils.save(ImageUtils.view2Bitmap(llGeneratedPoster), path, Bitmap.CompressFormat.JPEG)
                        // The callback runs right after saving and before the media-scan broadcast
                        // that makes the file visible in the gallery.
                        callback(path)

                        // 这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了！，记得要传你更新的file哦
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path)))
                        activity.sendBroadcast(intent)
                    }

                    override fun onDenied() {
                        showWarnDialog(activity, "请打开读写手机存储权限", "读写手机存储")
                    }

                })//设置权限请求结果监听器
                .rationale { _, shouldRequest -> shouldRequest.again(true) } //设置权限请求拒绝重试逻辑
                .request()//发起权限请求
    }

    /**
     * Every action, including a plain save, first writes the poster image; the popup is dismissed
     * after the chosen sender returns, whether or not the share succeeded.
     */
    private fun share(actionType: String) {
        generatedImage { shareImageUrl ->
            when (actionType) {
                ACTION_WXFRIEND -> {
                    wxShare(shareImageUrl, ACTION_WXFRIEND)
                }

                ACTION_WXCIRCLE -> {
                    wxShare(shareImageUrl, ACTION_WXCIRCLE)
                }

                ACTION_QQFRIEND -> {
                    qqFriendShare(shareImageUrl)
                }

                ACTION_QQCIRCLE -> {
                    qqCircleShare(shareImageUrl)
                }

                ACTION_SAVE -> {
                    ToastUtil.showToast(activity, "保存成功")
                }
            }

            popupWindow?.dismiss()
        }
    }

    /**
     * Sends the saved image by local file path; the friend key picks a chat session, and any other
     * key, here the circle key, picks the moments timeline.
     */
    private fun wxShare(shareImageUrl: String, shareType: String) {
        val api: IWXAPI = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false)
        // Without WeChat installed, a toast is shown and nothing is sent; share() still dismisses
        // the popup.
        if (!api.isWXAppInstalled) {
            ToastUtils.showLong("您还未安装微信，请先安装微信再操作")
            return
        }

        val imageObject = WXImageObject()
        imageObject.imagePath = shareImageUrl

        val msg = WXMediaMessage(imageObject)

        val req = SendMessageToWX.Req()
        req.message = msg
        req.scene = if (shareType == ACTION_WXFRIEND) {
            SendMessageToWX.Req.WXSceneSession
        } else {
            SendMessageToWX.Req.WXSceneTimeline
        }
        api.sendReq(req)
    }

    /**
     * Shares to QQ chat through an explicit intent to QQ's JumpActivity with ACTION_SEND_MULTIPLE
     * and a single image URI.
     */
    private fun qqFriendShare(shareImageUrl: String) {
        if (!SystemApplicationUtil.isInstallMobileQQ(activity)) {
            ToastUtils.showShort("未安装应用")
            return
        }
        // On Android 7.0 and above the image is inserted into MediaStore (titled with the md5 of
        // the path) and its returned content URI is used, which adds a further gallery entry;
        // below that, UriUtils builds the URI from the file.
        val imageUrlList: ArrayList<Uri> = arrayListOf<Uri>(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //Android 7.0 以上
                    Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), File(shareImageUrl).absolutePath, md5(shareImageUrl), null))
                } else UriUtils.getUriForFile(File(shareImageUrl))
        )

        val comp = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
        val intent = Intent()
        intent.setComponent(comp)
        intent.setAction(Intent.ACTION_SEND_MULTIPLE)
        intent.setType("image/*")

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUrlList)
        // resolveActivity guards against QQ being installed but the target activity not resolving,
        // in which case a toast is shown instead of starting it.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            ToastUtils.showLong("未安装应用")
        }

    }

    /**
     * Shares the image to QQ zone with the current clipboard text as the accompanying text, or an
     * empty string when the clipboard has none.
     */
    private fun qqCircleShare(shareImageUrl: String) {
        val imageUrlList: ArrayList<String> = arrayListOf(shareImageUrl)
        QQApi.qqZoneImgShare(activity, ClipboardUtils.getText()?.toString() ?: "", imageUrlList, object : IUiListener {
            // All three listener callbacks are empty, so completion, cancel and error produce no
            // feedback here.
            override fun onComplete(p0: Any?) {

            }

            override fun onCancel() {
            }

            override fun onError(p0: UiError?) {
            }
        })
    }
}
