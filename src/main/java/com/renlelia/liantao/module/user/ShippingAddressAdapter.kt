/*
 * Binds one shipping address to each row of item_shipping_address and shows whether it is the
 * default. It also registers the clickable child views whose clicks the activity's item-child
 * listener handles by view id.
 */
package com.renlelia.liantao.module.user

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.user.ShippingAddressResponse
import com.quanetra.common.extension.setVisibleOrGone

class ShippingAddressAdapter : BaseQuickAdapter<ShippingAddressResponse, BaseViewHolder>(R.layout.item_shipping_address) {

    override fun convert(helper: BaseViewHolder?, item: ShippingAddressResponse?) {
        if (helper != null) {
            helper.setText(R.id.tvUserName, item?.shippingName)
            helper.setText(R.id.tvMobile, item?.shippingPhone)
            helper.setText(R.id.tvAddress, "${item?.cityName}${item?.address}")
            // Only isDefault == "1" counts as default: such a row gets a checked, disabled
            // checkbox and the selected label text, while "0" or null gives an unchecked, enabled
            // box and the other text.
            helper.getView<CheckBox>(R.id.cbDefault).isChecked = item?.isDefault == "1"
            helper.getView<CheckBox>(R.id.cbDefault).isEnabled = item?.isDefault != "1"
            helper.getView<TextView>(R.id.tvDefaultSetting).isSelected = item?.isDefault == "1"
            if (item?.isDefault == "1") {
                helper.getView<TextView>(R.id.tvDefaultSetting).text = "已设为默认"
            } else {
                helper.getView<TextView>(R.id.tvDefaultSetting).text = "设为默认"
            }
            helper.getView<ImageView>(R.id.ivOrderSeckillWZ).setVisibleOrGone(false)
            // Each id registered here must have a matching branch in the activity's when block, or
            // the click does nothing.
            helper.addOnClickListener(R.id.llAddressItem)
            helper.addOnClickListener(R.id.cbDefault)
            helper.addOnClickListener(R.id.tvDefaultSetting)
            helper.addOnClickListener(R.id.tvDel)
            helper.addOnClickListener(R.id.tvModify)

        }
    }
}
