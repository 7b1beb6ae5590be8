/*
 * Binds reading-record rows with a type icon, a title, the date and a signed score. The score
 * colour is parsed from literal hex strings. The title mapping is the same as in
 * ReadRecord2Adapter, while the icon mapping covers a slightly different set of codes.
 */
package com.renlelia.liantao.module.home.adapter

import android.graphics.Color
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.ReadRecordBean
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.getImageView
import kotlin.text.toDoubleOrNull

class ReadRecordAdapter : BaseQuickAdapter<ReadRecordBean, BaseViewHolder>(R.layout.item_read_record_list) {

    override fun convert(helper: BaseViewHolder?, item: ReadRecordBean?) {
        helper ?: return
        item ?: return
        // An empty type yields resource id 0 here.
        helper.getImageView(R.id.iv).setImageResource(getIconWithType(item.type))
        helper.setText(R.id.tvTitle, getTypeName(item.type, item.content))
        helper.setText(R.id.tvTime, item.createDate)
        // A null value clears the score and skips the colour update, so a recycled row keeps its
        // old colour.
        if (item.readVal == null) {
            helper.setText(R.id.tvScore, "")
            return
        }

        // Unparseable text counts as 0.0 and is shown without a plus sign in the #F04141 colour.
        // For example, "2" shows as "+" followed by format6(2.0) in #FF555555.
        val readVal = item.readVal.toDoubleOrNull() ?: 0.0
        val isPositive = readVal > 0.0
        val abs = if (isPositive) "+" else ""
        // "#FF555555" is an ARGB value with full alpha, while "#F04141" is a six-digit RGB value.
        helper.setTextColor(R.id.tvScore, Color.parseColor(if (isPositive) "#FF555555" else "#F04141"))
        helper.setText(R.id.tvScore, "${abs}${format6(readVal)}")
    }

    /**
     * Empty type gives an empty string; codes 2, 3, 4 and 6 to 9 map to fixed labels, and other
     * codes fall back to content.
     */
    private fun getTypeName(type: String?, content: String?): String? {
        if (TextUtils.isEmpty(type))
            return ""

        // 阅读记录类型：2：视频任务；3：读资讯得阅读值；4：看视频得阅读值；6：阅读值兑换淘豆积分；7：阅读值兑换任务券；8：阅读值兑换贡献值；9：阅读值兑换分享值
        return when (type) {
            "2" -> "视频任务"
            "3" -> "读资讯得阅读值"
            "4" -> "看视频得阅读值"
            "6" -> "阅读值兑换淘豆积分"
            "7" -> "阅读值兑换任务券"
            "8" -> "阅读值兑换贡献值"
            "9" -> "阅读值兑换分享值"
            else -> content
        }
    }

    /**
     * Code "5" gets an icon but no label in getTypeName. Code "2" and every unlisted code,
     * including "1", fall into the else branch and share the video icon.
     */
    private fun getIconWithType(type: String?): Int {
        if(TextUtils.isEmpty(type))
            return 0

        // 阅读记录类型：2：视频任务；3：读资讯得阅读值；4：看视频得阅读值；6：阅读值兑换淘豆积分；7：阅读值兑换任务券；8：阅读值兑换贡献值；9：阅读值兑换分享值
        return when (type) {
            "3" -> R.mipmap.discover_detail_information_n
            "4" -> R.mipmap.discover_detail_novel_n
            "5", "6" -> R.mipmap.discover_detail_tz_n
            "7" -> R.mipmap.discover_detail_ticket_n
            "8" -> R.mipmap.discover_detail_contribution_n
            "9" -> R.mipmap.discover_detail_share_n
            else -> R.mipmap.discover_detail_video_n
        }
    }
}
