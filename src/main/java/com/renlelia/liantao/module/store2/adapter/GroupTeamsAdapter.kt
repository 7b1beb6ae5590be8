/*
 * Binds open group teams: each row shows the starter's name or mobile number, an avatar, and a
 * countdown of the people still needed and the time left. The time left is computed from the
 * server's expiredTime and nowTime strings rather than the device clock. setIsPopupWindow only
 * switches the row padding, and it affects rows bound after the call. The join button is
 * registered as a child click, so the host handles joining through the adapter's item-child click
 * listener.
 */
package com.renlelia.liantao.module.store2.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.GroupTeamsData
import com.renlelia.liantao.business.util.DateUtil
import com.renlelia.liantao.business.util.DensityUtils
import com.renlelia.liantao.business.util.getImageView
import com.quanetra.common.extension.loadCircleAvatar

class GroupTeamsAdapter : BaseQuickAdapter<GroupTeamsData, BaseViewHolder>(R.layout.item_group_teams) {

    private var mIsPopupWindow = false

    fun setIsPopupWindow(isPopWindow: Boolean) {
        mIsPopupWindow = isPopWindow
    }

    override fun convert(helper: BaseViewHolder?, item: GroupTeamsData?) {

        helper?.run {

            item?.run {
                if (mIsPopupWindow) {
                    helper.getView<LinearLayout>(R.id.llItem).setPadding(
                        DensityUtils.dp2px(10f),
                        DensityUtils.dp2px(10f),
                        DensityUtils.dp2px(10f),
                        DensityUtils.dp2px(10f)
                    )
                } else {
                    helper.getView<LinearLayout>(R.id.llItem).setPadding(
                        DensityUtils.dp2px(15f),
                        DensityUtils.dp2px(10f),
                        DensityUtils.dp2px(15f),
                        DensityUtils.dp2px(10f)
                    )
                }

                // When username is null, the mobile number is shown instead.
                setText(R.id.tvUserName, this.username ?: this.mobile)

                var diff =
                    "差${this.groupLastSum}人成团 还剩"

                // Both times are parsed with the same pattern; DateUtil.getDateDiff then returns
                // parts that are read as days, hours and minutes.
                val expiredTime = DateUtil.getDate(this.expiredTime, "yyyy-MM-dd HH:mm:ss")
                val nowTime = DateUtil.getDate(this.nowTime, "yyyy-MM-dd HH:mm:ss")

                val dateDiff = DateUtil.getDateDiff(
                    expiredTime,
                    nowTime
                )

                val dd = dateDiff[0]
                val hh = dateDiff[1]
                val mm = dateDiff[2]

                //剩余天数
                if (dd > 0) {
                    // Units that are zero are dropped from the front only. With 3 people missing,
                    // 0 days, 2 hours and 5 minutes left, the text is "差3人成团 还剩2小时5分钟"; with 0
                    // hours it shows only the minutes.
                    diff += "${dd}天${hh}小时${mm}分钟"
                } else {
                    if (hh > 0) {
                        diff += "${hh}小时${mm}分钟"
                    } else {
                        diff += "${mm}分钟"
                    }
                }

                setText(R.id.tvDiff, diff)

                getImageView(helper, R.id.ivHeader).loadCircleAvatar(this.headIco, R.mipmap.ic_launcher, R.mipmap.ic_launcher)

                // Registers tvJoinGroup for the adapter's child-click callback instead of handling
                // the tap here.
                addOnClickListener(R.id.tvJoinGroup)
            }
        }
    }

}
