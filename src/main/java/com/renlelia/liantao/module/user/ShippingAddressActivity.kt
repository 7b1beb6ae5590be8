/*
 * Shows the user's shipping addresses in a pull-to-refresh list and lets them set a default, edit,
 * delete or pick one. Every server call goes through buildRequest and executePostRequest, and each
 * reply comes back in onResponseSuccess, which tells them apart by path. After an update, remove
 * or insert succeeds, the list is reloaded quietly through getData(false). The activity registers
 * with EventBus in onCreate and unregisters in onDestroy, so an EditAddressEvent from the edit
 * screen also reloads the list.
 */
package com.renlelia.liantao.module.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.EditAddressEvent
import com.renlelia.liantao.business.model.user.ShippingAddressResponse
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZSmartRefreshActivity
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.inflate
import com.quanetra.common.network.THZRequest

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ShippingAddressActivity : THZSmartRefreshActivity() {

    /**
     * Created on first access in onCreate, then shared by the row click handler and by
     * onResponseSuccess, which replaces its data.
     */
    val adapter by lazy { ShippingAddressAdapter() }

    /**
     * Puts the chosen address into the result intent as JSON under ADDRESS_INFO and closes the
     * screen; only a caller that used startActivityForResult receives it.
     */
    private fun setResult(addressInfo: ShippingAddressResponse) {
        val intent = Intent()
        intent.putExtra(ADDRESS_INFO, Gson().toJson(addressInfo))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        const val ADDRESS_INFO = "address_info"
        /**
         * Request code that startActivityForResult hands back to the calling activity with the
         * result.
         */
        const val REQUEST_ADDRESS_CODE = 9987
        fun startActivity(context: Context) {
            val intent = Intent(context, ShippingAddressActivity::class.java)
            context.startActivity(intent)
        }

        fun startActivityForResult(activity: Activity) {
            val intent = Intent(activity, ShippingAddressActivity::class.java)
            activity.startActivityForResult(intent, REQUEST_ADDRESS_CODE)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shipping_address)
        // Registration lets editAddressSuccess receive events; onDestroy undoes it.
        EventBus.getDefault().register(this)
        initToolbar("收货地址")
        refreshLayout = findViewById(R.id.smartRefreshLayout)
        refreshLayout?.setRefreshHeader(ClassicsHeader(this))
        setSwipeLayout()
        //关闭加载更多
        refreshLayout?.setEnableLoadMore(false)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Passing the RecyclerView as parent with attach false gives the empty view proper layout
        // params without adding it to the list itself.
        val emptyView = inflate(R.layout.layout_empty, findViewById<RecyclerView>(R.id.recyclerView), false)
        emptyView.findViewById<ImageView>(R.id.ivInfoEmpty).setImageResource(R.mipmap.pt_dizhi_icon03)
        emptyView.findViewById<TextView>(R.id.tvTip).text = "暂无收货地址"
        adapter.setEmptyView(emptyView)
        // The position indexes adapter.data, and view.id is one of the ids the adapter registers
        // for child clicks.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val addressInfo = adapter.data[position] as ShippingAddressResponse
            when (view.id) {
                R.id.cbDefault, R.id.tvDefaultSetting -> {
                    // A row that is already default sends nothing; the adapter also disables its
                    // checkbox.
                    if (addressInfo.isDefault == "1") {
                        return@setOnItemChildClickListener
                    }
                    showLoadingBar()
                    // The whole record is sent back with only isDefault changed to "1"; the update
                    // branch of onResponseSuccess then reloads the list.
                    val request = buildRequest("/mall/shippingAddress/update")
                    request.addParam("id", addressInfo.id.toString())
                    request.addParam("shippingName", addressInfo.shippingName.toString())
                    request.addParam("shippingPhone", addressInfo.shippingPhone.toString())
                    request.addParam("cityName", addressInfo.cityName.toString())
                    request.addParam("address", addressInfo.address.toString())
                    request.addParam("isDefault", "1")
                    request.addParam("sex", addressInfo.sex.toString())
                    request.addParam("province", addressInfo.province.toString())
                    request.addParam("county", addressInfo.county.toString())
                    request.executePostRequest()
                }
                R.id.tvModify -> {
                    EditAddressActivity.start(this, addressInfo)
                }
                R.id.tvDel -> {
                    delConfirm(addressInfo.id.toString())
                }
                R.id.llAddressItem -> {
                    // Tapping the row body returns this address and finishes, however the screen
                    // was opened.
                    setResult(addressInfo)
                }
                else -> {
                }
            }
        }

        findViewById<LinearLayout>(R.id.lladd).setOnClickListener {
            EditAddressActivity.start(this, null)
        }
        // The first load shows the loading dialog; later reloads do not.
        getData(true)
    }

    /**
     * Pull-to-refresh and the reloads after a change pass false, so only the first load shows the
     * dialog; the reply is handled in onResponseSuccess.
     */
    override fun getData(isShowDialog: Boolean) {
        if (isShowDialog) {
            showLoadingBar()
        }
        val request = buildRequest("/mall/shippingAddress/list")
        request.executePostRequest()
    }

    //地址del confirm
    private fun delConfirm(addressId: String) {
        // The remove request goes out only from the confirm button; cancel just closes the dialog.
        CommonDialog.showDialog(this, "温馨提示", "是否删除该收货地址！", "取消", "确认删除", onConfirmClick = {
            showLoadingBar()
            val request = buildRequest("/mall/shippingAddress/remove")
            request.addParam("id", addressId)
            request.executePostRequest()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    //收货地址编辑完成数据刷新
    @Subscribe
    fun editAddressSuccess(data: EditAddressEvent) {
        // Reloads without a dialog so the edited or new address shows up.
        getData(false)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Runs for every successful reply on any path, so both the dialog and the refresh header
        // are stopped.
        dismissLoadingBar()
        finishRefresh()
        if (request.matchPost("/mall/shippingAddress/list")) {
            // If parsing fails, the error is reported to the crash service and an empty list is
            // used instead, so the empty view appears rather than a crash.
            var addressList = try {
                Gson().fromJson<List<ShippingAddressResponse>>(response.data, ParameterizedTypeImpl(ShippingAddressResponse::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code +
                        ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                ArrayList<ShippingAddressResponse>()
            }
            adapter.setNewData(addressList)
        } else if (request.matchPost("/mall/shippingAddress/insert")) {
            // Insert, update and remove replies only trigger a silent reload, so the list shows
            // the server's current state, including which address is default.
            getData(false)
        } else if (request.matchPost("/mall/shippingAddress/update")) {
            getData(false)
        } else if (request.matchPost("/mall/shippingAddress/remove")) {
            getData(false)
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        // On a failed reply the indicators are stopped and the current list is kept.
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        finishRefresh()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        // On a request error the same clean-up runs and the current list stays as it was.
        super.onError(request, e)
        dismissLoadingBar()
        finishRefresh()
    }

}
