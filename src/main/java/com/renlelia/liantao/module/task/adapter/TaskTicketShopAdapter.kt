/*
 * Binds task-ticket records into list rows for an exchange screen, but sets nothing when the
 * adapter uses the history layout. Each row's grade picks both a background drawable and a button
 * text colour from two parallel lazy lists, capped at the last entry. The period text depends on
 * isPrivilegedUser, which reads the application's user state, and getDay adds an extra-days suffix
 * for a fixed set of ticket ids. Clicks on the exchange button go to the adapter's item-child
 * click listener.
 */
package com.renlelia.liantao.module.task.adapter

import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.task.SysTaskTicketBean
import com.renlelia.liantao.business.util.DateUtil
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.module.THZApplication
import com.quanetra.common.extension.getColorEx

class TaskTicketShopAdapter @JvmOverloads constructor(layoutId: Int = R.layout.task_ticket_item_maket) : BaseQuickAdapter<SysTaskTicketBean, BaseViewHolder>(layoutId) {
    /**
     * The list index is the grade, so the first two entries being the same drawable makes grades 0
     * and 1 look alike.
     */
    private val bgs by lazy {
        listOf(R.drawable.task_ticket_item_bg_1, R.drawable.task_ticket_item_bg_1, R.drawable.task_ticket_item_bg_2, R.drawable.task_ticket_item_bg_3, R.drawable.task_ticket_item_bg_4, R.drawable.task_ticket_item_bg_5, R.drawable.task_ticket_item_bg_6, R.drawable.task_ticket_item_bg_7, R.drawable.task_ticket_item_bg_8, R.drawable.task_ticket_item_bg_9)
    }

    /**
     * Must keep the same length and order as bgs, because both are indexed by the same gradePos;
     * lazy delays reading mContext until the first bind.
     */
    private val textColor by lazy {
        listOf(mContext.getColorEx(R.color.colorFFA869), mContext.getColorEx(R.color.colorFFA869), mContext.getColorEx(R.color.color4D92FF), mContext.getColorEx(R.color.colorFF596B), mContext.getColorEx(R.color.color31D9A6), mContext.getColorEx(R.color.colorFF4A2A), mContext.getColorEx(R.color.color49C5EF), mContext.getColorEx(R.color.colorFC8F26), mContext.getColorEx(R.color.colorB976FF), mContext.getColorEx(R.color.colorDB446E))
    }

    override fun convert(helper: BaseViewHolder?, item: SysTaskTicketBean?) {
        if (mLayoutResId != R.layout.task_ticket_item_history && helper != null) {
            // A missing or non-numeric grade falls back to 0.
            val grade = item?.grade?.toIntOrNull() ?: 0
            // With ten entries, grade 12 is capped to index 9, while grade 4 is used as is.
            val gradePos = if (grade >= bgs.size - 1) bgs.size - 1 else grade
            helper.itemView.background = ContextCompat.getDrawable(helper.itemView.context, bgs[gradePos])
            helper.setText(R.id.tvName, item?.name)
            helper.setText(R.id.tvTicketLiveness, "基础活跃度：${item?.liveness}")
            helper.setText(R.id.tvNeedCCQ, "兑换所需淘豆积分：${item?.conversion?.toBigDecimalStr()}")
            helper.setText(R.id.tvCCQ, "总奖励：${item?.ccq?.toBigDecimalStr()}枚")
            val fullText = if (isPrivilegedUser()) {
                val priPeriod = "任务券初始兑换周期：${THZApplication.getInstance()?.userLtcPrivileged?.taskPeriod}天 "
                val oriPeriod = "${item?.period}天"
                // the regular period is shown struck through next to the privileged one
                SpannableString(priPeriod + oriPeriod + getDay(item?.id)).apply {
                    // The span covers only the regular period; for example, with "5天" after a
                    // prefix of length n it spans [n, n+2), leaving the getDay suffix unstruck.
                    setSpan(StrikethroughSpan(), priPeriod.length, (priPeriod + oriPeriod).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                SpannableString("任务券初始兑换周期：${item?.period}天${getDay(item?.id)}")
            }
            helper.setText(R.id.tvPeriod, fullText)
            if (isPrivilegedUser()) {
                val drawable = ContextCompat.getDrawable(mContext, R.mipmap.task_icon_privilege_n)
                // setCompoundDrawables draws with the bounds already on the drawable, so they are
                // set to its intrinsic minimum size first.
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                val period = helper.getView<TextView>(R.id.tvPeriod)
                period.setCompoundDrawables(null, null, drawable, null)
            }
            helper.setText(R.id.tvArrive, "达成条件：完成${item?.taskCount}个基础任务")
            helper.setText(R.id.tvCompleteCount, "${item?.userCount}/${item?.maxCount}")
            helper.addOnClickListener(R.id.tvDo)
            // Colour, enabled state and visibility are set again on every bind because rows are
            // recycled and the grade-1 branch below hides the button.
            val tvDo = helper.getView<SuperTextView>(R.id.tvDo)
            tvDo?.run {
                setTextColor(this@TaskTicketShopAdapter.textColor[gradePos])
                setSolid(getColorEx(R.color.white))
                isEnabled = true
                visibility = View.VISIBLE
            }
            // grade 1 tickets are for newcomers only and cannot be exchanged here
            if (gradePos == 1) {
                helper.setText(R.id.tvCompleteCount, "仅新手可得")
                tvDo?.run {
                    isEnabled = false
                    visibility = View.GONE
                }
            } else {
                helper.setText(R.id.tvDo, "兑换")
            }
        }
    }

    // extra days added to the exchange period for certain ticket ids
    private fun getDay(ticketId: String?): String {
        val nextDay = when (ticketId) {
            "88" -> "1"
            "89" -> "2"
            "90" -> "5"
            "91" -> "7"
            "118" -> "3"
            "119" -> "9"
            else -> null
        }
        // For example, id "90" yields "，每次兑换周期+5", and any id outside the list yields an empty
        // suffix.
        return if (nextDay != null) "，每次兑换周期+$nextDay" else ""
    }

    private fun isPrivilegedUser(): Boolean {
        val userLtcPrivilege = THZApplication.getInstance()?.userLtcPrivileged ?: return false
        // Privileged only when taskPeriodQuick is "1", taskPeriod is set, and DateUtil.compareDate
        // of today's date against expireTime returns 1.
        return "1" == userLtcPrivilege.taskPeriodQuick && userLtcPrivilege.taskPeriod != null && DateUtil.compareDate(DateUtil.getCurDateStr(), userLtcPrivilege.expireTime) == 1
    }

}
