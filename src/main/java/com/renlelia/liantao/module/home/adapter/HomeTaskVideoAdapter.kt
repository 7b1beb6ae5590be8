/*
 * Binds rows of a task list in which each row shows one of two layouts inside the clickable
 * llClick container: a box layout for reward tasks and a value layout for the others. Completion
 * drives several things together: the container and both inner layouts are disabled, a completion
 * badge is shown, and the gray icon replaces the normal one. After the layout branch, text and
 * stroke colors are set on the text views of both layouts, whichever branch ran. Clicks on llClick
 * are reported through the adapter's child click listener.
 */
package com.renlelia.liantao.module.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.task.TaskHomeBean
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.setVisibleOrGone

/**
 * Renaming the generated setter lets the explicit setTaskType, which takes the same parameter
 * type, coexist with it on the JVM.
 */
class HomeTaskVideoAdapter(@set:JvmName("setTaskType0") var taskType: TaskHomeBean.TaskGroupBean.TaskTypeBean? = null) :
    BaseQuickAdapter<TaskHomeBean.TaskGroupBean.TaskBean, BaseViewHolder>(R.layout.layout_task_video) {
    fun setTaskType(v: TaskHomeBean.TaskGroupBean.TaskTypeBean?) { taskType = v }
    override fun convert(helper: BaseViewHolder?, item: TaskHomeBean.TaskGroupBean.TaskBean?) {
        // Without a holder or an item there is nothing to bind, so the row is left as it was.
        if (helper == null || item == null) return
        helper.addOnClickListener(R.id.llClick)
        helper?.setText(R.id.tvTitle, item?.sysTask?.name)
        // The enabled flag is set on the container and on both inner layouts, so a completed item
        // cannot be clicked whichever layout is visible.
        helper.getView<LinearLayout>(R.id.llClick).isEnabled = item?.isComplete != true
        val view = helper.getView<LinearLayout>(R.id.llClick)
        view.findViewById<LinearLayout>(R.id.llNormal).isEnabled = item?.isComplete != true
        view.findViewById<LinearLayout>(R.id.llBox).isEnabled = item?.isComplete != true
        (helper.getView(R.id.ivIsComplete) as ImageView).setVisibility(if (item?.isComplete == true) View.VISIBLE else View.GONE)

        // Reward tasks use the box layout, the others the value layout
        if (item?.isReward == 1) {
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<LinearLayout>(R.id.llBox)
                .setVisibleOrGone(true)
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<LinearLayout>(R.id.llNormal)
                .setVisibleOrGone(false)


            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<SuperTextView>(R.id.tvBox)
                .text = if (item.reward.isNotEmpty()) item.reward else item.sysTask?.description
            // The box label above shows reward, or the task description when reward is empty. The
            // box icon switches to grayIcon once the task is complete.
            if (item?.isComplete == true) {
                helper.getImageView(R.id.ivBox).loadImage(item?.sysTask?.grayIcon)
            } else {
                helper.getImageView(R.id.ivBox).loadImage(item?.sysTask?.icon)
            }
        } else {
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<LinearLayout>(R.id.llBox)
                .setVisibleOrGone(false)
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<LinearLayout>(R.id.llNormal)
                .setVisibleOrGone(true)
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<SuperTextView>(R.id.tvValueName)
                .text = item?.reward

            // If toBigDecimalStr throws on showVal, the raw showVal text is shown instead, so a
            // value that cannot be converted still appears.
            try {
                (helper.getView(R.id.llClick) as LinearLayout)
                    .findViewById<SuperTextView>(R.id.tvValue)
                    .text = item.showVal.toBigDecimalStr()
            } catch (e: Exception) {
                (helper.getView(R.id.llClick) as LinearLayout)
                    .findViewById<SuperTextView>(R.id.tvValue)
                    .text = item?.showVal
            }
            // The value layout's icon follows the same gray-when-complete rule as the box icon.
            if (item?.isComplete == true) {
                helper.getImageView(R.id.tvClock).loadImage(item?.sysTask?.grayIcon)
            } else {
                helper.getImageView(R.id.tvClock).loadImage(item?.sysTask?.icon)
            }

        }


        // Colors go to the views of both layouts, including the hidden one. A recycled holder that
        // switches between box and value layouts therefore never keeps colors from its previous
        // item. Completed rows use color999999 for all four text views.
        if (item?.isComplete == true) {
            var valueColor = mContext.getColorEx(R.color.color999999)
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<SuperTextView>(R.id.tvValue).setStrokeColor(valueColor)
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<SuperTextView>(R.id.tvValue).setTextColor(valueColor)
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<SuperTextView>(R.id.tvValueName).setStrokeColor(valueColor)
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<SuperTextView>(R.id.tvValueName).setTextColor(valueColor)

            var boxColor = mContext.getColorEx(R.color.color999999)
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<SuperTextView>(R.id.tvBox).setStrokeColor(boxColor)
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<SuperTextView>(R.id.tvBox).setTextColor(boxColor)
        } else {
            // Open rows give each text view its own color: color333333 for the value, colorff3c3c
            // for the box and udesk_color_666666 for the value name.
            var valueColor = mContext.getColorEx(R.color.color333333)
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<SuperTextView>(R.id.tvValue).setStrokeColor(valueColor)
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<SuperTextView>(R.id.tvValue).setTextColor(valueColor)

            var boxColor = mContext.getColorEx(R.color.colorff3c3c)
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<SuperTextView>(R.id.tvBox).setStrokeColor(boxColor)
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<SuperTextView>(R.id.tvBox).setTextColor(boxColor)

            var valueNameColor = mContext.getColorEx(R.color.udesk_color_666666)
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<SuperTextView>(R.id.tvValueName).setStrokeColor(valueNameColor)
            (helper.getView(R.id.llClick) as LinearLayout)
                .findViewById<SuperTextView>(R.id.tvValueName)
                .setTextColor(valueNameColor)
        }

    }


}
