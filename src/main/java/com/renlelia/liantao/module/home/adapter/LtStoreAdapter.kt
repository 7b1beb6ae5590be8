/*
 * Binds each store record into a near-store row showing image, name, category, address and
 * distance, plus an opening-hours line. The distance is shown in metres up to one kilometre and in
 * kilometres above that. The hours line marks the end time as next day when the start time is
 * later than the end time.
 */
package com.renlelia.liantao.module.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.StoreInfoResponse
import com.renlelia.liantao.business.util.format0
import com.renlelia.liantao.business.util.format1
import com.renlelia.liantao.business.util.getImageView
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.setVisibleOrINVISIBLE

class LtStoreAdapter : BaseQuickAdapter<StoreInfoResponse, BaseViewHolder>(R.layout.layout_lt_near_store) {
    override fun convert(helper: BaseViewHolder?, item: StoreInfoResponse?) {
        helper?.let {
            var iv = helper.getImageView(R.id.iv)
            iv.loadImage(item?.storeImg, R.mipmap.ic_launcher, R.mipmap.ic_launcher)
            helper.setText(R.id.title, item?.storeName)
            helper.setText(R.id.category, item?.categoryName)
            var address = item?.detailAddress
            item?.let {
                // The house number is appended directly to the detail address, with no separator,
                // only when it is present.
                if (null != item.houseNumber) {
                    address += item.houseNumber
                }
            }
            helper.setText(R.id.address, address)
            var tvDistance: SuperTextView = helper.getView(R.id.tvDistance)
            if (item != null) {
                // Exactly 1 still counts as metres. For example, 0.35 becomes 350 and is passed to
                // format0 with the 米 suffix, while 2.5 goes through format1 with the KM suffix.
                if (item.kilometers <= 1) {
                    tvDistance.text = "${format0(item.kilometers.toDouble() * 1000)}米"
                } else {
                    tvDistance.text = "${format1(item.kilometers.toDouble())}KM"
                }
            } else {
                // Only a null item reaches this branch, so the label is never hidden for a real
                // store.
                tvDistance.setVisibleOrINVISIBLE(false)
            }


            // Both times must be non-null and contain a colon; any other case falls through to the
            // plain format with no next-day check.
            if (item != null && item.businessStartTime != null && item.businessStartTime.contains(":")
                    && item.businessEndTime != null && item.businessEndTime.contains(":")) {
                //转换为纯数字进行比较
                var tomorrow = ""
                if (item.businessStartTime.replace(":", "").toDouble() > item.businessEndTime.replace(":", "").toDouble()) {
                    tomorrow = "次日"
                }
                helper.setText(R.id.openingTime, "营业时间:${item.businessStartTime}-$tomorrow${item.businessEndTime}")
            } else {
                helper.setText(R.id.openingTime, "营业时间:${item?.businessStartTime}-${item?.businessEndTime}")
            }

        }
    }
}
