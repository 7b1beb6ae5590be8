/*
 * Binds each TaskTicket into a row that shows its grade, costs, period and progress, plus an
 * action button. The ticketId serves three roles: it indexes the background and icon tables, and
 * it acts as the grade that picks value and title colours. Ticket 1 gets special button handling
 * based on how many the user already owns and on the auth flag of UserManager.user. The tvAction
 * button is re-enabled and its colours restored on every bind before that logic runs. Clicks on it
 * are reported through the adapter's child-click listener.
 */
package com.renlelia.liantao.module.exchange.adapter

import android.content.res.ColorStateList
import android.support.constraint.ConstraintLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.user.TaskTicket
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.module.UserManager
import com.quanetra.common.extension.getColorEx

class TaskTicketAdapter : BaseQuickAdapter<TaskTicket, BaseViewHolder>(R.layout.layout_task_ticket_item) {

    /**
     * The list is indexed directly by ticketId. Slots 0 and 1 hold the same 01 drawable, so ids 1
     * to 8 map to 01 to 08, and a null item or id (index 0) also gets 01. An id above 8 or below 0
     * throws IndexOutOfBoundsException.
     */
    private val bgs: List<Int> by lazy {
        listOf(R.mipmap.ydz_dh_ydq_01_di, R.mipmap.ydz_dh_ydq_01_di, R.mipmap.ydz_dh_ydq_02_di, R.mipmap.ydz_dh_ydq_03_di,
                R.mipmap.ydz_dh_ydq_04_di, R.mipmap.ydz_dh_ydq_05_di, R.mipmap.ydz_dh_ydq_06_di, R.mipmap.ydz_dh_ydq_07_di,
                R.mipmap.ydz_dh_ydq_08_di)
    }

    /**
     * Uses the same indexing and bounds as bgs: index 0 duplicates the 01 icon.
     */
    private val icons: List<Int> by lazy {
        listOf(R.mipmap.ydz_dh_ydq_01_icon, R.mipmap.ydz_dh_ydq_01_icon, R.mipmap.ydz_dh_ydq_02_icon, R.mipmap.ydz_dh_ydq_03_icon,
                R.mipmap.ydz_dh_ydq_04_icon, R.mipmap.ydz_dh_ydq_05_icon, R.mipmap.ydz_dh_ydq_06_icon, R.mipmap.ydz_dh_ydq_07_icon,
                R.mipmap.ydz_dh_ydq_08_icon)
    }

    /**
     * Because this is lazy, mContext is first read during a bind rather than at construction.
     * Index 0 is the title grey, 1 is the value black and 2 is white.
     */
    private val textColor: List<Int> by lazy {
        listOf(mContext.getColorEx(R.color.color666666),
        mContext.getColorEx(R.color.color000000),
        mContext.getColorEx(R.color.white))
    }

    /**
     * Grade 5 or below gives black value text, and any higher grade gives white. For example,
     * grade 6 resolves to textColor[2].
     */
    private fun getValueColor(grade: Int): Int {
        return if (grade <= 5) textColor[1] else textColor[2]
    }

    /**
     * Titles are grey for grade 5 or below and white above.
     */
    private fun getTitleColor(grade: Int): Int {
        return if (grade <= 5) textColor[0] else textColor[2]
    }

    override fun convert(helper: BaseViewHolder?, item: TaskTicket?) {
        // A null item is still bound. The indices fall back to 0, and text such as liveness shows
        // "null" and the ccq field shows "null枚".
        if (helper == null) return
        //背景
        helper.getView<ConstraintLayout>(R.id.constraintLayout).setBackgroundResource(bgs[item?.ticketId?.toInt() ?: 0])
        //tag
        helper.getView<ImageView>(R.id.ivTag).setImageResource(icons[item?.ticketId?.toInt() ?: 0])
        //名字
        helper.setText(R.id.tvTicketName, item?.name)
        //活跃值
        helper.setText(R.id.tvLiveness, item?.liveness.toString())
        //总阅读值
        helper.setText(R.id.tvNeedCCQ, item?.consumeReadVal?.toBigDecimalStr().toString())
        //总通兑券
        helper.setText(R.id.tvCCQ, "${item?.ccq?.toBigDecimalStr()}枚")
        //周期
        helper.setText(R.id.tvPeriod, "${item?.period}天")
        //完成任务说明
        helper.setText(R.id.tvArrive, "完成3个基础任务")
        //完成进度
        helper.setText(R.id.tvCompleteCount, "${item?.alreadyOwned}/${item?.maxCount}")
        //button状态
        helper.addOnClickListener(R.id.tvAction)
        // Rows are recycled and ticket 1 may disable this button, so every bind re-enables it
        // and restores its original text colour first.
        helper.getView<TextView>(R.id.tvAction)?.let {
            // The colours seen on a row's first bind are cached in the view tag. A later bind,
            // after ticket 1 set the disabled colour, restores from that tag instead of from the
            // current colours.
            val actionColors = it.getTag(R.id.tvAction) as? ColorStateList
                    ?: it.textColors.also { c -> it.setTag(R.id.tvAction, c) }
            it.setTextColor(actionColors)
            it.isEnabled = true
        }
        // This value is read again below as the grade.
        val ticketId = item?.ticketId

        //判断阅读券项目
        if (item != null && ticketId != null && ticketId.toInt() == 1) {
            // This overwrites the progress text set above, so ticket 1 never shows owned/max.
            helper.setText(R.id.tvCompleteCount, "仅新手可得")
            // A null user leaves isAuth false.
            val user = UserManager.user
//              默认没认证
            val isAuth = if (user?.userBase?.isAuthBoolean == true) true else false
//              兑换按钮显示
            if ((item.alreadyOwned?.toInt() ?: 0) > 0 || isAuth) {
                helper.setText(R.id.tvAction, "已领取")
                helper.getView<TextView>(R.id.tvAction)?.let {
                    it.setTextColor(it.getColorEx(R.color.colorFFF1E6))
                    it.isEnabled = false
                }
            } else {
                helper.setText(R.id.tvAction, "去认证")
            }
        } else {
            helper.setText(R.id.tvAction, "兑换")
        }

        //根据等级，动态改变文字颜色
        val grade = item?.ticketId?.toInt() ?: 0
        // These value fields follow getValueColor, while the title fields below follow
        // getTitleColor. Above grade 5, both become white.
        helper.getView<TextView>(R.id.tvTicketName)?.setTextColor(getValueColor(grade))
        helper.getView<TextView>(R.id.tvCCQ)?.setTextColor(getValueColor(grade))
        helper.getView<TextView>(R.id.tvNeedCCQ)?.setTextColor(getValueColor(grade))
        helper.getView<TextView>(R.id.tvCompleteCount)?.setTextColor(getValueColor(grade))
        helper.getView<TextView>(R.id.tvArrive)?.setTextColor(getValueColor(grade))
        helper.getView<TextView>(R.id.tvPeriod)?.setTextColor(getValueColor(grade))
        helper.getView<TextView>(R.id.tvActiveValueTitle)?.setTextColor(getTitleColor(grade))
        helper.getView<TextView>(R.id.tvLiveness)?.setTextColor(getTitleColor(grade))
        helper.getView<TextView>(R.id.tvAllCCQTitle)?.setTextColor(getTitleColor(grade))
        helper.getView<TextView>(R.id.tvNeedCCQTitle)?.setTextColor(getTitleColor(grade))
        helper.getView<TextView>(R.id.tvCompleteCountTitle)?.setTextColor(getTitleColor(grade))
        helper.getView<TextView>(R.id.tvArriveTitle)?.setTextColor(getTitleColor(grade))
        helper.getView<TextView>(R.id.tvPeriodTitle)?.setTextColor(getTitleColor(grade))
    }
}
