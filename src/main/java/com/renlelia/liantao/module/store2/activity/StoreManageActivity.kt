/*
 * Shows a store's back-office dashboard: a POST to the statistics endpoint fills the counters and
 * money amounts, and each successful result then triggers a GET of the store detail, which decides
 * whether the introduce card is visible. Both responses come back through the base activity's
 * onResponseSuccess, which routes them by method and path. The statistics request runs on create,
 * on pull-to-refresh and on every UpdataStoreProductEvent. Click handlers open other screens with
 * the storeId cached from the latest statistics response, so before that response arrives they
 * pass null.
 */
package com.renlelia.liantao.module.store2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UtilsTransActivity
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.event.UpdataStoreProductEvent
import com.renlelia.liantao.business.model.store.StoreIntroduceBean
import com.renlelia.liantao.business.model.store.StoreManageBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.aide.AideRecommendActivity
import com.renlelia.liantao.module.aide.AssistantActivity
import com.renlelia.liantao.module.aide.PutAwayActivity
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.login.QRCodeScanActivity
import com.renlelia.liantao.module.verify.StoreOrderListActivity
import com.meetsl.scardview.SCardView
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrINVISIBLE
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 商家后台
 */
class StoreManageActivity : THZBaseActivity() {

    /**
     * Null until the first statistics response is handled, then replaced on every reload; read by
     * the click handlers and by requestIntroduce for storeId.
     */
    private var mStoreManageBean: StoreManageBean? = null
    /**
     * Used both to build the GET request and to recognise its response in onResponseSuccess, so
     * both uses stay in step.
     */
    private val mStoreIntroduceApi = "/lt/store/getStoreDetail"

    /**
     * Sent as POST and matched with matchPost; changing the HTTP method in one place only would
     * stop the dashboard from updating.
     */
    private val mStoreManageApi = "/street/bill/data"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_manage)

        initToolbar("商家后台")

        BarUtils.setStatusBarLightMode(this, true)

        // Paired with unregister in onDestroy; updataStoreProduct is the subscriber method this
        // registration enables.
        EventBus.getDefault().register(this)

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            requestStoreInfo()
        }

        requestStoreInfo()
        initEvent()
    }


    /**
     * Runs whenever an UpdataStoreProductEvent is posted; reloading the statistics also reloads
     * the detail, because storeInfoSuccess chains that request.
     */
    @Subscribe
    fun updataStoreProduct(data: UpdataStoreProductEvent) {
        requestStoreInfo()
    }


    private fun initEvent() {

        // The three income and bill rows all open the same bill screen.
        arrayOf(
                findViewById<LinearLayout>(R.id.llTotalIncome),
                findViewById<LinearLayout>(R.id.llWaiteIncome),
                findViewById<LinearLayout>(R.id.llBill)
        ).forEach {
            it.setOnClickListener {
                LtBillInfoActivity.startActivity(this)
            }
        }

        findViewById<TextView>(R.id.btnWithdraw).setOnClickListener {
            ActivityHelper.openBillWithdrawActivity(this)
        }

        findViewById<SCardView>(R.id.scOnTheShelf)?.setOnClickListener {
            LtStoreOnTheShelfActivity.start(mActivity)
        }

        findViewById<SCardView>(R.id.scPendingReview)?.setOnClickListener {
            LtStoreCommonProductActivity.start(mActivity,1)
        }
        findViewById<SCardView>(R.id.scSales)?.setOnClickListener {
            LtStoreCommonProductActivity.start(mActivity,2)
        }

        findViewById<TextView>(R.id.tvRecommend).setOnClickListener {
            // storeId is null here if the statistics have not loaded yet.
            AideRecommendActivity.actionStart(this, mStoreManageBean?.storeId)
        }

        findViewById<TextView>(R.id.tvPutAway).setOnClickListener {
            PutAwayActivity.actionStart(this)
        }

        findViewById<LinearLayout>(R.id.llStoreIntroduce).setOnClickListener {
            StoreIntroduceActivity.actionStart(this, mStoreManageBean?.storeId)
        }

        findViewById<TextView>(R.id.tvAssistant).setOnClickListener {
            // This button alone guards against missing data: it restarts the load and asks the
            // user to tap again instead of opening the screen.
            if (mStoreManageBean == null) {
                requestStoreInfo()
                ToastUtils.showShort("正在获取数据，请重试")
                return@setOnClickListener
            }
            // The empty-string fallbacks apply only when the loaded bean has a null id or name.
            AssistantActivity.actionStart(this, mStoreManageBean?.storeId ?: "", mStoreManageBean?.storeName
                    ?: "")
        }

        findViewById<LinearLayout>(R.id.llStoreOrder).setOnClickListener {
            StoreOrderListActivity.actionStart(this)
        }

        findViewById<SCardView>(R.id.svScan).setOnClickListener {
            openScan()
        }

        findViewById<SCardView>(R.id.svGroupOrder).setOnClickListener {
            LtStoreGroupOrderActivity.startActivity(this,0)
        }

    }

    /**
     * Sends no parameters; the result is handled in the matchPost branch of onResponseSuccess.
     */
    private fun requestStoreInfo() {
        buildRequest(mStoreManageApi).executePostRequest()
    }

    /**
     * Reads storeId from mStoreManageBean, so it is only called at the end of storeInfoSuccess,
     * after that field is set.
     */
    private fun requestIntroduce() {
        val request = buildRequest(mStoreIntroduceApi)
        request.addParam("storeId", mStoreManageBean?.storeId)
        request.executeGetRequest()
    }


    /**
     * Caches the bean first so the click handlers see the new storeId, then writes every dashboard
     * label.
     */
    private fun storeInfoSuccess(bean: StoreManageBean) {
        mStoreManageBean = bean
        findViewById<TextView>(R.id.tvTodayOrder).text = "${bean.todayOrder}人"
        findViewById<TextView>(R.id.tvTodayIncome).text = "￥${format2(bean.todayIncome.toDouble())}"
        findViewById<TextView>(R.id.tvTodayCqqIncome).text = "￥${format2(bean.todayCcqIncome.toDouble())}"
        findViewById<TextView>(R.id.tvCanWithdraw).text = "￥${bean.canWithdraw?.let { format2(it.toDouble()) }}"
        findViewById<TextView>(R.id.tvWaitIncome).text = "￥${bean.waitIncome?.let { format2(it.toDouble()) }}"
        findViewById<TextView>(R.id.tvTotalIncome).text = "￥${bean.totalIncome?.let { format2(it.toDouble()) }}"
        findViewById<TextView>(R.id.tvWaitWriteOffOrder).text = "${bean.waitWriteOffOrder.toString()}单"
        findViewById<TextView>(R.id.tvOnShelfItem).text = "${bean.onShelfItem.toString()}件"
        findViewById<TextView>(R.id.tvReviewItem).text = "${bean.reviewItem.toString()}件"
        //创世小助手
        findViewById<TextView>(R.id.tvAiStatus).text = if (bean.storeAideStatus == 1) "已开通" else "未开通"
        // Missing values become 0. For storeAideBit 3 and storeAideBitMax 10 the text is "3/10":
        // indexOf("/") is 1, so "3/" (0 to 2) gets the dark colour and "10" (2 to 4) gets the grey
        // one.
        var aideBitText = SpannableStringBuilder("${bean.storeAideBit ?: 0}/${bean.storeAideBitMax ?: 0}")
        aideBitText.setSpan(ForegroundColorSpan(Color.parseColor("#FF222222")), 0, aideBitText.indexOf("/") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        aideBitText.setSpan(ForegroundColorSpan(Color.parseColor("#9F9F9F")), aideBitText.indexOf("/") + 1, aideBitText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.tvStoreAideBit).text = aideBitText

        // Chained here so the introduce card is refreshed after every statistics load, using the
        // storeId that has just been cached.
        requestIntroduce()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from the scanner started with REQUEST_CODE shows this toast; the
        // returned Intent is not read.
        if (requestCode == QRCodeScanActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ToastUtil.showNewToast(mActivity, "二维码错误")
        }
    }

    private fun openScan() {
        // Asks for the storage and camera permission groups. If granted, it opens the scanner with
        // the request code that onActivityResult checks; if denied, it shows a dialog naming both
        // permissions.
        PermissionUtils.permission("STORAGE", "CAMERA").callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() {
                ActivityHelper.openQRCodeActivity(mActivity, QRCodeScanActivity.REQUEST_CODE)
            }

            override fun onDenied() {
                showWarnDialog(mActivity, "请打开读写手机存储和相机权限", "读写手机存储和相机")
            }
        }).rationale(object : PermissionUtils.OnRationaleListener {
            override fun rationale(activity: UtilsTransActivity, request: PermissionUtils.OnRationaleListener.ShouldRequest) {
                // Continues the permission request after a rationale instead of cancelling it.
                request.again(true) // 是否重新申请权限
            }
        }).request()
    }




    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Both endpoints share this callback, so each branch checks both the HTTP method and the
        // path.
        if (request.matchPost(mStoreManageApi)) {

            // Only the statistics request stops the spinner on success, since a pull-to-refresh
            // starts only that request.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false

            var bean: StoreManageBean;
            try {
                bean = Gson().fromJson(response.data, StoreManageBean::class.java)
            } catch (e: Exception) {
                // If parsing fails, the error is reported to Bugly with the response code, message
                // and raw data. An empty bean is then built reflectively, which needs a
                // no-argument constructor, so the labels still update with default values.
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                bean = StoreManageBean::class.java.newInstance()
            }

            storeInfoSuccess(bean)
        } else if (request.matchGet(mStoreIntroduceApi)) {
            var bean: StoreIntroduceBean;
            try {
                bean = Gson().fromJson(response.data, StoreIntroduceBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                bean = StoreIntroduceBean::class.java.newInstance()
            }
            // Shows the card only when isVote is exactly the string "1"; any other value, null
            // included, passes false.
            if (bean.isVote == "1") {
                findViewById<SCardView>(R.id.scIntroduce).setVisibleOrINVISIBLE(true)
            } else {
                findViewById<SCardView>(R.id.scIntroduce).setVisibleOrINVISIBLE(false)
            }
        }
    }

    /**
     * Failures of either request stop the spinner, even a detail request that did not start it.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
    }


    /**
     * Unregisters so that events posted after the activity is destroyed no longer reach it.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    companion object {
        /**
         * Passes no extras; onCreate loads all data itself.
         */
        fun actionStart(context: Context) {
            val intent = Intent(context, StoreManageActivity::class.java)
            context.startActivity(intent)
        }
    }


}
