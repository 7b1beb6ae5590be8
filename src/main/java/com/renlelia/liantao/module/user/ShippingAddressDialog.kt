/*
 * Shows a centered dialog for adding or editing a shipping address and returns the entered values
 * through callBack. The init block shows the dialog, inflates and binds the layout, sizes the
 * window, wires the listeners and then fills the fields from addressInfo when it is given. Each of
 * the four fields is registered through editViewLisenter with a lambda that reruns
 * submitBtnEnableCheck. Submit copies the four field texts into shippingAddress, passes it to
 * callBack and closes the dialog.
 */
package com.renlelia.liantao.module.user

import android.app.Activity
import android.app.AlertDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.user.ShippingAddressResponse
import com.quanetra.common.extension.editViewLisenter
import com.quanetra.common.extension.getTextStr

class ShippingAddressDialog(var mActivity: Activity, addressInfo:ShippingAddressResponse?, var callBack:((shippingAddress:ShippingAddressResponse)->Unit)) {

    lateinit var  ivBack:ImageView
    lateinit var  tvTitle:TextView
    lateinit var  etName:EditText
    lateinit var  ivCLearName:ImageView
    lateinit var  etPhone:EditText
    lateinit var  ivCLearPhone:ImageView
    lateinit var  etAddress:EditText
    lateinit var  ivCLearAddress:ImageView
    lateinit var  etDetailAddress:EditText
    lateinit var  ivCLearDetailAddress:ImageView
    lateinit var  tvSubmit:TextView

    /**
     * When addressInfo is non-null, this holds the caller's own object, so submit changes that
     * object's fields in place before passing it back.
     */
    lateinit var shippingAddress:ShippingAddressResponse
    init {
        // The dialog is shown before its content view is set, so the inflated layout replaces the
        // builder's default content.
        val dialog = AlertDialog.Builder(mActivity, R.style.CommonDialog)
            .show()
        val dialogView = LayoutInflater.from(mActivity).inflate(R.layout.layout_shipping_address_dialog, null)
        dialog.setContentView(dialogView)
        dialog.setCanceledOnTouchOutside(true)
        ivBack = dialogView.findViewById(R.id.ivBack)
        tvTitle = dialogView.findViewById(R.id.tvTitle)
        etName = dialogView.findViewById(R.id.etName)
        ivCLearName = dialogView.findViewById(R.id.ivCLearName)
        etPhone = dialogView.findViewById(R.id.etPhone)
        ivCLearPhone = dialogView.findViewById(R.id.ivCLearPhone)
        etAddress = dialogView.findViewById(R.id.etAddress)
        ivCLearAddress = dialogView.findViewById(R.id.ivCLearAddress)
        etDetailAddress = dialogView.findViewById(R.id.etDetailAddress)
        ivCLearDetailAddress = dialogView.findViewById(R.id.ivCLearDetailAddress)
        tvSubmit = dialogView.findViewById(R.id.tvSubmit)

        shippingAddress = ShippingAddressResponse()

        val dialogWindow: Window? = dialog.window
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditTexts in this dialog receive keyboard input,
        // and SOFT_INPUT_STATE_VISIBLE asks for the soft keyboard when the window takes focus.
        dialogWindow?.clearFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        dialogWindow?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        )
        dialogWindow?.setGravity(Gravity.CENTER)
        val params = dialogWindow?.attributes
        // The width is the screen width minus 50dp; for example, 1080px at density 3 gives 1080 -
        // 150 = 930px.
        params?.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(50f)
        dialogWindow?.attributes = params
        ivBack.setOnClickListener{ dialog.dismiss() }
        editViewLisenter(etName, ivCLearName){submitBtnEnableCheck()}
        editViewLisenter(etPhone, ivCLearPhone){submitBtnEnableCheck()}
        editViewLisenter(etAddress, ivCLearAddress){submitBtnEnableCheck()}
        editViewLisenter(etDetailAddress, ivCLearDetailAddress){submitBtnEnableCheck()}
        // submit runs before dismiss, so callBack is invoked while the dialog is still open.
        tvSubmit.setOnClickListener{
            submit()
            dialog.dismiss()
        }
            // With existing data, the title switches to the edit text and all four fields are
            // prefilled; with null, only the add title is set.
            addressInfo?.let {
                shippingAddress = it
                tvTitle.text = "编辑收货地址"
                etName.setText(it.shippingName)
                etPhone.setText(it.shippingPhone)
                etAddress.setText(it.cityName)
                etDetailAddress.setText(it.address)
            }?:kotlin.run {
        tvTitle.text = "添加收货地址"
    }


    }
    /**
     * Whatever getTextStr returns for each field is written onto shippingAddress, and then that
     * same object is handed to callBack.
     */
    private fun submit() {
        shippingAddress.shippingName = etName.getTextStr()
        shippingAddress.shippingPhone = etPhone.getTextStr()
        shippingAddress.cityName = etAddress.getTextStr()
        shippingAddress.address = etDetailAddress.getTextStr()
        this.callBack.invoke(shippingAddress)
    }

    //根据输入框内容设置发送按钮是否可用
    private fun submitBtnEnableCheck() {
        // The button is enabled only when all four fields are non-empty; for example, a filled
        // name, phone and city with an empty detail field leaves it disabled.
        tvSubmit.isEnabled = !TextUtils.isEmpty(
            etName.getTextStr()
        ) && !TextUtils.isEmpty(
            etPhone.getTextStr()
        ) && !TextUtils.isEmpty(
            etAddress.getTextStr()
        )&& !TextUtils.isEmpty(
            etDetailAddress.getTextStr()
        )
    }
}
