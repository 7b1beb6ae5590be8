/*
 * Lets the user pick a country or area from a list fetched from /common/getCountryCode and hands
 * the choice back to the calling activity. A caller starts it through startForResult. The list
 * loads once in onCreate and again on each pull-to-refresh, and the base activity's response
 * callbacks fill the adapter. Tapping a row serializes that CountryInfoBean to JSON, puts it in
 * the result intent under COUNTRY_INFO with RESULT_OK, and finishes the screen.
 */
package com.renlelia.liantao.module.comm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.common.CountryInfoBean
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.country_list_activity.*

class CountryInfoActivity : THZBaseActivity() {

    companion object {
        /**
         * Request code passed to startActivityForResult, so the caller's onActivityResult should
         * check for it together with RESULT_OK.
         */
        var COUNTRY_SUCCESS_CODE = 987
        /**
         * Extra key under which the chosen item arrives as a Gson JSON string, so the receiver
         * must parse it back into a CountryInfoBean.
         */
        var COUNTRY_INFO = "country_info"

        fun startForResult(mActivity: Activity) {
            val intent = Intent(mActivity, CountryInfoActivity::class.java)
            mActivity.startActivityForResult(intent, COUNTRY_SUCCESS_CODE)
        }
    }

    var adapter : CountryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        setContentView(R.layout.country_list_activity)
        initToolbar(getString(R.string.select_country_or_area))
        initView()
        getCountryInfo(true)
    }

    private fun initView() {
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setRefreshHeader(ClassicsHeader(mActivity))
        // A pull only re-sends the same request, and the response callbacks below stop the header
        // again.
        refreshLayout.setOnRefreshListener { refresh -> getCountryInfo(false) }

        // Starts empty, and rows appear only once the country request succeeds and setNewData
        // replaces the data.
        adapter = CountryAdapter(null)

        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The listener's adapter is typed with Any, so the item is cast back to the bean
                // type this adapter holds.
                val item = adapter.getItem(position) as CountryInfoBean
                val intent = Intent()
                intent.putExtra(COUNTRY_INFO, Gson().toJson(item))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    private fun getCountryInfo(isShowlOadBar: Boolean) {
        val request = buildRequest("/common/getCountryCode")
        request.executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Success, failure and error all stop the header, so the spinner never stays on screen
        // whatever the outcome.
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
        if (request.matchGet("/common/getCountryCode")) {
            // If data is null, Gson returns null, and the let below then keeps whatever list is
            // already shown.
            val list = Gson().fromJson<List<CountryInfoBean>>(response.data, object : TypeToken<List<CountryInfoBean>>() {}.type)
            list?.let {
                adapter?.setNewData(it)
            }
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
    }



    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
    }

    class CountryAdapter(list: List<CountryInfoBean>?) : BaseQuickAdapter<CountryInfoBean, BaseViewHolder>(R.layout.common_country_item, list) {
        override fun convert(helper: BaseViewHolder?, item: CountryInfoBean?) {
            // Null holder or item leaves the row unbound rather than failing.
            if(helper != null && item != null) {
                helper.setText(R.id.tvCountryName, item.name)
                // The code gets a leading plus, so code 86 shows as +86.
                helper.setText(R.id.tvCode, "+" + item.code)
            }
        }

    }

}
