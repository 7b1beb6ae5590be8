/*
 * Builds the share screen for one goods item and prepares both the share text and the images to
 * share, for one of four entry paths chosen by the KEY_PLATFORM extra. onCreate starts a chain of
 * requests, and each answer comes back through onResponseSuccess. That method sends it on by
 * request path to a show method, which fills the poster view and the price and name fields, sets
 * the adapter's images, calls showText and then renders the poster through generatedImage. Share
 * buttons go through action, then saveImg, then the download callback, then a share method that
 * gets file paths from getShareImageFilePaths. The text fields, mAdapter's isChoose and qrcode
 * values and the isShareIng flag are shared by all these steps.
 */
package com.renlelia.liantao.module.goods

import android.arch.lifecycle.ViewModelProviders
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.ProjectEventPostUtils
import com.renlelia.liantao.business.config.QQApi
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.config.WebAPI
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.goods.ItemConfigBean
import com.renlelia.liantao.business.model.goods.ItemDetailBean
import com.renlelia.liantao.business.model.goods.JdItemBean
import com.renlelia.liantao.business.model.goods.JdItemQueryResultBean
import com.renlelia.liantao.business.model.goods.TaobaoItemSearchVoBean
import com.renlelia.liantao.business.model.pingduoduo.PddItemBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.UriUtils
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.downloadRemoteImage
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.view.SpaceDecoration
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.viewmodel.TaskViewModel
import com.renlelia.liantao.module.pingduoduo.PromotionUrlGenerateBean
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.md5
import com.quanetra.common.network.THZRequest
import com.quanetra.common.network.THZRequestListener
import com.quanetra.common.utils.SystemApplicationUtil

import java.io.File
import java.net.URLEncoder

import kotlinx.android.synthetic.main.goods_share_activity.*
import kotlinx.android.synthetic.main.goods_share_activity.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Entry is through the four companion startActivity overloads. Each one puts a KEY_PLATFORM value
 * that onCreate reads to choose the first request and that onResponseSuccess reads again to tell
 * the two jingdong paths apart.
 */
class ShareActivity : THZBaseActivity() {
    /**
     * Set in onCreate. After a share starts, performTask is called on it with "2", or with "3" for
     * the circle share through WeiXinApi.
     */
    internal lateinit var taskViewModel: TaskViewModel
    /**
     * Holds "taobao", "jingdong" or "pingduoduo" once onCreate has run. showText and the option
     * rows both branch on it. An unknown platform extra ends up as "taobao", but then no request
     * is started.
     */
    private var mPlatform: String = ""

    /**
     * Placeholder text until the /goods/item/tpwd/create answer replaces it. Until then, the token
     * line of the share text shows this placeholder.
     */
    internal var taobaoToken = "这是淘口令"
    /**
     * Appended only to the taobao share text, and only while tvDownLoadUrl is selected.
     */
    private var downloadUrl = "【下载链接】 https://sj.qq.com/myapp/detail.htm?apkName=com.renlelia.liantao"
    /**
     * Filled from the tpwd answer. While it is empty, showDetailv2 requests the token one more
     * time.
     */
    internal var kuaiZhanUrl = ""
    /**
     * Placeholder until a show method copies userBase.inviteCode into it, which only happens for a
     * logged-in user.
     */
    private var inviteCode = "这是邀请码"
    /**
     * Starts empty, as do the price, snapUp and mPrice fields below it. The show methods fill them
     * and showText reads them. action refuses to share while finalPrice is still blank.
     */
    private var goodsNmae = ""

    //现价
    private var originPrice = ""

    //卷后价
    private var finalPrice = ""

    //抢购
    private var snapUp = ""

    //奖励
    private var mPrice = ""

    /**
     * Created in initRecyclerView during onCreate, before any request is sent, so every response
     * handler can use it. The first item with isChoose set carries the path of the rendered poster
     * in qrcode.
     */
    internal lateinit var mAdapter: ImagesitemEntityAdapter

    lateinit var requestListener: THZRequestListener

    // 查询接口返回商品信息
    private var mTaobaoBean: ItemDetailBean? = null

    /**
     * Set by the /pdd/item/details answer and read later by showPingduoduoDetail, once the
     * promotion URL has arrived. A null or empty list leaves the adapter with no images.
     */
    private var pingduoduImgaes: List<String>? = null

    /**
     * Stored in onGranted so that the download callback in saveImg, which runs later, knows which
     * share target to call.
     */
    private var maction: String = "save"


    /**
     * Each show method starts one of these coroutines to call generatedImage on the main thread.
     * They are kept so that onDestroy can cancel any that are still pending.
     */
    private var pingduoduoPosterJob: Job? = null
    private var jingDongPosterJob: Job? = null
    private var jingDong2PosterJob: Job? = null
    private var taobaoPosterJob: Job? = null

    /**
     * The order matters here. The layout, the view model and the adapter must exist before a
     * request is sent, because the response handlers use mAdapter and the poster views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.goods_share_activity)
        taskViewModel = ViewModelProviders.of(this).get(TaskViewModel::class.java)
        initToolbar("创建分享")
        tvTutorial.setOnClickListener { ActivityHelper.openShareTutorial(this) }


        initRecyclerView(recyclerView)
        setStatusBarTranslucent()
        //默认选中淘口令
        tvTaobaoToken.isSelected = true

        // tvTaobaoToken and tvDownLoadUrl always keep at least one of the two selected. A selected
        // one turns off only if the other one is on. Example: with both on, tapping the token
        // turns it off. With only the download link on, tapping it again does nothing.
        tvTaobaoToken.setOnClickListener {
            if (tvTaobaoToken.isSelected) {

                if (tvDownLoadUrl.isSelected) {
                    tvTaobaoToken.isSelected = false
                }


            } else {
                tvTaobaoToken.isSelected = true
            }
            showText()
        }

        // Same rule as the token toggle above, with the two roles swapped.
        tvDownLoadUrl.setOnClickListener {
            if (tvDownLoadUrl.isSelected) {
                if (tvTaobaoToken.isSelected) {
                    tvDownLoadUrl.isSelected = false
                }
            } else {
                tvDownLoadUrl.isSelected = true
            }
            showText()
        }

        // The invite code line in the taobao text toggles freely, with no minimum.
        tvInviteCode.setOnClickListener {
            it.isSelected = !it.isSelected
            showText()
        }

        tvDownLoadUrl2.isSelected = true

        // Controls the invite code line in the non-taobao text, which is its only option.
        tvInviteCode2.isSelected = true
        tvInviteCode2.setOnClickListener {
            it.isSelected = !it.isSelected
            showText()
        }


        // Each share button passes its ACTION constant to action, which stores it in maction for
        // the download callback.
        tvWxFriend.setOnClickListener { action(ACTION_WXFRIEND) }
        tvWxCircle.setOnClickListener { action(ACTION_WXCIRCLE) }
        tvQQFriend.setOnClickListener { action(ACTION_QQFRIEND) }
        tvQQCircle.setOnClickListener { action(ACTION_QQCIRCLE) }
        tvSave.setOnClickListener { action(ACTION_SAVE) }
        stCopyShareText.setOnClickListener {
            ClipboardUtils.copyText(tvShareContent.text.toString())
            Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show()
            try{
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("weixin://"))
                startActivity(intent)
            }catch (e: Exception) {
                e.printStackTrace()
            }

        }


        // mPlatform is still "" at this point, so this first render takes the non-taobao branch
        // with placeholder values. The show methods render the text again once data arrives.
        showText()

        // Each branch sets mPlatform and starts the first request of its chain. Both 京东 and 京东2
        // map to "jingdong" but read different bean types from the extra.
        when (getStringExtra(ShareActivity.KEY_PLATFORM)) {
            "京东" -> {
                mPlatform = "jingdong"
                getJindongDetail()
            }
            "京东2" -> {
                mPlatform = "jingdong"
                getJindongDetail2()
            }
            "淘宝" -> {
                mPlatform = "taobao"
                getTaobaoDetail()
            }
            "拼多多" -> {
                mPlatform = "pingduoduo"
                getPingDuoduo()
            }
            else -> mPlatform = "taobao"
        }
        // Shows the option row whose toggles showText reads for this platform: tvTaobaoToken,
        // tvDownLoadUrl and tvInviteCode for taobao, and tvInviteCode2 for the others.
        when (mPlatform) {
            "taobao" -> {
                llTaobaoPlatform.setVisibleOrGone(true)
                llOrderPlatform.setVisibleOrGone(false)
                stCopyShareText.setText("复制评论【淘口令】")
            }
            else -> {
                llTaobaoPlatform.setVisibleOrGone(false)
                llOrderPlatform.setVisibleOrGone(true)
                stCopyShareText.setText("复制评论")
            }
        }
    }

    /**
     * 获取京东商品详情
     */
    private fun getJindongDetail() {
        // The cast needs the extra to be the JdItemBean put there by the matching startActivity
        // overload.
        val item = intent.getSerializableExtra(KEY_JINGDONG) as JdItemBean
        // goodsLink and discountLink are sent as materialId and couponUrl.
        requestJindongGoodsLink(item.goodsLink, item.discountLink)
    }

    private fun getJindongDetail2() {
        // The coupon link is the first coupon's link, or null when there is none. In that case
        // requestJindongGoodsLink leaves out the couponUrl parameter.
        val item = intent.getSerializableExtra(KEY_JINGDONG) as JdItemQueryResultBean
        requestJindongGoodsLink(item.materialUrl, item.couponInfo?.couponList?.firstOrNull()?.link)
    }

    /**
     * 获取拼多多详情
     */
    private fun getPingDuoduo() {
        // goodsId and goodsSign may each be null, and a null value is simply left out of the
        // request. The answer leads to requestGoodsLink in onResponseSuccess.
        val item = intent.getSerializableExtra(KEY_PINGDUODUO) as PddItemBean
        requestPingduoduoImages(item.goodsId, item.goodsSign)
    }


    /**
     * Does nothing while finalPrice is blank. finalPrice stays blank until a show method runs for
     * a logged-in user. Sharing also waits for the STORAGE permission.
     */
    private fun action(action: String) {
        if (finalPrice.isBlank()) return
        PermissionUtils.permission("STORAGE")
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    // The flag stops a second share from starting until saveImg clears it.
                    if (isShareIng) return
                    isShareIng = true
                    maction = action
                    // Builds one URL per chosen item, in adapter order. Only the first entry is
                    // swapped for its poster path when one exists. Example: A is chosen with
                    // qrcode P, B is not chosen, C is chosen; the list is [P, C.url].
                    saveImg(mAdapter.data.filter { it.isChoose }.mapIndexed { index: Int, itemEntity: ImagesitemEntity ->
                        if (index == 0) (itemEntity.qrcode ?: itemEntity.url) else itemEntity.url
                    })
                }

                override fun onDenied() {
                    // A denied request leaves isShareIng untouched, since the flag is only set
                    // after the permission is granted.
                    showWarnDialog(this@ShareActivity, "请打开读写手机存储权限", "读写手机存储")
                }

            })
            .rationale { _, it -> it.again(true) }/*设置没有权限时的回调*/
            .request()
    }

    /**
     * Set in onGranted. Cleared by saveImg when the list is empty, or when a download callback
     * reports status 2.
     */
    private var isShareIng = false

    /**
     * Limits the extra tpwd request in showDetailv2 to a single retry.
     */
    private var kouLingRetried = false

    /**
     * Rebuilds tvShareContent from the text fields and the current toggles. The copy button and
     * the share paths read tvShareContent.text, so it is called after every toggle and after every
     * show method.
     */
    private fun showText() {
        if (mPlatform == "taobao") {
            val kouLingShare = buildString {
                append(goodsNmae).appendln()
                append("👇👇👇").appendln()
                append("【在售价】 ￥$originPrice").appendln()
                append("【券后价】 ￥$finalPrice").appendln()
                append("【免费下载链淘下单】 返还${mPrice}").appendln()

                // The optional taobao lines always come in this order: download link, invite code,
                // token. Each one is preceded by an empty line.
                if (tvDownLoadUrl.isSelected) {
                    appendln()
                    append(downloadUrl)
                }

                if (tvInviteCode.isSelected) {
                    appendln()
                    append("【链淘邀请码】 $inviteCode")
                }

                if (tvTaobaoToken.isSelected) {
                    appendln()
                    append("----------\n长按復·制这段描述，${taobaoToken},打开[📱taobao]即可抢购")
                }
            }
            tvShareContent.text = kouLingShare
        } else {
            // The other platforms always include the snapUp link. Only the invite code line is
            // optional.
            val insertText = buildString {
                append(goodsNmae).appendln()
                append("【在售价】 ￥$originPrice").appendln()
                append("【券后价】 ￥$finalPrice").appendln()
                append("【免费下载链淘下单】 返还${mPrice}").appendln()
                // snapUp holds the /jd/goods/byunionid string or the pingduoduo mobileShortUrl.
                // Before that it is empty.
                append("【抢购地址】 $snapUp").appendln()

                if (tvInviteCode2.isSelected) {
                    appendln()
                    append("【链淘邀请码】 $inviteCode")
                }
            }
            tvShareContent.text = insertText
        }

    }


    /**
     * Sets up a horizontal strip with 10dp spacing between items. The click handlers defined here
     * update mAdapter and regenerate the poster.
     */
    private fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter = ImagesitemEntityAdapter()
        recyclerView.addItemDecoration(SpaceDecoration(0, 0, SizeUtils.dp2px(10f), 0))
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        mAdapter.setOnItemClickListener { _, _, position ->
            ActivityHelper.openImageActivity(this,
                position,
                ArrayList<String?>().apply {
                    // The list keeps one entry per adapter item so that position still matches
                    // the clicked item. The first chosen item shows its poster path, which may
                    // still be null. Unchosen items before it, and all items after it, show their
                    // url.
                    var first = true
                    mAdapter.data.mapIndexed { index, item ->
                        add(when {
                            first -> {
                                if (item.isChoose) {
                                    first = false
                                    item.qrcode
                                } else item.url
                            }
                            else -> item.url
                        })
                    }
                })
        }
        // Only clicks on ivChoose change state. Unchecking the last chosen item returns early,
        // which also skips the count update below.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as ImagesitemEntity
            when (view.id) {
                R.id.ivChoose -> {
                    if (data.isChoose) {
                        //不能取消所有
                        if (mAdapter.data.count { it.isChoose } <= 1) return@setOnItemChildClickListener
                    }
                    // Toggling can change which item is first chosen. The poster is therefore
                    // rendered again and saved on whichever item is now first. An older qrcode
                    // stays on its item but is only read while that item is first chosen.
                    data.isChoose = !data.isChoose
                    adapter.notifyDataSetChanged()
                    generatedImage()
                }
            }
            // Shows the number of chosen items after a successful toggle.
            tvSelectedImagesCount.text = mAdapter.data.count { it.isChoose }.toString()

        }

        recyclerView.adapter = mAdapter

    }

    /**
     * Renders llGeneratedPoster into a bitmap and saves it as liantao/<MD5 of url>_poster.jpg
     * under THZApplication.mDirPath. Because the name comes from the URL, the same image always
     * overwrites the same file. If saving fails, qrcode is left as it was.
     */
    fun generatedImage() {
        PermissionUtils.permission("STORAGE")
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    // 把海报保存成图片，作为选中图片的二维码图
                    val choose = mAdapter.data.find { it.isChoose } ?: return
                    val posterPath = THZApplication.mDirPath + File.separator + "liantao" + File.separator +
                            EncryptUtils.encryptMD5ToString(choose.url) + "_poster.jpg"
                    // ImageUtils.save reports success as a Boolean. Only on success is the path
                    // stored and the list redrawn, so that stQRCode shows.
                    if (ImageUtils.save(ImageUtils.view2Bitmap(llGeneratedPoster), posterPath, Bitmap.CompressFormat.JPEG)) {
                        choose.qrcode = posterPath
                        mAdapter.notifyDataSetChanged()
                    }
                }

                override fun onDenied() {
                    showWarnDialog(this@ShareActivity, "请打开读写手机存储权限", "读写手机存储")
                }
            })
            .rationale { _, it -> it.again(true) }/*设置没有权限时的回调*/
            .request()
    }


    /**
     * key_Goodsid has the value "Goodsid", and the same literal is read directly in
     * getTaobaoDetail and onResponseSuccess.
     */
    companion object {
        private const val key_Goodsid = "Goodsid"
        private const val KEY_PLATFORM = "platform"
        private const val KEY_PINGDUODUO = "pingduoduo"
        private const val KEY_JINGDONG = "jingdong"
        /**
         * The taobao entry passes only the item id. Every other detail is fetched later.
         */
        fun startActivity(context: Context, goodsId: String) {
            context.startActivity(Intent(context, ShareActivity::class.java).apply {
                putExtra(key_Goodsid, goodsId)
                putExtra(KEY_PLATFORM, "淘宝")
            })
        }

        /**
         * These values are stored in maction. ACTION_SAVE equals maction's default value.
         */
        private const val ACTION_WXFRIEND = "wxfriend"
        private const val ACTION_WXCIRCLE = "wxcircle"
        private const val ACTION_QQFRIEND = "qqfriend"
        private const val ACTION_QQCIRCLE = "qqcircle"
        private const val ACTION_SAVE = "save"
        /**
         * Both jingdong entries use KEY_JINGDONG. The KEY_PLATFORM value, 京东 or 京东2, decides which
         * bean type is cast later.
         */
        fun startActivity(context: Context, item: JdItemBean) {
            context.startActivity(Intent(context, ShareActivity::class.java).apply {
                putExtra(KEY_PLATFORM, "京东")
                putExtra(KEY_JINGDONG, item)
            })
        }

        fun startActivity(context: Context, item: JdItemQueryResultBean) {
            context.startActivity(Intent(context, ShareActivity::class.java).apply {
                putExtra(KEY_PLATFORM, "京东2")
                putExtra(KEY_JINGDONG, item)
            })
        }

        /**
         * The PddItemBean extra is read again by getPingDuoduo, by the /pdd/item/details handler
         * and by showPingduoduoDetail.
         */
        fun startActivity(context: Context, item: PddItemBean) {
            context.startActivity(Intent(context, ShareActivity::class.java).apply {
                putExtra(KEY_PLATFORM, "拼多多")
                putExtra(KEY_PINGDUODUO, item)
            })
        }
    }


    /**
     * Hands the URLs and poster paths to downloadRemoteImage. Each callback that has a non-null
     * file triggers a media scan broadcast. The share step runs on callbacks whose status is 2.
     */
    private fun saveImg(imgUrls: List<String>) {

        // An empty list clears the guard at once, since no callback would ever clear it.
        if (imgUrls.isEmpty()) {
            ToastUtils.showLong("暂无图片")
            isShareIng = false
            return
        }
        downloadRemoteImage(this, imgUrls) { _, result, status ->
            if (status == 2) {
                // The share methods look up their files through getShareImageFilePaths rather than
                // using the callback's result.
                when (maction) {
                    ACTION_WXCIRCLE -> {
                        wxCircleShare()
                        ClipboardUtils.copyText(tvShareContent.text.toString())
                    }
                    ACTION_WXFRIEND -> {
                        wxFriendShare()
                        ClipboardUtils.copyText(tvShareContent.text.toString())
                    }
                    // The clipboard is filled before this share because qqCircleShare uses
                    // ClipboardUtils.getText as the post text. The other targets copy after
                    // sharing.
                    ACTION_QQCIRCLE -> {
                        ClipboardUtils.copyText(tvShareContent.text.toString())
                        qqCircleShare()
                    }
                    ACTION_QQFRIEND -> {
                        qqFriendShare()
                        ClipboardUtils.copyText(tvShareContent.text.toString())
                    }
                    // Saving only shows a toast. No share call is made.
                    ACTION_SAVE -> {
                        ToastUtils.showShort("保存成功")
                    }
                }
                // The guard is cleared only inside the status 2 branch.
                isShareIng = false
            }
            // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE for the file asks the media scanner to
            // index it, so it shows up in the gallery.
            result?.let {
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(it)))
            }
        }


    }

    private fun shareImgToWx(scene: Int, imgUrl: String) {
        if (imgUrl.isBlank()) {
            ToastUtils.showLong("图片地址错误")
            return
        }
        downloadRemoteImage(this, imgUrl) { _, result, status ->
            if (status == 1) {
                WeiXinApi.wxImgShare(scene, result!!.absolutePath)
                taskViewModel.performTask("2")
            } else {
                ToastUtils.showShort("分享失败")
            }
        }
    }

    private fun shareImgToQQ(way: Int, imgUrl: String) {
        if (imgUrl.isBlank()) {
            ToastUtils.showLong("图片地址错误")
            return
        }
        downloadRemoteImage(this, imgUrl) { _, result, status ->
            if (status == 1) {
                QQApi.qqZoneImgShare(this, "", arrayListOf(result!!.absolutePath), object : IUiListener {
                    override fun onComplete(p0: Any?) {
                        taskViewModel.performTask("2")
                    }

                    override fun onCancel() {
                    }

                    override fun onError(p0: UiError?) {
                    }
                })
            } else {
                ToastUtils.showShort("分享失败")
            }
        }
    }

    private fun wxFriendShare() {
        if (mAdapter.data.isEmpty()) {
            ToastUtils.showLong("暂无图片")
            return
        }
        if (!SystemApplicationUtil.isInstallWechat(this)) {
            ToastUtils.showShort("未安装微信")
            return
        }
        val paths = getShareImageFilePaths()
        val uris = paths.map {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri.parse(MediaStore.Images.Media.insertImage(contentResolver,
                    File(it).absolutePath, it.md5(), null))
            } else {
                UriUtils.getUriForFile(File(it))
            }
        }.toTypedArray()
        val imageUris = arrayListOf(*uris)
        val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        val intent = Intent()
        intent.component = comp
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.type = "image/*"
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        // resolveActivity checks that the component exists. performTask runs only when the intent
        // was actually started.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
            taskViewModel.performTask("2")
        } else {
            ToastUtils.showLong("未安装应用")
        }
    }

    /**
     * Makes one WeiXinApi.wxImgShare call per existing file, so three chosen images lead to three
     * separate calls. performTask("3") is called once if at least one file existed.
     */
    private fun wxCircleShare() {
        if (mAdapter.data.isEmpty()) {
            ToastUtils.showLong("暂无图片")
            return
        }
        var isShareSuccess = false
        getShareImageFilePaths().forEach {
            if (FileUtils.isFileExists(it)) {
                isShareSuccess = true
                // 1 为分享到朋友圈
                WeiXinApi.wxImgShare(SendMessageToWX.Req.WXSceneTimeline, it)
            }
        }
        if (isShareSuccess) {
            taskViewModel.performTask("3")
        }
    }

    /**
     * first throws when no item is chosen, and so does qrcode!! when the first chosen item has no
     * poster yet. That item is the first one the loop reaches, so either exception comes before
     * any path is added, and the catch returns an empty list after a toast.
     */
    private fun getShareImageFilePaths(): List<String> {
        val imgs = mutableListOf<String>()
        try {
            val choose = mAdapter.data.first { it.isChoose }
            val basePath = THZApplication.mDirPath + File.separator + "liantao"
            // Only chosen adapter items are checked. The first chosen one contributes its poster
            // file; the others are looked for at liantao/<MD5 of url>.jpg. Missing files are
            // skipped, and the list stops at 9 paths.
            for (item in mAdapter.data) {
                if (!item.isChoose) continue
                val itemImgPath = if (item == choose) {
                    item.qrcode!!
                } else {
                    basePath + File.separator + EncryptUtils.encryptMD5ToString(item.url) + ".jpg"
                }
                if (FileUtils.isFileExists(itemImgPath)) {
                    imgs.add(itemImgPath)
                    if (imgs.size >= 9) break
                }
            }
        } catch (e: Exception) {
            ToastUtils.showShort("请重试")
        }
        return imgs
    }

    /**
     * Does the same as wxFriendShare, but the target is the com.tencent.mobileqq JumpActivity
     * component and the installed check is for mobile QQ.
     */
    private fun qqFriendShare() {
        if (mAdapter.data.isEmpty()) {
            ToastUtils.showLong("暂无图片")
            return
        }
        if (!SystemApplicationUtil.isInstallMobileQQ(this)) {
            ToastUtils.showShort("未安装应用")
            return
        }
        val paths = getShareImageFilePaths()


        val uris = paths.map {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri.parse(MediaStore.Images.Media.insertImage(contentResolver,
                    File(it).absolutePath, it.md5(), null))
            } else {
                UriUtils.getUriForFile(File(it))
            }
        }.toTypedArray()
        val imageUris = arrayListOf(*uris)
        val comp = ComponentName("com.tencent.mobileqq",
            "com.tencent.mobileqq.activity.JumpActivity")
        val intent = Intent()
        intent.component = comp
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.type = "image/*"
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
            taskViewModel.performTask("2")
        } else {
            ToastUtils.showLong("未安装应用")
        }

    }

    /**
     * Hands plain file paths, not URIs, to QQApi.qqZoneImgShare, together with the clipboard text
     * filled just before in saveImg. Only onComplete records the task. Cancel and error are
     * ignored.
     */
    private fun qqCircleShare() {
        if (mAdapter.data.isEmpty()) {
            ToastUtils.showLong("暂无图片")
            return
        }
        val imgs = arrayListOf(*getShareImageFilePaths().toTypedArray())
        QQApi.qqZoneImgShare(this, ClipboardUtils.getText()?.toString() ?: "", imgs, object : IUiListener {
            override fun onComplete(p0: Any?) {
                taskViewModel.performTask("2")
            }

            override fun onCancel() {
            }

            override fun onError(p0: UiError?) {
            }

        })
    }


    /**
     * 生成淘宝商品页信息
     */
    private fun getTaobaoDetail() {
        getGoodsKouLing(getStringExtra("Goodsid") ?: "")
    }

    /**
     * Closes the screen on the listed token and login error codes. Other failures are handled only
     * by the superclass.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        if (rep != null) {
            when (rep.code) {
                WebAPI.ERROR_TOKEN_996, WebAPI.ERROR_TOKEN_997, WebAPI.ERROR_TOKEN_FIELD, WebAPI.ERROR_NOT_LOGIN, WebAPI.ERROR_TOKEN_999, WebAPI.ERROR_OTHER_DEVICE_LOGIN -> {
                    finish()
                }
            }
        }
    }

    /**
     * Sends each answer on by request path. Each branch either renders data or starts the next
     * request of its platform's chain.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/goods/detail")) {
            when (response.code) {
                // Code 5000 shows the server message and closes the screen before any parsing.
                5000 -> {

                    ToastUtils.showShort(response.msg)
                    finish()
                    return
                }
            }
            val itemDetailBean = response.parseObject(ItemDetailBean::class.java)
            showDetailv2(itemDetailBean)
        } else if (request.matchPost("/goods/item/tpwd/create")) {
            // If parsing fails, the error is reported to CrashReport and a fallback bean is built
            // by reflection. That fallback needs ItemConfigBean to have an accessible no-argument
            // constructor.
            val kouLingResult = try {
                Gson().fromJson(response.data, ItemConfigBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" +
                        response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                ItemConfigBean::class.java.newInstance()
            }
            // Every tpwd answer, the retry included, starts both detail requests again. Example:
            // first answer, then detail and info, then showDetailv2 with an empty kuaiZhanUrl
            // sends the retry. The second answer starts detail and info again, and this time
            // showDetailv2 skips the retry.
            taobaoToken = kouLingResult.kouling
            kuaiZhanUrl = kouLingResult.kuaiZhanUrl
            // Re-renders an earlier detail answer so that the text picks up the new token.
            // mTaobaoBean is only set for a logged-in user.
            mTaobaoBean?.apply { showDetailv2(this) }
            getSelfGoodsDetail(getStringExtra("Goodsid") ?: "")
            getSelfGoodsDetail2(getStringExtra("Goodsid") ?: "")

        } else if (request.matchGet("/jd/goods/byunionid")) {
            // The link arrives as a plain JSON string. If parsing fails, the reflective fallback
            // is an empty String.
            val kouLingResult = try {
                Gson().fromJson(response.data, String::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" +
                        response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                String::class.java.newInstance()
            }
            // Both jingdong paths share this endpoint, so the original platform extra decides
            // which bean to render.
            when (getStringExtra(KEY_PLATFORM)) {
                "京东2" -> {
                    showJingDongDetail2(kouLingResult)

                }
                "京东" -> {
                    showJingDongDetail(kouLingResult)
                }
            }
        } else if (request.matchGet("/goods/info")) {
            // Replaces the image list with the item's small images through showData.
            showData(response.parseObject(TaobaoItemSearchVoBean::class.java))
        } else if (request.matchGet("/pdd/item/details")) {
            // The images must be stored before the promotion URL request, because
            // showPingduoduoDetail reads them. Chaining the two requests here keeps that order.
            pingduoduImgaes = try {
                Gson().fromJson<List<String>>(response.data, ParameterizedTypeImpl(String::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" +
                        response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                ArrayList()
            }
            val item = intent.getSerializableExtra(KEY_PINGDUODUO) as PddItemBean
            requestGoodsLink(item.goodsId, item.goodsSign)
        } else if (request.matchGet("/pdd/item/promotionurl/generate")) {
            val promotionUrl = try {
                Gson().fromJson(response.data, PromotionUrlGenerateBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" +
                        response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                PromotionUrlGenerateBean::class.java.newInstance()
            }
            showPingduoduoDetail(promotionUrl)
        }
    }


    /**
     * The image list is set even for a logged-out user. Every line after the login check only runs
     * for a logged-in user, so otherwise finalPrice stays blank, action refuses and no poster is
     * rendered.
     */
    private fun showPingduoduoDetail(data: PromotionUrlGenerateBean) {
        val item = intent.getSerializableExtra(KEY_PINGDUODUO) as PddItemBean
        mAdapter.setNewData(pingduoduImgaes?.mapIndexed { index, itemUrl ->
            ImagesitemEntity(index.toString(), itemUrl, index == 0)
        })
        if (!UserManager.isLogin()) return
        val userModel = UserManager.user!!
        val userBase = userModel.userBase
        // The coupon price comes from PriceCalculateHelper.vouchered using minGroupPrice and
        // couponDiscount. That price and promotionRate give the reward shown in tvPrize and used
        // as mPrice.
        val hasCouPrice = PriceCalculateHelper.vouchered(item.minGroupPrice, item.couponDiscount)
        val prize = PriceCalculateHelper.getInstance().prize(hasCouPrice, item.promotionRate)
        tvPrize.text = buildString {
            append("您的奖励预计为：")
            append(prize.format2())
            append("元")
        }
        mPrice = prize.format2()
        inviteCode = userBase.inviteCode
        llGeneratedPoster.apply {
            ivPlatform.apply {
                setText("拼多多")

                setSolid(getColorEx(R.color.colorFA0F36))
            }
            // These assignments only set fields that showText reads. They are placed inside the
            // poster apply block but do not touch the poster.
            snapUp = data.mobileShortUrl
            goodsNmae = item.goodsName
            originPrice = item.minGroupPrice
            finalPrice = hasCouPrice.format2()

            ivPlatformIcon.setImageResource(R.drawable.business_school_icon_pindupduo)
            tvPlatFromText.text = buildString {
                append("打开")
                appendln()
                append("拼多多")
            }
            tvLinkToTip.text = "复制链接打开拼多多自动跳转"
            ivHeader.loadImage(userBase.headIco, 0, R.drawable.ic_home_head_placeholder)
            tvName.text = "「" + userBase.usernameOrMobile + "」"
            tvShareBuyCount.setVisibleOrGone(false)
            tvGoodsName.text = "             " + item.goodsName
            tvOriginPrice.apply {
                text = "¥" + item.minGroupPrice
                // The strike-through flag is combined with OR so that the paint's other flags stay
                // as they are.
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG//中划线
            }
            tvVouchers.text = "¥ " + item.couponDiscount
            tvFinalPrice.text = "¥" + hasCouPrice
            stInviteCode.text = "邀请码:" + userBase.inviteCode
        }
        showText()

        // Started last, so the poster is rendered only after all poster text views have been
        // filled.
        pingduoduoPosterJob = GlobalScope.launch {
            withContext(Dispatchers.Main) {
                generatedImage()
            }
        }
    }

    /**
     * Uses a single image, chosen. finalPrice is taken directly from the couponPrice string, and
     * couponPrice must also parse as a Double for the reward.
     */
    private fun showJingDongDetail(data: String) {
        val item = intent.getSerializableExtra(KEY_JINGDONG) as JdItemBean
        mAdapter.setNewData(listOf(ImagesitemEntity("0", item.goodsImg, true)))
        if (!UserManager.isLogin()) return
        val userModel = UserManager.user!!
        val userBase = userModel.userBase
        val prize = PriceCalculateHelper.getInstance().prize(item.couponPrice.toDouble(), item.commissionValue)
        tvPrize.text = buildString {
            append("您的奖励预计为：")
            append(prize.format2())
            append("元")
        }
        mPrice = prize.format2()

        inviteCode = userBase.inviteCode
        llGeneratedPoster.apply {
            ivPlatform.apply {

                setText("京东")
                setSolid(getColorEx(R.color.colorFA0F36))
            }
            goodsNmae = item.goodsName
            snapUp = data
            originPrice = item.goodsPrice.toString()
            finalPrice = item.couponPrice

            ivHeader.loadImage(userBase.headIco, 0, R.drawable.ic_home_head_placeholder)
            ivPlatformIcon.setImageResource(R.drawable.business_school_icon_jingdong)
            tvPlatFromText.text = buildString {
                append("打开")
                appendln()
                append("京东")
            }
            tvLinkToTip.text = "复制链接打开京东自动跳转"
            tvName.text = "「" + userBase.usernameOrMobile + "」"
            tvShareBuyCount.setVisibleOrGone(false)
            tvGoodsName.text = "         " + item.goodsName
            tvOriginPrice.apply {
                text = "¥" + item.goodsPrice
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG//中划线
            }
            tvVouchers.text = "¥ " + item.discountPrice
            tvFinalPrice.text = "¥" + item.couponPrice
            stInviteCode.text = "邀请码:" + userBase.inviteCode
        }
        showText()
        jingDongPosterJob = GlobalScope.launch {
            withContext(Dispatchers.Main) {
                generatedImage()
            }
        }
    }

    /**
     * The list is built from a non-null materialUrl followed by every imageList URL, but only when
     * imageInfo is non-null. Otherwise the adapter is empty. The first entry starts chosen.
     */
    private fun showJingDongDetail2(data: String) {
        val item = intent.getSerializableExtra(KEY_JINGDONG) as JdItemQueryResultBean
        mAdapter.setNewData(ArrayList<String>().apply {
            item.imageInfo?.apply {
                materialUrl?.apply { add(this) }
                addAll(this.imageList.map { it.url })
            }
        }.mapIndexed { index, s ->
            ImagesitemEntity(index.toString(), s, index == 0)
        })
        if (!UserManager.isLogin()) return
        val userModel = UserManager.user!!
        val userBase = userModel.userBase
        // The discount is taken from the first coupon. When commissionShareValue is missing, 1.0
        // is passed to prize instead.
        val hasCouPrice = PriceCalculateHelper.vouchered(item.priceInfo?.lowestPrice, item.couponInfo?.couponList?.firstOrNull()?.discount)
        val prize = PriceCalculateHelper.getInstance().prize(hasCouPrice, item.commissionInfo?.commissionShareValue
            ?: 1.0)
        PriceCalculateHelper.getInstance().ccq(prize)
        tvPrize.text = buildString {
            append("您的奖励预计为：")
            append(prize.format2())
            append("元")
        }
        mPrice = prize.format2()
        snapUp = data

        inviteCode = userBase.inviteCode
        llGeneratedPoster.apply {
            ivPlatform.apply {

                setText("京东")
                setSolid(getColorEx(R.color.colorFA0F36))
            }
            goodsNmae = item.skuName
            // priceInfo must be non-null here, for both the text field and tvOriginPrice.
            originPrice = item.priceInfo!!.price
            finalPrice = hasCouPrice.format2()

            ivHeader.loadImage(userBase.headIco, 0, R.drawable.ic_home_head_placeholder)
            tvName.text = "「" + userBase.usernameOrMobile + "」"
            tvShareBuyCount.setVisibleOrGone(false)
            ivPlatformIcon.setImageResource(R.drawable.business_school_icon_jingdong)
            tvPlatFromText.text = buildString {
                append("打开")
                appendln()
                append("京东")
            }
            tvLinkToTip.text = "复制链接打开京东自动跳转"
            tvGoodsName.text = "         " + item.skuName
            tvOriginPrice.apply {
                text = "¥" + item.priceInfo!!.price
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG//中划线
            }
            tvVouchers.text = "¥ " + (item.couponInfo?.couponList?.firstOrNull()?.discount ?: "")
            tvFinalPrice.text = "¥" + hasCouPrice.format2()
            stInviteCode.text = "邀请码:" + userBase.inviteCode
        }
        showText()

        jingDong2PosterJob = GlobalScope.launch {
            withContext(Dispatchers.Main) {
                generatedImage()
            }
        }
    }


    /**
     * GET /goods/detail. Its answer goes to showDetailv2, unless the code is 5000.
     */
    private fun getSelfGoodsDetail(goodsId: String) {
        val request = buildRequest("/goods/detail")
        request.addParam("itemId", goodsId)
        request.executeGetRequest()
    }

    /**
     * POST /goods/item/tpwd/create. It is sent from getTaobaoDetail and at most once more from
     * showDetailv2.
     */
    private fun getGoodsKouLing(goodsId: String) {
        val request = buildRequest("/goods/item/tpwd/create")
        request.addParam("itemId", goodsId)
        request.executePostRequest()
    }

    //淘宝api预览
    private fun showData(data: TaobaoItemSearchVoBean) {
        // A null smallImages leaves the adapter as it is. /goods/detail and /goods/info can answer
        // in either order. When detail answers first, its single pictUrl item is replaced here.
        // When info answers first, showDetailv2 finds the list non-empty and keeps it.
        data.smallImages?.apply {
            mAdapter.setNewData(mapIndexed { index, url ->
                ImagesitemEntity(index.toString(), url, index == 0)
            })
            // The new list has no poster yet, so it is drawn again for the chosen picture.
            generatedImage()
        }
    }

    /**
     * Sends the id as "goodId". A null parameter is left out.
     */
    private fun requestPingduoduoImages(goodsid: String?, goodsSign: String?) {
        val request = buildRequest("/pdd/item/details")
        goodsid?.apply { request.addParam("goodId", this) }
        goodsSign?.apply { request.addParam("goodsSign", this) }
        request.executeGetRequest()
    }

    /**
     * The single-argument URLEncoder.encode uses the platform's default charset to encode each
     * link as a query value.
     */
    private fun requestJindongGoodsLink(goodsUrl: String, couponUrl: String?) {
        val request = buildRequest("/jd/goods/byunionid")
        request.addParam("materialId", URLEncoder.encode(goodsUrl))
        couponUrl?.let { request.addParam("couponUrl", URLEncoder.encode(it)) }
        request.executeGetRequest()
    }

    /**
     * Its answer becomes a PromotionUrlGenerateBean passed to showPingduoduoDetail.
     */
    private fun requestGoodsLink(goodsId: String?, goodsSign: String?) {
        val request = buildRequest("/pdd/item/promotionurl/generate")
        goodsId?.apply { request.addParam("goodId", this) }
        goodsSign?.apply { request.addParam("goodsSign", this) }
        request.executeGetRequest()
    }

    /**
     * GET /goods/info, whose answer goes to showData.
     */
    private fun getSelfGoodsDetail2(goodsId: String) {
        val request = buildRequest("/goods/info")
        request.addParam("itemId", goodsId)
        request.executeGetRequest()
    }

    /**
     * id is the list index as text. qrcode is the local poster path written by generatedImage. As
     * a data class, equality compares all four fields, which the adapter and
     * getShareImageFilePaths rely on when they compare an item with the first chosen one.
     */
    data class ImagesitemEntity(
        val id: String,
        val url: String,
        var isChoose: Boolean,
        var qrcode: String? = null
    )

    /**
     * Binds the image and the choose state, and shows stQRCode only on the first chosen item.
     * Registering ivChoose as a child click sends those taps to the listener set in
     * initRecyclerView.
     */
    class ImagesitemEntityAdapter : BaseQuickAdapter<ImagesitemEntity, BaseViewHolder>(R.layout.goods_share_item) {
        override fun convert(helper: BaseViewHolder?, item: ImagesitemEntity?) {
            helper?.apply {
                getImageView(R.id.ivImage).loadImage(item?.url)
                getView<View>(R.id.ivChoose).isSelected = item?.isChoose ?: false
                getView<View>(R.id.stQRCode).setVisibleOrGone(item == mData.find { it.isChoose })
                addOnClickListener(R.id.ivChoose)
            }
        }

    }

    //展示分享数据
    private fun showDetailv2(data: ItemDetailBean) {
        // A logged-out user returns here before mTaobaoBean is stored, so a later tpwd answer has
        // nothing to re-render.
        if (!UserManager.isLogin()) return
        val userModel = UserManager.user!!
        val userBase = userModel.userBase
        // The coupon price comes from zkFinalPrice and couponAmount. It becomes finalPrice, and
        // together with maxCommissionRateValue it gives the reward.
        val hasCouPrice = PriceCalculateHelper.vouchered(data.taobaoItemKouLingInfo.zkFinalPrice, data.taobaoItemKouLingInfo.couponAmount)
        val prize = PriceCalculateHelper.getInstance().prize(hasCouPrice, data.taobaoItemKouLingInfo.maxCommissionRateValue)
        mTaobaoBean = data

        tvPrize.text = buildString {
            append("您的奖励预计为：")
            append(prize.format2())
            append("元")
        }

        // The pictUrl item is only added when the list is empty, so a list already set by
        // /goods/info stays.
        if (mAdapter.data.isEmpty()) {
            mAdapter.setNewData(mutableListOf(ImagesitemEntity(0.toString(), mTaobaoBean?.taobaoItemSearchVo?.pictUrl ?: "", true)))

        }

        inviteCode = userBase.inviteCode
        llGeneratedPoster.apply {

            ivPlatform.apply {
                setText("淘宝")
                setSolid(getColorEx(R.color.colorFC6420))
            }
            mPrice = prize.format2()
            // A null taobaoItemSearchVo counts an event and closes the screen. The return also
            // skips the text, the retry and the poster.
            val detailBeanSh = data.taobaoItemSearchVo ?: run {
                ProjectEventPostUtils.onCountEvent(this@ShareActivity, ProjectEventPostUtils.EVENT_ID_TAOBAOINFO_EMPTY, emptyMap())
                finish()
                return
            }
            goodsNmae = detailBeanSh.title
            originPrice = detailBeanSh.zkFinalPrice
            ivPlatformIcon.setImageResource(R.drawable.business_school_icon_taobao2)
            tvPlatFromText.text = buildString {
                append("打开")
                appendln()
                append("手机淘宝")
            }
            tvLinkToTip.text = "复制链接打开淘宝自动跳转"
            finalPrice = hasCouPrice.format2().toString()
            ivHeader.loadImage(userBase.headIco, 0, R.drawable.ic_home_head_placeholder)

            tvName.text = "「" + userBase.usernameOrMobile + "」"
            tvShareBuyCount.text = detailBeanSh.volume.toString() + "已购买"
            tvGoodsName.text = "       " + detailBeanSh.title
            tvOriginPrice.apply {
                text = "¥" + detailBeanSh.zkFinalPrice
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG//中划线
            }

            tvVouchers.text = "¥ " + data.taobaoItemKouLingInfo.couponAmount
            tvFinalPrice.text = "¥" + hasCouPrice.format2().toString()
            stInviteCode.text = "邀请码:" + userBase.inviteCode
        }
        showText()
        // Without a kuaiZhanUrl the token is requested once more, using itemId or else numIid.
        if (kuaiZhanUrl.isNullOrEmpty() && !kouLingRetried) {
            kouLingRetried = true
            getGoodsKouLing(data.taobaoItemSearchVo?.itemId ?: data.taobaoItemSearchVo?.numIid ?: "")

        }
        // The poster is rendered only after the text views and showText have finished, on the main
        // thread.
        taobaoPosterJob = GlobalScope.launch {
            withContext(Dispatchers.Main) {
                generatedImage()
            }
        }
    }

    /**
     * Cancels any poster coroutine that is still pending, so that generatedImage does not run on a
     * finished screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        pingduoduoPosterJob?.cancel()
        jingDongPosterJob?.cancel()
        jingDong2PosterJob?.cancel()
        taobaoPosterJob?.cancel()
    }

}
