/*
 * Builds and immediately shows a full-screen share sheet for one store product, dimming the host
 * activity's window until the sheet is dismissed. The constructor inflates the layout and fills a
 * poster with the price, title, first cover image, the current user's invite code, avatar and
 * name, and a QR code for a download page. The friend and save buttons both go through share(),
 * which calls generatedImage(). Once storage permission is granted, the poster view is rendered to
 * a JPEG, then the path is sent to WeChat or a toast confirms the save, and the sheet closes.
 */
package com.renlelia.liantao.module.store2.widget

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SizeUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.model.store.LtStoreProductInfo
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.utils.ToastUtil

import java.io.File

class PopupwindowLtStoreProduct(var activity: Activity, var mProductInfo: LtStoreProductInfo) : PopupWindow() {

    // Type 微信好友
    private val ACTION_WXFRIEND = "wxfriend"

    // Type 保存
    private val ACTION_SAVE = "save"

    /**
     * The window that is actually shown and dismissed; every click handler and share() act on this
     * field, not on the enclosing instance.
     */
    private var popupWindow: PopupWindow? = null
    private var viewEmpty: View? = null
    private var llGroup: LinearLayout? = null
    private var colGeneratedPoster: ConstraintLayout? = null
    private var ivHeader: ImageView? = null
    private var tvName: TextView? = null
    private var ivImage: ImageView? = null
    private var ivQrCode: ImageView? = null
    private var tvInviteCode: TextView? = null
    private var tvWxFriend: TextView? = null
    private var tvSave: TextView? = null
    private var ivClose: ImageView? = null
    private var tvPriceInfo: TextView? = null
    private var tvProductName: TextView? = null

    init {
        // When the activity is finishing, nothing is inflated and every view field stays null, so
        // the null-safe calls elsewhere do nothing.
        if (!activity.isFinishing) {
            val view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_lt_store_product_share, null)
            popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow?.isFocusable = true // 设置PopupWindow可获得焦点
            popupWindow?.setBackgroundDrawable(BitmapDrawable()) // 设置PopupWindow的背景
            popupWindow?.isOutsideTouchable = true // 设置PopupWindow外部可触摸
            popupWindow?.isTouchable = true
            popupWindow?.animationStyle = R.style.AnimationPopupwindow
            val lp = activity.window.attributes
            // Halves the whole activity window's opacity while the sheet is up; the dismiss
            // listener below sets it back to 1.0.
            lp.alpha = 0.5f
            activity.window.attributes = lp
            popupWindow?.showAtLocation(view, Gravity.BOTTOM, 0, 0)
            popupWindow?.setOnDismissListener {
                val layoutParams = activity.window.attributes
                layoutParams.alpha = 1.0f
                activity.window.attributes = layoutParams
            }
            viewEmpty = view.findViewById(R.id.viewEmpty)
            llGroup = view.findViewById(R.id.llGroup)
            colGeneratedPoster = view.findViewById(R.id.colGeneratedPoster)
            ivHeader = view.findViewById(R.id.ivHeader)
            tvName = view.findViewById(R.id.tvName)
            ivImage = view.findViewById(R.id.ivImage)
            ivQrCode = view.findViewById(R.id.ivQrCode)
            tvInviteCode = view.findViewById(R.id.tvInviteCode)
            tvWxFriend = view.findViewById(R.id.tvWxFriend)
            tvSave = view.findViewById(R.id.tvSave)
            ivClose = view.findViewById(R.id.ivClose)

            tvPriceInfo = view.findViewById(R.id.tvPriceInfo)
            tvProductName = view.findViewById(R.id.tvProductName)

            // The currency symbol from resources is prepended to whatever showPriceStr() formats.
            tvPriceInfo?.text = activity.resources.getString(R.string.rmb_symbol) + mProductInfo.showPriceStr()
            tvProductName?.text = mProductInfo.itemTitle

            // When the cover list is null or empty, this falls back to a one-element list holding itemPic,
            // or an empty string.
            var ivImageUrl = mProductInfo.itemCoverPicList?.takeIf { it.isNotEmpty() } ?: listOf(mProductInfo.itemPic ?: "")
            // Only the first entry of the cover list is displayed.
            ivImage?.loadImage(ivImageUrl[0], R.drawable.goods_gd_placeholder, R.drawable.goods_gd_placeholder)

            val user = UserManager.getUser()
            // Without a logged-in user or userBase, the invite code, avatar and name keep whatever
            // the layout defines.
            if (user != null) {
                user.userBase?.let {
                    tvInviteCode?.text = "邀请码:" + it.inviteCode
                    ivHeader?.loadImageRound(it.headIco, 25F, R.mipmap.ic_launcher, R.mipmap.ic_launcher)
                    tvName?.text = it.usernameOrMobile + "邀请你一起买"
                }
            }

            // The QR side is the ImageView's layout width in pixels; the 76dp fallback applies
            // only when the view or its params are missing, e.g. 228 px at density 3.
            val qrSize = ivQrCode?.layoutParams?.width ?: SizeUtils.dp2px(76F)
            val shareUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.renlelia.liantao"
            // Encoded synchronously on the calling thread, with the launcher icon passed as the
            // logo bitmap.
            val bitmap = QRCodeEncoder.syncEncodeQRCode(shareUrl, qrSize, Color.BLACK,
                    BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher))
            ivQrCode?.setImageBitmap(bitmap)

            // Taps on the outer group, the close icon or the empty area all just dismiss the
            // sheet.
            llGroup?.setOnClickListener {
                popupWindow?.dismiss()
            }

            ivClose?.setOnClickListener {
                popupWindow?.dismiss()
            }

            // 拦截海报区域的点击，避免关闭弹窗
            colGeneratedPoster?.setOnClickListener {

            }

            viewEmpty?.setOnClickListener {
                popupWindow?.dismiss()
            }

            // Both action buttons share one path and differ only in the action string checked
            // inside share().
            tvWxFriend?.setOnClickListener {
                share(ACTION_WXFRIEND)
            }

            tvSave?.setOnClickListener {
                share(ACTION_SAVE)
            }
        }
    }


    /**
     * 生成图片
     */
    private fun generatedImage(callback: (shareImageUrl: String) -> Unit) {
        // Asks for the runtime storage permission group; the callback runs only after it is
        // granted and the JPEG was written.
        PermissionUtils.permission("STORAGE")
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        // Hides the close button so it is not captured in the poster bitmap. After a
                        // successful save it stays hidden, because share() dismisses the popup after the
                        // callback.
                        ivClose?.setVisibleOrGone(false)
                        // The file name is a hash of the current millisecond timestamp plus a
                        // fixed suffix, so each save writes a new file under the liantao folder of
                        // the app directory.
                        val path = THZApplication.mDirPath + File.separator + "liantao/" + "${System.currentTimeMillis().toString().md5()}qrcode.jpeg"
                        // view2Bitmap captures the poster as currently drawn. If saving fails, the
                        // close icon is restored and the callback is skipped, so the sheet stays
                        // open.
                        if (!ImageUtils.save(ImageUtils.view2Bitmap(colGeneratedPoster), path, Bitmap.CompressFormat.JPEG)) {
                            ivClose?.setVisibleOrGone(true)
                            return
                        }
                        callback(path)
                        // The media-scan broadcast runs after the callback so the gallery indexes
                        // the new file.
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path)))
                        activity.sendBroadcast(intent)
                    }

                    override fun onDenied() {

                    }

                })
                .rationale { _, request ->
                    request.again(true)
                }
                .request()

    }


    /**
     * 分享
     */
    private fun share(actionType: String) {
        // If permission is denied or saving fails, this callback never runs and the sheet is not
        // dismissed.
        generatedImage {
            if (actionType == ACTION_WXFRIEND) {
                wxShare(it, ACTION_WXFRIEND)
            } else if (actionType == ACTION_SAVE) {
                ToastUtil.showNewToast(activity, "保存成功")
            }
            popupWindow?.dismiss()
        }
    }


    /**
     * 微信分享
     */
    private fun wxShare(shareImageUrl: String, shareType: String) {
        // Any type other than the friend action maps to the timeline scene; share() only ever
        // passes the friend action here.
        val wxShareType = if (shareType == ACTION_WXFRIEND) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        WeiXinApi.wxImgShare(wxShareType, shareImageUrl)
    }


}
