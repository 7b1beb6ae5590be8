/*
 * Shows a merchant center screen whose entry tiles are laid out in a four-column flex row and
 * whose visibility follows a store state fetched from the server. onCreate wires each tile's
 * click, sizes the tiles and posts the state query, which runs again on every pull-to-refresh.
 * Both posted requests come back through the base activity's success, failure and error callbacks,
 * and success tells them apart by matching the request path. The parsed state is kept in
 * mFreezeBean, which the acknowledgement tile reads on click, so a click before the first response
 * sees null.
 */
package com.renlelia.liantao.module.home.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.FreezeBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.login.QRCodeScanActivity
import com.renlelia.liantao.module.store.EditStoreActivity
import com.renlelia.liantao.module.store2.activity.StoreManageActivity
import com.renlelia.liantao.module.store2.activity.StreetMessageActivity
import com.renlelia.liantao.module.verify.StoreOrderListActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.QMUIStatusBarHelper
import com.quanetra.common.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_store_center.*

class StoreCenterActivity : THZBaseActivity() {

  // Width shared by the tiles: the screen width minus 44dp, computed once on first use. Example: a
  // 1080px screen at 3x density gives 1080 - 132 = 948px.
  val screenWidth by lazy {
    ScreenUtils.getScreenWidth() - SizeUtils.dp2px(44f)
  }

  // Last parsed state response; null until the first state query succeeds, and replaced on each
  // refresh.
  private var mFreezeBean: FreezeBean? = null

  companion object {
    fun startActivity(context: Context) {
      val intent = Intent(context, StoreCenterActivity::class.java)
      context.startActivity(intent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_store_center)
    QMUIStatusBarHelper.setStatusBarLightMode(this)

    initToolbar("商家中心", null)
    // The rationale listener asks again whenever a rationale would be shown, so the request
    // continues without an explanation step.
    PermissionUtils.permission(PermissionConstants.LOCATION)
      .callback(object : PermissionUtils.SimpleCallback {
        override fun onGranted() {
        }

        override fun onDenied() {
        }

      }).rationale(PermissionUtils.OnRationaleListener { activity, request ->
        request.again(true)
      })
      .request()

    tvStoreEnter.setOnClickListener {
      requestStoreCheckApply()
    }
    tvStoreAck.setOnClickListener {
      // State "3" keeps the user out of the management screen and shows the server's prompt
      // instead; any other state, including null before the first response, opens it.
      if (mFreezeBean?.state == "3") {
        ToastUtil.showToast(this, mFreezeBean?.prompt)
      } else {
        StoreManageActivity.actionStart(this)
      }
    }
    tvStoreGuide.setOnClickListener {
      ActivityHelper.openBusinessGuide(this)
    }
    ivBanner.setOnClickListener {
      ActivityHelper.openStoreJoinGuide(this)
    }
    tvStoreOrder.setOnClickListener {
      StoreOrderListActivity.actionStart(this)
    }
    tvStoreAnnouncement.setOnClickListener {
      StreetMessageActivity.start(mActivity)
    }
    tvScan.setOnClickListener {
      openScan()
    }
    initItemView()
    queryStoreState()
    swipeRefreshLayout.setOnRefreshListener {
      queryStoreState()
    }
  }

  private fun initItemView() {
    // Integer division gives each tile a quarter of screenWidth, e.g. 948 / 4 = 237px, so four
    // tiles fit per row and any remainder is dropped.
    val itemWidth = screenWidth / 4

    // One LayoutParams instance is shared by all six tiles, so changing it later changes them all.
    val params = FlexboxLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.setMargins(0, SizeUtils.dp2px(30f), 0, 0)

    tvStoreEnter?.layoutParams = params
    tvStoreAck?.layoutParams = params
    tvStoreGuide?.layoutParams = params
    tvStoreOrder?.layoutParams = params
    tvStoreAnnouncement?.layoutParams = params
    tvScan?.layoutParams = params

  }

  override fun onResponseSuccess(request: THZRequest, response: Response) {
    super.onResponseSuccess(request, response)
    // Stops the pull-to-refresh spinner and the loading bar for either request before branching on
    // its path.
    swipeRefreshLayout.isRefreshing = false
    dismissLoadingBar()
    if (request.matchPost("/lt/store/apply/check/apply")) {
      EditStoreActivity.start(this, false)
    } else if (request.matchPost("/lt/store/apply/queryStoreState")) {
      try {
        // Gson returns null for empty JSON, and the elvis turns that into an all-null bean so the
        // switch below never sees a null mFreezeBean.
        mFreezeBean = Gson().fromJson(response.data, FreezeBean::class.java) ?: FreezeBean(null, null)
      } catch (e: Exception) {
        //上传到bugly帮助解决问题
        CrashReport.setUserSceneTag(THZApplication.instance, 201308)
        CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
        e.printStackTrace()
        // If parsing fails, this falls back to an instance with no state, so the
        // state switch below still runs.
        mFreezeBean = FreezeBean(null, null)
      }

      // "1" and "3" show the four state-dependent tiles, while "0" and "2" hide them. Any other
      // value, including the null state from a fallback bean, only shows the raw state in a toast
      // and leaves visibility as it was.
      when (mFreezeBean!!.state) {
        "1" -> {
          setStoreState(true)
        }
        "0", "2" -> {
          setStoreState(false)
        }
        "3" -> {
          setStoreState(true)
        }
        else -> {
          ToastUtil.showToast(this, "店铺开通状态：${mFreezeBean!!.state}")
        }
      }

    }
  }

  // The enter and scan tiles are not touched here, so their visibility never depends on the store
  // state.
  private fun setStoreState(isVisible: Boolean) {
    tvStoreAck?.setVisibleOrGone(isVisible)
    tvStoreGuide?.setVisibleOrGone(isVisible)
    tvStoreOrder?.setVisibleOrGone(isVisible)
    tvStoreAnnouncement?.setVisibleOrGone(isVisible)
  }

  override fun onRequestFailed(request: THZRequest?, rep: Response?) {
    super.onRequestFailed(request, rep)
    // Clears the same indicators as the success path, so a failed request does not leave the
    // spinner or the loading bar running.
    swipeRefreshLayout.isRefreshing = false
    dismissLoadingBar()
  }

  override fun onError(request: THZRequest?, e: Exception?) {
    super.onError(request, e)
    // Same cleanup for transport errors, which arrive here instead of onRequestFailed.
    swipeRefreshLayout.isRefreshing = false
    dismissLoadingBar()
  }

  //检查是否填写了开店资料
  private fun requestStoreCheckApply() {
    // The loading bar shown here is hidden by whichever of the three response callbacks fires.
    showLoadingBar()
    buildRequest("/lt/store/apply/check/apply")
      .executePostRequest()
  }

  //查询店铺开通状态
  private fun queryStoreState() {
    showLoadingBar()
    // Runs from onCreate and on each refresh gesture; a refresh while a query is in flight posts
    // another one.
    buildRequest("/lt/store/apply/queryStoreState")
      .executePostRequest()
  }

  private fun openScan() {
    // Both storage and camera must be granted before the scanner opens. Denial of either shows a
    // warning dialog naming both permissions.
    PermissionUtils.permission(PermissionConstants.STORAGE, PermissionConstants.CAMERA)
      .callback(object : PermissionUtils.SimpleCallback {
        override fun onGranted() {
          ActivityHelper.openQRCodeActivity(mActivity, QRCodeScanActivity.REQUEST_CODE)
        }

        override fun onDenied() {
          showWarnDialog(mActivity, "请打开读写手机存储和相机权限", "读写手机存储和相机")
        }

      }).rationale(PermissionUtils.OnRationaleListener { activity, request ->
        request.again(true)
      })
      .request()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // The request code matches the one used in openScan, so only an OK result from that scan
    // screen reaches this toast.
    if (requestCode == QRCodeScanActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
      ToastUtil.showNewToast(mActivity, "二维码错误")
    }
  }
}
