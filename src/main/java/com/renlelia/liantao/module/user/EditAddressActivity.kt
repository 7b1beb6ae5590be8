/*
 * Screen for adding or editing a shipping address. The start helper puts an optional address into
 * the intent as JSON, and onCreate picks add or edit mode from that extra, prefilling the fields
 * in edit mode. The province, city and county fields are written by setDefaultAddressInfo or by
 * the AreaEventEvent subscriber, and submit reads them. submit checks the inputs, posts to the
 * insert or update path, and shows a loading bar that the request callbacks dismiss. A successful
 * save broadcasts EditAddressEvent and closes the screen. EventBus registration happens in
 * initData and is undone in onDestroy.
 */
package com.renlelia.liantao.module.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.user.AreaEventEvent
import com.renlelia.liantao.business.model.user.EditAddressEvent
import com.renlelia.liantao.business.model.user.ShippingAddressResponse
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_edit_address.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EditAddressActivity: THZBaseActivity() {

    companion object {
        const val ADDRESS_INFO = "address_info"
        /**
         * A null addressInfo adds no extra, so the screen opens in add mode.
         */
        fun start(mContext: Context, addressInfo:ShippingAddressResponse?){
            val intent = Intent(mContext, EditAddressActivity::class.java)
            if (addressInfo != null){
                 intent.putExtra(ADDRESS_INFO,Gson().toJson(addressInfo))
            }
            mContext.startActivity(intent)
        }
    }
    /**
     * Whether this is null decides between insert and update in submit, and it also supplies the
     * id for an update.
     */
    var addressInfo:ShippingAddressResponse? = null
    /**
     * The area parts are kept apart from the tvArea display text because submit sends them as
     * separate parameters.
     */
    var mProvince:String? = null
    var mCity:String? = null
    var mCounty:String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_address)
        BarUtils.setStatusBarLightMode(this,true)
        val addressJson = intent.getStringExtra(ADDRESS_INFO)
        // isEmpty is true both when the extra is missing (null) and when it is an empty string.
        if (TextUtils.isEmpty(addressJson)){
            initToolbar("新增地址")
        }else{
            initToolbar("编辑地址")
            addressInfo = Gson().fromJson(addressJson, ShippingAddressResponse::class.java)
            setDefaultAddressInfo(addressInfo)
        }
        // This runs after prefilling, so the checkbox change listener is not attached while
        // setDefaultAddressInfo sets cbDefault.
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initData.
        EventBus.getDefault().unregister(this)
    }
    private fun initData() {
        EventBus.getDefault().register(this)
        // The checkbox and its label behave the same; true selects boy and false selects girl.
        cbBoy.setOnClickListener {
            isGirlEnable(true)
        }
        tvBoy.setOnClickListener {
            isGirlEnable(true)
        }
        cbGirl.setOnClickListener {
            isGirlEnable(false)
        }
        tvGirl.setOnClickListener {
            isGirlEnable(false)
        }
        llDefaultAddress.setOnClickListener {
            // The checked-change listener set below also rewrites the label text on each toggle.
            cbDefault.isChecked = !cbDefault.isChecked
            tvDefaultText.isSelected = cbDefault.isChecked
        }
        tvArea.setOnClickListener {
            // The chosen area is received by areaEventSuccess, which subscribes to AreaEventEvent.
            AreaActivity.start(mActivity, "0", null)
        }
        llConfirm.setOnClickListener {
            submit()
        }
        cbDefault.setOnCheckedChangeListener { buttonView, isChecked ->
            tvDefaultText.isSelected = isChecked
            tvDefaultText.text = if (isChecked) "已设为默认" else "设为默认"
        }
    }

    @Subscribe
    fun areaEventSuccess(area: AreaEventEvent){
        // For example, "湖北省,武汉市,武昌区" shows as 湖北省武汉市武昌区 and fills province, city and county. With
        // fewer parts the missing city and county are cleared.
        val areaNames = area.areaInfo.split(",")
        var areaText = ""
        areaNames.forEach {
            areaText += it
        }
        tvArea.text = areaText
        // split always returns at least one element, so the province is always replaced, with ""
        // when areaInfo is empty.
        if (areaNames.isNotEmpty()){
            mProvince = areaNames[0]
        }
        mCity = ""
        if (areaNames.size > 1){
            mCity = areaNames[1]
        }
        mCounty = ""
        if (areaNames.size>2){
            mCounty = areaNames[2]
        }
    }
    /**
     * Passing true checks cbBoy and disables the boy controls while enabling the girl controls, so
     * only the unselected side can be tapped to switch; false does the reverse.
     */
    private fun isGirlEnable(isGirEnable: Boolean) {
        cbBoy.isChecked = isGirEnable
        cbBoy.isEnabled = !isGirEnable
        tvBoy.isEnabled = !isGirEnable
        cbGirl.isChecked = !isGirEnable
        cbGirl.isEnabled = isGirEnable
        tvGirl.isEnabled = isGirEnable
    }
    private fun setDefaultAddressInfo(addressInfo: ShippingAddressResponse?) {
        // This resets the gender controls to boy before the stored values are applied.
        isGirlEnable(true)
        addressInfo?.let {
            editName.setText(it.shippingName)
            editPhone.setText(it.shippingPhone)
            // 省市区拼接(湖北省武汉市武昌区)
            tvArea.text = it.province+it.cityName+it.county
            mProvince = it.province
            mCity = it.cityName
            mCounty = it.county
            editDetailAddress.setText(it.address)
            // The label is set by hand here because the change listener is not yet attached when
            // this runs from onCreate; in the else branch the label text keeps its layout value.
            if ("1" == it.isDefault()) {
                cbDefault.isChecked = true
                tvDefaultText.isSelected = true
                tvDefaultText.text = "已设为默认"
            } else{
                cbDefault.isChecked = false
                tvDefaultText.isSelected = false
            }
            // Only "1" selects boy; any other value, including null, falls through to girl. The
            // tvBoy and tvGirl states in the boy branch come from the isGirlEnable(true) call
            // above.
            if ("1" == it.sex) {//男
                cbGirl.isChecked = false
                cbGirl.isEnabled = true
                cbBoy.isEnabled = false
                cbBoy.isChecked = true
            } else {//女
                cbBoy.isChecked = false
                cbGirl.isChecked = true
                cbBoy.isEnabled = true
                tvBoy.isEnabled = true
                cbGirl.isEnabled = false
            }

        }
    }

    private fun showMessage(msg: String) {
        ToastUtil.showToast(this,msg)
    }

    /**
     * The checks run in order, and the first one that fails shows a toast and returns before any
     * request is built.
     */
    private fun submit(){
        // 判断姓名
        if (TextUtils.isEmpty(getTextStr(editName) )){
            showMessage("请输入姓名")
            return
        }
        // 判断性别
        if (!cbBoy.isChecked && !cbGirl.isChecked){
            showMessage("请选择性别")
            return
        }
        // 判断手机号
        if (TextUtils.isEmpty(getTextStr(editPhone))){
            showMessage("请输入手机号")
            return
        }
        // 判断区域
        if (TextUtils.isEmpty(tvArea.text.toString())){
            showMessage("请选择区域")
            return
        }
        // 判断详细地址
        if (TextUtils.isEmpty(getTextStr(editDetailAddress))){
            showMessage("请输入详细地址")
            return
        }
        // buildRequest returns a nullable request; when it is null, no parameters are added and
        // nothing is posted.
        val request: THZRequest?
        if (addressInfo == null) {
            request = buildRequest("/mall/shippingAddress/insert")
        }else{
            request = buildRequest("/mall/shippingAddress/update")
            // The update request identifies its record by the id of the address passed in through
            // start.
            request?.addParam("id", addressInfo?.id.toString())
        }
        if (request != null) {
            request.addParam("shippingName", getTextStr(editName))// 姓名
            request.addParam("shippingPhone", getTextStr(editPhone))// 联系方式
            request.addParam("sex", if (cbBoy.isChecked) "1" else "2")// 性别 1男，2.女
            request.addParam("province", mProvince.toString())//省
            request.addParam("cityName", mCity.toString())//市
            request.addParam("county", mCounty.toString())//县
            request.addParam("address", getTextStr(editDetailAddress))// 详细地址
            request.addParam("isDefault", if (cbDefault.isChecked) "1" else "0")// 1默认，0非默认
            request.executePostRequest()
        }
        // One of onError, onRequestFailed or onResponseSuccess dismisses this bar.
        showLoadingBar()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
    }

    /**
     * Both save paths broadcast EditAddressEvent and then close the screen; any other matched
     * request only dismisses the loading bar.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        if (request.matchPost("/mall/shippingAddress/insert")){// 新增
           EventBus.getDefault().post(EditAddressEvent())
            finish()
        }else if (request.matchPost("/mall/shippingAddress/update")){// 编辑
            EventBus.getDefault().post(EditAddressEvent())
            finish()
        }

    }
}
