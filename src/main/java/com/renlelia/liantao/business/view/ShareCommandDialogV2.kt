/*
 * Shows a full-screen share card for a product, fills it from the arguments and the current user,
 * and draws a QR code for the share URL. The code is drawn off the main thread, then placed in the
 * card. The share and save buttons wait until the QR bitmap exists. They then snapshot the card's
 * content view into one bitmap, pass it to the caller's callback and dismiss. Each dialog keeps
 * its state in locals that its listeners capture: the QR bitmap, the cached snapshot and the
 * encoding job. Dismissing the dialog cancels that job.
 */
package com.renlelia.liantao.business.view

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.coorchice.library.SuperTextView
import com.flyco.dialog.utils.CornerUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.LtStoreProductInfo
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.module.UserManager
import com.quanetra.common.HostContext
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone
import com.renlelia.liantao.module.WebViewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareCommandDialogV2 {
    private var jobGenerateQrCode: Job? = null
    private var jobGenerateBitmap: Job? = null

    companion object {
        /**
         * Fills the card from a product model, where a null product leaves most fields unset or
         * shows the text "null". Only the caller's callbacks receive the finished bitmap; nothing
         * is returned.
         */
        fun showDialog(
            context: Context,
            product: LtStoreProductInfo?,
            sharePath: String,
            shareToWeChat: ((imgBitmap: Bitmap) -> Unit),
            saveToLocal: ((imgBitmap: Bitmap) -> Unit),
            dismissCallback: (() -> Unit)? = null
        ) {
            // show() runs before the window is changed and before setContentView. The window
            // attributes set next then apply to a window that already exists, and the card
            // replaces the builder's empty content.
            val showDialog =
                AlertDialog.Builder(context, R.style.ShareDialog).show()
            // The !! operators throw if the dialog or its window is null, so this must run on a
            // thread with a valid UI context.
            showDialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
            val lp = showDialog.window!!.attributes
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT
            showDialog.window!!.attributes = lp
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_share_command_v2, null)
            // The white background has 8 dp rounded corners, converted to pixels for the current
            // screen density.
            val shape = CornerUtils.cornerDrawable(Color.WHITE, SizeUtils.dp2px(8f).toFloat())
            view.background = shape

            val rlContent = view.findViewById<View>(R.id.rlContent)
            val ivUserAvatar = view.findViewById<ImageView>(R.id.ivUserAvatar)
            val ivGoodsIcon = view.findViewById<ImageView>(R.id.ivGoodsIcon)
            val ivClose = view.findViewById<ImageView>(R.id.ivClose)
            val ivQrCode = view.findViewById<ImageView>(R.id.ivQrCode)

            val tvUserName = view.findViewById<TextView>(R.id.tvUserName)
            val tvPriceInfo = view.findViewById<TextView>(R.id.tvPriceInfo)
            val tvGoodsName = view.findViewById<TextView>(R.id.tvGoodsName)
            val tvInviteCode = view.findViewById<TextView>(R.id.tvInviteCode)
            val tvItemPrice = view.findViewById<TextView>(R.id.tvItemPrice)
            val tvShareToWeChat = view.findViewById<TextView>(R.id.tvShareToWeChat)
            val tvSaveToLocal = view.findViewById<TextView>(R.id.tvSaveToLocal)
            val tvStock = view.findViewById<TextView>(R.id.tvStock)

            val tvGroupText = view.findViewById<SuperTextView>(R.id.tvGroupText)
            val svDiscount = view.findViewById<SuperTextView>(R.id.svDiscount)
            val svGroupCount = view.findViewById<SuperTextView>(R.id.svGroupCount)
            tvStock?.text = "库存：" + product?.itemNum
            // This assignment replaces the text from the line before, so only this format appears.
            tvStock?.text = "剩 " + product?.itemNum + " 件"
            // Kotlin joins a null String? as the literal "null", so a missing discount shows as
            // "null" followed by the suffix.
            svDiscount.text = product?.discount + "折"
            // The group label and group count are shown only when itemType equals "3". For example
            // "1" or null hides both, and the count text is still set while hidden.
            tvGroupText.setVisibleOrGone(product?.itemType == "3")
            svGroupCount.setVisibleOrGone(product?.itemType == "3")
            svGroupCount.text = product?.groupNum

            product?.itemTitle?.let { tvGoodsName.setText(it) }
            product?.itemPic?.let {
                ivGoodsIcon.loadImageRound(it, 8f, placeholder = R.drawable.goods_gd_03_placeholder)
            }
            // showPriceStr() is called only on a non-null product. Otherwise the template prints
            // "null".
            tvPriceInfo.text = "￥ ${product?.showPriceStr()}"

            val inviteCode = UserManager.getUser()?.userBase?.inviteCode
            tvInviteCode.text = "邀请码：$inviteCode"
            // Original price is shown struck through
            tvItemPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            product?.itemPrice?.let {
                tvItemPrice.text = "￥ $it"
            }

            // The click listeners below capture and change these locals. qrCode is the ready
            // signal, and shareBitmap caches the snapshot.
            var shareBitmap: Bitmap? = null
            var qrCode: Bitmap? = null

            // The host and path are joined with no separator added, so sharePath must carry
            // whatever separator the host lacks.
            val shareUrl = HostContext.HTTP_HOST + sharePath
            // A long press on the QR area opens the same share URL in the in-app web view, and
            // returning true consumes the event.
            view.findViewById<View>(R.id.rlQrCode).setOnLongClickListener {
                ActivityHelper.startWebViewActivity(context, WebViewActivity.ACTION_URL, "活动须知", null, shareUrl, null, false)
                return@setOnLongClickListener true
            }

            // The coroutine starts on Main, switches to IO only for encoding, and resumes on Main
            // to touch the views. GlobalScope ties it to no lifecycle, so the dismiss listener
            // below is what cancels it.
            val jobGenerateQrCode = GlobalScope.launch(Dispatchers.Main) {
                qrCode = withContext(Dispatchers.IO) {
                    // Encodes shareUrl as a 300 px code, black on a light grey, with the launcher
                    // icon decoded on the IO thread as its logo.
                    QRCodeEncoder.syncEncodeQRCode(
                        shareUrl,
                        300,
                        Color.parseColor("#000000"),
                        Color.parseColor("#fff2f2f2"),
                        BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
                    )
                }
                Glide.with(context).asBitmap()
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .load(qrCode)
                    .into(ivQrCode)
                // Set at once as well, so a snapshot taken before Glide finishes includes the code.
                ivQrCode.setImageBitmap(qrCode)
            }

            // Cancel-on-touch-outside still goes through dismiss, so the listener below runs for
            // outside taps, for the close button and after share or save.
            showDialog.setContentView(view)
            showDialog.setCanceledOnTouchOutside(true)
            showDialog.setOnDismissListener {
                if(jobGenerateQrCode.isActive){
                    // Cancelling stops a pending encode from resuming to write into views of a
                    // dismissed dialog.
                    jobGenerateQrCode?.cancel()
                }
            }

            // The user's name and avatar are read at build time. If no user is logged in, they
            // keep their layout defaults.
            UserManager.getUser()?.userBase?.usernameOrMobile?.let { tvUserName.setText(it) }
            val userAvatar = UserManager.getUser()?.userBase?.headIco
            userAvatar?.let {
                Glide.with(context)
                    .asBitmap()
                    .placeholder(R.drawable.ic_home_head_placeholder)
                    .error(R.drawable.ic_home_head_placeholder)
                    .load(userAvatar)
                    .into(ivUserAvatar)
            }

            // Until qrCode is set, because encoding is still running or produced nothing, the tap
            // only shows a retry toast. This way no snapshot is taken without the code.
            tvShareToWeChat.setOnClickListener {
                if (qrCode == null) {
                    ToastUtils.showShort("请稍后再试!")
                    return@setOnClickListener
                }
                if (shareBitmap == null) {
                    // view2Bitmap draws rlContent as it looks now, so text and images still
                    // loading from Glide may be missing from the picture.
                    shareBitmap = ImageUtils.view2Bitmap(rlContent)
                }
                shareToWeChat.invoke(shareBitmap!!)
                showDialog.dismiss()
            }
            // Save follows the same gate and cached snapshot as share, but passes the bitmap to
            // saveToLocal.
            tvSaveToLocal.setOnClickListener {
                if (qrCode == null) {
                    ToastUtils.showShort("请稍后再试!")
                    return@setOnClickListener
                }
                if (shareBitmap == null) {
                    shareBitmap = ImageUtils.view2Bitmap(rlContent)
                }
                saveToLocal(shareBitmap!!)
                showDialog.dismiss()
            }
            ivClose.setOnClickListener {
                showDialog.dismiss()
            }
            // A dialog holds one dismiss listener, so this one replaces the earlier one. It must
            // therefore repeat the job cancellation before calling the caller's callback.
            dismissCallback?.let {
                showDialog.setOnDismissListener {
                    if (jobGenerateQrCode.isActive) {
                        jobGenerateQrCode.cancel()
                    }
                    dismissCallback.invoke()
                }
            }
        }


        /**
         * Builds the same card from separate fields and a different layout. Because
         * dismissCallback has a default but comes before reach, discount and stock, callers that
         * pass those three by position must also pass dismissCallback, or must name them.
         */
        fun showDialogInSelfGroup(
            context: Context,
            goodsName: String?,
            goodsIcon: String?,
            priceInfo: String?,
            itemPrice: String?,
            sharePath: String,
            shareToWeChat: ((imgBitmap: Bitmap) -> Unit),
            saveToLocal: ((imgBitmap: Bitmap) -> Unit),
            dismissCallback: (() -> Unit)? = null,
            reach:String?,
            discount: String?,
            stock: String?
        ) {
            // The dialog setup below follows the same order as showDialog: show, then fix the
            // window to full size, then set the content.
            val showDialog =
                AlertDialog.Builder(context, R.style.ShareDialog).show()
            showDialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
            val lp = showDialog.window!!.attributes
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT
            showDialog.window!!.attributes = lp
            val view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_share_command_self_group, null)
            val shape = CornerUtils.cornerDrawable(Color.WHITE, SizeUtils.dp2px(8f).toFloat())
            view.background = shape

            val rlContent = view.findViewById<View>(R.id.rlContent)
            val ivUserAvatar = view.findViewById<ImageView>(R.id.ivUserAvatar)
            val ivGoodsIcon = view.findViewById<ImageView>(R.id.ivGoodsIcon)
            val ivClose = view.findViewById<ImageView>(R.id.ivClose)
            val ivQrCode = view.findViewById<ImageView>(R.id.ivQrCode)

            val tvUserName = view.findViewById<TextView>(R.id.tvUserName)
            val tvPriceInfo = view.findViewById<TextView>(R.id.tvPriceInfo)
            val tvGoodsName = view.findViewById<TextView>(R.id.tvGoodsName)
            val tvInviteCode = view.findViewById<TextView>(R.id.tvInviteCode)
            val tvItemPrice = view.findViewById<TextView>(R.id.tvItemPrice)
            val tvShareToWeChat = view.findViewById<TextView>(R.id.tvShareToWeChat)
            val tvSaveToLocal = view.findViewById<TextView>(R.id.tvSaveToLocal)

            val tvGroupNum = view.findViewById<TextView>(R.id.tvGroupNum)
            val tvDiscount = view.findViewById<TextView>(R.id.tvDiscount)
            val tvStock = view.findViewById<TextView>(R.id.tvStock)

            goodsName?.let {
                tvGoodsName.text = it
            }
            goodsIcon?.let {
                ivGoodsIcon.loadImageRound(it, 8f, placeholder = R.drawable.goods_gd_03_placeholder)
            }
            // reach is put into the template as given. For example "5" gives "5人团", and null gives
            // "null人团".
            tvGroupNum.text = "${reach}人团"
            tvDiscount.text = discount
            // stock is put in the same way, so a null stock shows "null" after the label.
            tvStock.text = "库存：${stock}"
            // Unlike showDialog, priceInfo is used as given with no currency prefix, while
            // itemPrice below gets one.
            priceInfo?.let { tvPriceInfo.text = it }

            val inviteCode = UserManager.getUser()?.userBase?.inviteCode
            tvInviteCode.text = "邀请码：$inviteCode"
            // Original price is shown struck through
            tvItemPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

            itemPrice?.let {
                tvItemPrice.text = "￥ $it"
            }

            // These locals play the same roles as in showDialog: the click listeners capture them,
            // with qrCode as the ready flag and shareBitmap as the cached snapshot.
            var shareBitmap: Bitmap? = null
            var qrCode: Bitmap? = null

            val shareUrl = HostContext.HTTP_HOST + sharePath
            view.findViewById<View>(R.id.rlQrCode).setOnLongClickListener {
                ActivityHelper.startWebViewActivity(context, WebViewActivity.ACTION_URL, "活动须知", null, shareUrl, null, false)
                return@setOnLongClickListener true
            }

            // The code is encoded on IO and applied on Main, as in showDialog. It is also set
            // straight away so a snapshot taken before Glide finishes still contains it.
            val jobGenerateQrCode = GlobalScope.launch(Dispatchers.Main) {
                qrCode = withContext(Dispatchers.IO) {
                    QRCodeEncoder.syncEncodeQRCode(
                        shareUrl,
                        300,
                        Color.parseColor("#000000"),
                        Color.parseColor("#fff2f2f2"),
                        BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
                    )
                }
                Glide.with(context).asBitmap()
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .load(qrCode)
                    .into(ivQrCode)
                // Set at once as well, so a snapshot taken before Glide finishes includes the code.
                ivQrCode.setImageBitmap(qrCode)
            }

            showDialog.setContentView(view)
            showDialog.setCanceledOnTouchOutside(true)
            // This listener is kept only when dismissCallback is null, because the block near the
            // end replaces it.
            showDialog.setOnDismissListener {
                if(jobGenerateQrCode.isActive){
                    jobGenerateQrCode?.cancel()
                }
            }

            UserManager.getUser()?.userBase?.usernameOrMobile?.let { tvUserName.setText(it) }
            val userAvatar = UserManager.getUser()?.userBase?.headIco
            userAvatar?.let {
                Glide.with(context)
                    .asBitmap()
                    .placeholder(R.drawable.ic_home_head_placeholder)
                    .error(R.drawable.ic_home_head_placeholder)
                    .load(userAvatar)
                    .into(ivUserAvatar)
            }

            // Share is blocked with a toast until qrCode exists. The first successful tap
            // snapshots rlContent, hands over the bitmap and dismisses.
            tvShareToWeChat.setOnClickListener {
                if (qrCode == null) {
                    ToastUtils.showShort("请稍后再试!")
                    return@setOnClickListener
                }
                if (shareBitmap == null) {
                    shareBitmap = ImageUtils.view2Bitmap(rlContent)
                }
                shareToWeChat.invoke(shareBitmap!!)
                showDialog.dismiss()
            }
            // Save uses the same readiness check and the same cached snapshot, then calls
            // saveToLocal.
            tvSaveToLocal.setOnClickListener {
                if (qrCode == null) {
                    ToastUtils.showShort("请稍后再试!")
                    return@setOnClickListener
                }
                if (shareBitmap == null) {
                    shareBitmap = ImageUtils.view2Bitmap(rlContent)
                }
                saveToLocal(shareBitmap!!)
                showDialog.dismiss()
            }
            ivClose.setOnClickListener {
                showDialog.dismiss()
            }
            // This replaces the listener set earlier, so it cancels the encode itself before
            // calling the caller's dismiss callback.
            dismissCallback?.let {
                showDialog.setOnDismissListener {
                    if (jobGenerateQrCode.isActive) {
                        jobGenerateQrCode.cancel()
                    }
                    dismissCallback.invoke()
                }
            }
        }
    }
}
