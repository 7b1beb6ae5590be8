/*
 * Binds reading-record rows with a title, the creation date and a signed score. The title comes
 * from the type code, falling back to the record's content; the score text is coloured by its sign
 * using app colour resources.
 */
package com.renlelia.liantao.module.home.adapter

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.ReadRecordBean
import com.renlelia.liantao.business.util.format6
import kotlin.text.toDoubleOrNull

class ReadRecord2Adapter : BaseQuickAdapter<ReadRecordBean, BaseViewHolder>(R.layout.item_read_record_list2) {

    override fun convert(helper: BaseViewHolder?, item: ReadRecordBean?) {
        helper ?: return
        item ?: return
        helper.setText(R.id.tvTitle, getTypeName(item.type, item.content))
        helper.setText(R.id.tvTime, item.createDate)
        // Without readVal, the score's text is cleared.
        if (item.readVal == null) {
            helper.setText(R.id.tvScore, "")
            // Returning here also skips setTextColor, so a recycled view keeps the colour from its
            // previous binding.
            return
        }

        // Non-numeric text parses to 0.0. Zero is not positive, so it gets no plus sign and takes
        // colorE2231A. For example, "3.5" becomes "+" followed by format6(3.5) in color222222.
        val readVal = item.readVal.toDoubleOrNull() ?: 0.0
        val isPositive = readVal > 0.0
        val abs = if (isPositive) "+" else ""
        val color = if (isPositive) R.color.color222222 else R.color.colorE2231A
        helper.setTextColor(R.id.tvScore, ContextCompat.getColor(mContext, color))
        helper.setText(R.id.tvScore, "${abs}${format6(readVal)}")
    }

    /**
     * An empty or null type yields an empty string. Codes 2, 3, 4 and 6 to 9 map to fixed labels,
     * and any other code, such as 5, returns content, which may itself be null.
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

}
