/*
 * Fetches the current user's city partner generalized records and lists them in a pull-to-refresh
 * RecyclerView. Control starts in onViewCreated, which hooks the refresh gesture, creates the
 * adapter and calls refresh. refresh puts mPage back to 1 and loadData issues the GET. Replies
 * come back through onResponseSuccess, which acts only on this path. It turns the data into
 * CityGeneralizeRecordBean items, ends the refresh spinner and hands the items with mPage to
 * handleDatas. onRequestFailed only ends the spinner.
 */
package com.renlelia.liantao.module.citypartners

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.citypartner.CityGeneralizeRecordBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.autoCleared
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.view.SpaceDecoration
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil
import kotlinx.android.synthetic.main.view_refresh_recyclerview.view.*

class CityPartnerGeneralizedFragment : THZBaseFragment() {

  private var mPage: Int = 0

  // Created in initRecyclerView, so it must not be read before onViewCreated.
  private var mAdapter: Adapter by autoCleared()

  override fun getContentViewRecsId(): Int = R.layout.view_refresh_recyclerview

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Refreshing by gesture and the first load both go through refresh, so both request page 1.
    this.view!!.refreshLayout.setOnRefreshListener { refresh() }
    initRecyclerView(this.view!!.recyclerView)
    refresh()
  }

  private fun initRecyclerView(recyclerView: RecyclerView) {
    mAdapter = Adapter()
    // A row tap passes the record's title, serialNum and createDate to the detail activity.
    mAdapter.setOnItemClickListener { adapter, _, position ->
      val bean = adapter.getItem(position) as CityGeneralizeRecordBean
      ActivityHelper.openCityPartnerListDetailActivity(context, bean.title, bean.serialNum, bean.createDate)
    }
    recyclerView.layoutManager = LinearLayoutManager(context)
    val spaceDecoration = SpaceDecoration(ViewUtil.dip2px(context, 8f))
    recyclerView.addItemDecoration(spaceDecoration)

    // Allows the header and the empty view to be visible at the same time.
    mAdapter.setHeaderAndEmpty(true)

    recyclerView.adapter = mAdapter
  }

  private fun loadData(page: Int) {
    val request = buildRequest("/city/partner/generalized/list")
    request.addParam("page", "$page")
    request.addParam("pageSize", "10")
    // If there is no user, userBase or userId, this sends the string "null".
    request.addParam("userId", UserManager.getUser()?.userBase?.userId.toString())
    request.executeGetRequest()
  }

  private fun refresh() {
    // The page value stored here is the one passed to handleDatas once the reply is parsed.
    mPage = 1
    loadData(mPage)
  }

  override fun onRequestFailed(request: THZRequest?, rep: Response?) {
    super.onRequestFailed(request, rep)
    // Without this the spinner would keep turning after a failed request.
    view!!.refreshLayout.isRefreshing = false
  }

  override fun onResponseSuccess(request: THZRequest, response: Response) {
    super.onResponseSuccess(request, response)
    if (request.matchGet("/city/partner/generalized/list")) {
      // Any parse exception is sent to Bugly with the response code, message and raw data, and an
      // empty list takes its place so the adapter is still updated.
      val datas = try {
        val gson = Gson()
        val type = ParameterizedTypeImpl(CityGeneralizeRecordBean::class.java)
        gson.fromJson<List<CityGeneralizeRecordBean>>(response.data, type)
      } catch (e: Exception) {
        CrashReport.setUserSceneTag(THZApplication.instance, 201308)
        CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
        e.printStackTrace()
        mutableListOf<CityGeneralizeRecordBean>()
      }
      view!!.refreshLayout.isRefreshing = false
      mAdapter.handleDatas(datas, mPage)
      // Attached on the first reply rather than at setup, so the empty layout does not show before
      // any data has arrived.
      if (mAdapter.emptyView == null) {
        mAdapter.setEmptyView(R.layout.view_data_empty, view!!.recyclerView)
      }
    }
  }

  class Adapter : BaseQuickAdapter<CityGeneralizeRecordBean, BaseViewHolder>(R.layout.city_partner_list_item) {
    override fun convert(helper: BaseViewHolder?, item: CityGeneralizeRecordBean?) {
      helper ?: return
      helper.getImageView(R.id.ivLogo).setImageResource(R.drawable.task_partner_icon_ccq)
      helper.setText(R.id.tvTitle, item?.title)
      helper.setText(R.id.tvTime, item?.createDate)
      helper.setText(R.id.tvValue, item?.ccq?.toBigDecimalStr())
      helper.setText(R.id.tvContribution, "贡献值 ${item?.contribution?.toBigDecimalStr()}")
      // Shown only when contribution is a non-empty string; null or empty hides the view.
      helper.setGone(R.id.tvContribution, item?.contribution?.isNotEmpty() == true)
    }
  }

  companion object {

    private const val KEY_TITLE = "title"

    /**
     * The title goes into the fragment's arguments under KEY_TITLE.
     */
    fun newInstance(title: String): CityPartnerGeneralizedFragment {
      val args = Bundle().apply {
        putString(KEY_TITLE, title)
      }
      return CityPartnerGeneralizedFragment().apply {
        arguments = args
      }
    }
  }
}
