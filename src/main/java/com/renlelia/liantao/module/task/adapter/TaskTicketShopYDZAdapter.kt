/*
 * Binds each TaskTicket into a RecyclerView row and styles the row by the ticket's grade. The
 * grade picks one shared index into the background list and the button-colour list. The text views
 * get the ticket's values, and the period text gains an extra-days suffix for certain ticket ids.
 * Taps on the exchange button are passed to the adapter's child-click listener. Nothing is bound
 * when the adapter uses the history layout.
 */
package com.renlelia.liantao.module.task.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.user.TaskTicket
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.quanetra.common.extension.getColorEx

class TaskTicketShopYDZAdapter(layoutId: Int = R.layout.task_ticket_item_maket) :
    BaseQuickAdapter<TaskTicket, BaseViewHolder>(layoutId) {
    /**
     * Parallel to textColor: both lists have ten entries, so index 0 and 1 give the same
     * background and colour.
     */
    private val bgs by lazy {
        listOf(
            R.drawable.task_ticket_item_bg_1,
            R.drawable.task_ticket_item_bg_1,
            R.drawable.task_ticket_item_bg_2,
            R.drawable.task_ticket_item_bg_3,
            R.drawable.task_ticket_item_bg_4,
            R.drawable.task_ticket_item_bg_5,
            R.drawable.task_ticket_item_bg_6,
            R.drawable.task_ticket_item_bg_7,
            R.drawable.task_ticket_item_bg_8,
            R.drawable.task_ticket_item_bg_9
        )
    }
    /**
     * Lazy, so the colours are resolved from mContext at the first bind, not at construction.
     */
    private val textColor by lazy {
        listOf(
            mContext.getColorEx(R.color.colorFFA869),
            mContext.getColorEx(R.color.colorFFA869),
            mContext.getColorEx(R.color.color4D92FF),
            mContext.getColorEx(R.color.colorFF596B),
            mContext.getColorEx(R.color.color31D9A6),
            mContext.getColorEx(R.color.colorFF4A2A),
            mContext.getColorEx(R.color.color49C5EF),
            mContext.getColorEx(R.color.colorFC8F26),
            mContext.getColorEx(R.color.colorB976FF),
            mContext.getColorEx(R.color.colorDB446E)
        )
    }

    /**
     * Gives the suffix appended to the period text, e.g. "118" yields "，每次兑换周期+3"; any other or
     * null id yields an empty string.
     */
    private fun getDay(ticketId: String?): String {
        var nextDay: String? = null
        when (ticketId) {
            "88" -> { nextDay = "1" }
            "89" -> { nextDay = "2" }
            "118" -> { nextDay = "3" }
            "90" -> { nextDay = "5" }
            "91" -> { nextDay = "7" }
            "119" -> { nextDay = "9" }
        }
        return if(nextDay != null) "，每次兑换周期+$nextDay" else ""
    }
    override fun convert(helper: BaseViewHolder?, item: TaskTicket?) {
        // Rows using the history layout are left as inflated.
        if (mLayoutResId != R.layout.task_ticket_item_history) {
            helper?.let { helper ->
                val grade = item?.grade?.toIntOrNull() ?: 0//获取等级
                // Clamps high grades to the last entry: grade 4 gives index 4, grade 12 gives
                // index 9; a missing or non-numeric grade gives 0.
                val index = if (grade >= bgs.size - 1) bgs.size - 1 else grade
                helper.itemView.background = ContextCompat.getDrawable(helper.itemView.context, bgs[index])
                helper.setText(R.id.tvName, item?.name)//任务券名称
                helper.setText(R.id.tvSportage, "基础活跃度：${item?.liveness}")//基础活跃度
                helper.setText(R.id.tvNeedCCQ, "兑换消耗阅读值：${item?.consumeReadVal?.let {
                    it.toBigDecimalStr()
                }}")//兑换消耗阅读值
                helper.setText(R.id.tvCCQCount, "总奖励：${item?.ccq?.let {
                    it.toBigDecimalStr()
                }}枚")//总奖励
                // Prefers ticketId and falls back to id for the suffix lookup.
                val id = item?.ticketId ?: item?.id
                helper.setText(R.id.tvPeriod, "任务券初始兑换周期：${item?.period}${getDay(id)}")//周期
                helper.setText(R.id.tvArrive, "达成条件：完成${3}个基础任务")//达成条件
                helper.setText(R.id.tvCompleteCount, "${item?.alreadyOwned}/${item?.maxCount}")//完成进度
                helper.addOnClickListener(R.id.tvExchange)
                // Recycled views may carry earlier state, so colour, fill and enabled flag are set
                // again on every bind.
                helper.getView<SuperTextView>(R.id.tvExchange)?.let { button ->
                    button.textColor = textColor[index]
                    button.solid = button.getColorEx(R.color.white)
                    button.isEnabled = true
                }
                helper.setText(R.id.tvExchange, "兑换")//兑换按钮
            }
        }
    }
}
