/*
 * Shows a store's city-wide recommendation slot, lets the user open or renew it with a points
 * payment confirmed by trade password, and lets them choose which product fills the slot. onCreate
 * starts the bill and slot-info requests, and onResponseSuccess routes each reply by its request
 * path into the two cached beans. The confirm button checks those beans before it opens the
 * password dialog. Opening a slot or setting its product triggers a fresh info request so the
 * screen redraws. A chosen product comes back through onActivityResult, which posts the set-item
 * request.
 */
package com.renlelia.liantao.module.aide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.widget.ImageView
import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.aide.AideRecommendInfoBean
import com.renlelia.liantao.business.model.event.UpdataStoreProductEvent
import com.renlelia.liantao.business.model.store.LtStoreProductInfo
import com.renlelia.liantao.business.model.user.UserCcqBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.exchange.dialog.TradPasswordDialog
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_aide_recommend.*
import org.greenrobot.eventbus.EventBus

class AideRecommendActivity : THZBaseActivity() {

  /**
   * onResponseSuccess matches replies against these same strings, so a path changed here must
   * still match there; bill info is matched as GET and the others as POST.
   */
  private val mRecommendInfo = "/street/recommend/info"
  private val mSetRecommend = "/street/recommend/recommendSetItem"
  private val mOpenRecommend = "/street/recommend/openRecommend"
  private val mBillInfo = "/bill/info"
  /**
   * Both beans stay null until their first successful reply, and the confirm button refuses to
   * continue while either is null.
   */
  var mAideRecommendInfoBean: AideRecommendInfoBean? = null
  var mMyCcqBean: UserCcqBean? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_aide_recommend)
    BarUtils.setStatusBarLightMode(this, true)
    initToolbar("推荐位设置")
    val storeId = intent?.getStringExtra(STORE_ID)

    // The empty-slot and filled-slot images both open the product chooser under REQUEST_CODE, and
    // its answer arrives in onActivityResult.
    arrayOf<ImageView>(
        btnGoodsRecommend,
        btnGoodsRecommended
    ).forEach {
      it.setOnClickListener {
        AideChooseGoodsActivity.actionStart(this, REQUEST_CODE, storeId)
      }
    }

    // Both requests run at once, and their order of arrival does not matter because confirm waits
    // for both beans.
    requestMyCcq()
    requestRecommendInfo()

    btnConfirm.setOnClickListener {
      if (mAideRecommendInfoBean == null) {
        ToastUtil.showToast(this, "正在获取数据，请重试")
        requestRecommendInfo()
        return@setOnClickListener
      }
      if (mMyCcqBean == null) {
        ToastUtil.showToast(this, "正在获取我的淘豆信息，请重试")
        requestMyCcq()
        return@setOnClickListener
      }
      // A missing count is treated as 0, so the user gets the no-slots dialog and not the password
      // prompt.
      val citySurplusNum = mAideRecommendInfoBean?.citySurplusNum?.toInt() ?: 0
      if (citySurplusNum <= 0) {
        CommonDialog.showDialog(this@AideRecommendActivity, "温馨提示", "无剩余的推荐位", null, "确定", {
        })
        return@setOnClickListener
      }
      // The balance check is skipped when the balance is absent, and a missing cost counts as 0.0.
      // For example, a balance of "5" against a cost of "10" compares 5.0 < 10.0 and shows the
      // insufficient-points dialog.
      if (mMyCcqBean?.ccq != null &&
          (mMyCcqBean?.ccq?.toDouble() ?: 0.0) < (mAideRecommendInfoBean?.openCost?.toDouble() ?: 0.0)
      ) {
        CommonDialog.showDialog(this@AideRecommendActivity, "温馨提示", "您的淘豆积分不足", null, "确定", {
        })
        return@setOnClickListener
      }

      // The typed password is sent only as its md5 hash through openRecommend, and a password
      // error sends the user to the screen for changing the manager password.
      TradPasswordDialog(this, null, hide = false, pwdError = {
        ActivityHelper.openModifyManagerPassword(this)
      }, confirmClick = {
        openRecommend(it.md5())
      }) {
      }
    }

  }

  /**
   * The loading bar is shown after dispatch and hidden by the success, failure or error callback.
   */
  private fun setRecommend(storeProductId: String) {
    val request = buildRequest(mSetRecommend)
    request.addParam("itemId", storeProductId)
    request.executePostRequest()
    showLoadingBar()
  }

  internal fun requestRecommendInfo() {
    val request = buildRequest(mRecommendInfo)

    request.executePostRequest()
    showLoadingBar()
  }

  /**
   * This GET shows no loading bar, but its success handler still dismisses one, which may close a
   * bar started by another request.
   */
  internal fun requestMyCcq() {
    val request = buildRequest(mBillInfo)

    request.executeGetRequest()
  }

  internal fun openRecommend(password: String) {
    showLoadingBar()
    val request = buildRequest(mOpenRecommend)
    request.addParam("password", password)
    request.executePostRequest()
  }

  private fun recommendInfoSuccess(aideRecommendInfoBean: AideRecommendInfoBean) {
    mAideRecommendInfoBean = aideRecommendInfoBean
    // The first 8 characters are the label, the rest is the remaining count
    val span: SpannableStringBuilder = SpannableStringBuilder()
        .append("当前剩余推荐位 ${aideRecommendInfoBean.citySurplusNum}")
        .apply {
          setSpan(TextAppearanceSpan(this@AideRecommendActivity, R.style.RecommendNumNormal), 0, 8,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          // The bold span covers only the count. For "12" it runs over indices 8 to 10; when the
          // count is null the text reads "null" and the span is empty.
          setSpan(
              TextAppearanceSpan(this@AideRecommendActivity, R.style.RecommendNumBold), 8,
              8 + (aideRecommendInfoBean.citySurplusNum?.length
                  ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    tvResidue.text = span

    val days = "淘豆开通${aideRecommendInfoBean.days}天推荐位"
    tvPrice.text = "${aideRecommendInfoBean.openCost?.toDouble()?.format6()}$days"
    tvExtendDays.text = "续费后推荐位截止时间顺延${aideRecommendInfoBean.days}天"

    // An open slot shows either the chosen product or an empty placeholder, plus the expiry and a
    // renew button priced from renewCost. A closed slot hides both product panels and prices its
    // button from openCost.
    if (aideRecommendInfoBean.openState) {
      val itemTitle = aideRecommendInfoBean.itemTitle
      if (itemTitle != null && itemTitle.isNotEmpty()) {
        rlNoGoods.setVisibleOrGone(false)
        rlGoods.setVisibleOrGone(true)

        ivGoodsPic.loadImageRound(aideRecommendInfoBean.itemPic, 6f)
        tvGoodsName.text = aideRecommendInfoBean.itemTitle
        tvGoodsPrice.text = aideRecommendInfoBean.goodsPrice
      } else {
        rlNoGoods.setVisibleOrGone(true)
        rlGoods.setVisibleOrGone(false)
      }

      tvExpireTime.text = "推荐位截至${aideRecommendInfoBean.expire}"

      tvSettingTip.setVisibleOrGone(true)
      tvExtendDays.setVisibleOrGone(true)
      btnConfirm.text =
          "立即续费 ${java.lang.Double.parseDouble(aideRecommendInfoBean.renewCost).format6()}淘豆"
    } else {
      tvExpireTime.text = "立即开通，全城曝光"

      tvSettingTip.setVisibleOrGone(false)

      rlNoGoods.setVisibleOrGone(false)
      rlGoods.setVisibleOrGone(false)
      tvExtendDays.setVisibleOrGone(false)

      btnConfirm.text = "立即开通 ${aideRecommendInfoBean.openCost?.toDouble()?.format6()}淘豆"
    }

  }

  /**
   * Each reply is routed by the path and HTTP method of the request that produced it.
   */
  override fun onResponseSuccess(request: THZRequest, response: Response) {
    super.onResponseSuccess(request, response)
    if (request.matchPost(mRecommendInfo)) {
      // When parsing fails, the raw reply is reported to the crash service under a scene tag. An
      // empty bean is built by reflection so the screen still renders with default fields.
      val aideRecommendInfoBean = try {
        Gson().fromJson(response.data, AideRecommendInfoBean::class.java)
      } catch (e: Exception) {
        CrashReport.setUserSceneTag(THZApplication.instance, 201308)
        CrashReport.postCatchedException(
            ResponseParseException(
                "数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
        e.printStackTrace()
        AideRecommendInfoBean::class.java.newInstance()
      }
      recommendInfoSuccess(aideRecommendInfoBean)
      dismissLoadingBar()
    } else if (request.matchGet(mBillInfo)) {
      val bean = Gson().fromJson(response.data, UserCcqBean::class.java)
      mMyCcqBean = bean
      // The balance is also written into the shared user object so other screens read the updated
      // value.
      UserManager.getUser()?.userBase?.userCcq = bean
      dismissLoadingBar()
    } else if (request.matchPost(mSetRecommend) || request.matchPost(mOpenRecommend)) {
      if (request.matchPost(mOpenRecommend)) {
        // openState still holds its value from before this call because the refresh is requested
        // afterwards, which lets the toast tell a renewal apart from a first opening.
        if (mAideRecommendInfoBean?.openState == true) {
          ToastUtil.showToast(this, "续费成功")
        } else {
          ToastUtil.showToast(this, "开通成功")
        }
        EventBus.getDefault().post(UpdataStoreProductEvent())
      }
      if (request.matchPost(mSetRecommend)) {
        ToastUtil.showToast(this, "设置成功")
      }
      dismissLoadingBar()

      // The slot info is fetched again so the screen reflects the new slot or product.
      requestRecommendInfo()
    }
  }

  /**
   * Failures and errors only hide the loading bar, and the cached beans keep their previous
   * values.
   */
  override fun onRequestFailed(request: THZRequest?, rep: Response?) {
    super.onRequestFailed(request, rep)
    dismissLoadingBar()
  }

  override fun onError(request: THZRequest?, e: Exception?) {
    super.onError(request, e)
    dismissLoadingBar()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only a chooser result with both REQUEST_CODE and RESULT_CODE posts the set-item request,
    // using the product's id as a string.
    if (requestCode == REQUEST_CODE && RESULT_CODE == resultCode) {
      val storeProduct = data?.getSerializableExtra("RESULT_BEAN") as LtStoreProductInfo
      setRecommend("${storeProduct.id}")
    }
  }

  /**
   * The chooser screen must return RESULT_CODE and put the product under the RESULT_BEAN key for
   * onActivityResult to accept it. The store id passed to actionStart may be null and is forwarded
   * to the chooser unchanged.
   */
  companion object {
    const val REQUEST_CODE = 1002
    const val RESULT_CODE = 1001
    const val RESULT_BEAN = "RESULT_BEAN"
    const val STORE_ID = "STORE_ID"

    fun actionStart(context: Context, storeId: String?) {
      context.startActivity(
          Intent(context, AideRecommendActivity::class.java).putExtra(STORE_ID, storeId))
    }
  }

}
