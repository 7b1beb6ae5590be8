/*
 * Loads the current user's city partner dividend records from the server and shows them in a
 * pull-to-refresh list. onViewCreated wires the refresh gesture, builds the adapter and starts the
 * first load. refresh sets mPage to 1 and loadData sends a GET with that page. onResponseSuccess
 * handles only this list path: it parses the data into beans, stops the spinner and passes the
 * list and mPage to handleDatas. Because the adapter is created in onViewCreated, responses are
 * expected only after it.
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
import com.renlelia.liantao.business.model.citypartner.CityDividendRecordBean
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

class CityPartnerDividendFragment : THZBaseFragment() {

  private var mPage: Int = 0

  // Assigned in initRecyclerView, so any read of it depends on onViewCreated having run first.
  private var mAdapter: Adapter by autoCleared()

  override fun getContentViewRecsId(): Int = R.layout.view_refresh_recyclerview

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // A pull gesture goes through refresh, the same as the first load, so it always asks for page
    // 1 again.
    this.view!!.refreshLayout.setOnRefreshListener { refresh() }
    initRecyclerView(this.view!!.recyclerView)
    refresh()
  }

  private fun initRecyclerView(recyclerView: RecyclerView) {
    mAdapter = Adapter()
    // Tapping a row opens the detail screen with that record's title, serial number and creation
    // date.
    mAdapter.setOnItemClickListener { adapter, _, position ->
      val bean = adapter.getItem(position) as CityDividendRecordBean
      ActivityHelper.openCityPartnerListDetailActivity(context, bean.title, bean.serialNum, bean.createDate)
    }
    recyclerView.layoutManager = LinearLayoutManager(context)
    val spaceDecoration = SpaceDecoration(ViewUtil.dip2px(context, 8f))
    recyclerView.addItemDecoration(spaceDecoration)

    // Lets a header and the empty view show together.
    mAdapter.setHeaderAndEmpty(true)

    recyclerView.adapter = mAdapter
  }

  private fun loadData(page: Int) {
    val request = buildRequest("/city/partner/dividend/list")
    request.addParam("page", "$page")
    request.addParam("pageSize", "10")
    // With no logged-in user the chain yields null, and Kotlin's toString on null sends the text
    // "null".
    request.addParam("userId", UserManager.getUser()?.userBase?.userId.toString())
    request.executeGetRequest()
  }

  private fun refresh() {
    // mPage is set here and read back in onResponseSuccess when the list is handed to handleDatas.
    mPage = 1
    loadData(mPage)
  }

  override fun onResponseSuccess(request: THZRequest, response: Response) {
    super.onResponseSuccess(request, response)
    if (request.matchGet("/city/partner/dividend/list")) {
      // If Gson throws on response.data, the error is reported and an empty list is used instead,
      // so the rest of the handler still runs.
      val datas = try {
        val gson = Gson()
        val type = ParameterizedTypeImpl(CityDividendRecordBean::class.java)
        gson.fromJson<List<CityDividendRecordBean>>(response.data, type)
      } catch (e: Exception) {
        CrashReport.setUserSceneTag(THZApplication.instance, 201308)
        CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
        e.printStackTrace()
        mutableListOf<CityDividendRecordBean>()
      }
      // The spinner is stopped on success here and on failure in onRequestFailed, so it never
      // stays on after a reply.
      view!!.refreshLayout.isRefreshing = false
      mAdapter.handleDatas(datas, mPage)
      // The empty view is attached only after the first reply, so it is not shown while the first
      // load is still running; the null check attaches it once.
      if (mAdapter.emptyView == null) {
        mAdapter.setEmptyView(R.layout.view_data_empty, view!!.recyclerView)
      }
    }
  }

  override fun onRequestFailed(request: THZRequest?, rep: Response?) {
    super.onRequestFailed(request, rep)
    view!!.refreshLayout.isRefreshing = false
  }

  class Adapter : BaseQuickAdapter<CityDividendRecordBean, BaseViewHolder>(R.layout.city_partner_list_item) {
    override fun convert(helper: BaseViewHolder?, item: CityDividendRecordBean?) {
      helper ?: return
      helper.getImageView(R.id.ivLogo).setImageResource(R.drawable.task_partner_icon_ccq)
      helper.setText(R.id.tvTitle, item?.title)
      helper.setText(R.id.tvTime, item?.createDate)
      helper.setText(R.id.tvValue, item?.ccq?.toBigDecimalStr())
      helper.setText(R.id.tvContribution, "贡献值 ${item?.contribution?.toBigDecimalStr()}")
      // setGone shows the contribution line only when the contribution text is non-empty, and
      // hides it when it is null or empty.
      helper.setGone(R.id.tvContribution, item?.contribution?.isNotEmpty() == true)
    }
  }

  companion object {

    private const val KEY_TITLE = "title"

    /**
     * Stores the title in the arguments bundle under KEY_TITLE.
     */
    fun newInstance(title: String): CityPartnerDividendFragment {
      val args = Bundle().apply {
        putString(KEY_TITLE, title)
      }
      return CityPartnerDividendFragment().apply {
        arguments = args
      }
    }
  }
}
