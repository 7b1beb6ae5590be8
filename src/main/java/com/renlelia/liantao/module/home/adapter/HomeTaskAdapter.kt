/*
 * Binds each task row of the home task list by setting its title and icon, then styling the action
 * button either as a disabled grey "completed" state or as an enabled, shaded prompt. The item's
 * completion flag sets the button first. Task numbers 7 and 8 then replace that state with facts
 * about the current user from UserManager. Task 10 adds a progress count read from TopAdapter.
 * Last, the adapter-wide taskType decides whether the reward remark is shown; it is read on every
 * bind, so a change only affects rows bound afterwards.
 */
package com.renlelia.liantao.module.home.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.task.TaskHomeBean
import com.renlelia.liantao.business.util.format3
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.module.UserManager
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.loadImage
import com.quanetra.common.utils.SpannableStringUtil

/**
 * The generated setter is renamed on the JVM so it does not clash with the explicit setTaskType
 * below, which has the same signature.
 */
class HomeTaskAdapter(@set:JvmName("setTaskType0") var taskType: TaskHomeBean.TaskGroupBean.TaskTypeBean? = null) :
    BaseQuickAdapter<TaskHomeBean.TaskGroupBean.TaskBean, BaseViewHolder>(R.layout.home_task_item) {
    fun setTaskType(v: TaskHomeBean.TaskGroupBean.TaskTypeBean?) { taskType = v }
    override fun convert(helper: BaseViewHolder?, item: TaskHomeBean.TaskGroupBean.TaskBean?) {
        helper?.apply {
            addOnClickListener(R.id.tvClick)
            setText(R.id.tvTitle, item?.sysTask?.name)
            helper.getImageView(R.id.tvClock).loadImage(item?.sysTask?.icon)
            val click = helper.getView<SuperTextView>(R.id.tvClick)
            // Rows are recycled, so the button is re-enabled here before the branches below
            // disable it again for finished tasks.
            click.isEnabled = true
            if (item?.isComplete == true) {
                click.isEnabled = false
                // Among completed tasks, direction "1" gets the joined label, and any other
                // direction, including null, gets the completed label.
                if (item?.direction == "1") {
                    click.text = "已参与"
                } else {
                    click.text = "已完成"
                }
                click.setTextColor(mContext.getColorEx(R.color.color999999))
                var bgColor = mContext.getColorEx(R.color.color_f4f5f8)
                click.setShaderEnable(false)
                click.setSolid(bgColor)
            } else {
                click.text = "去完成"
                click.setTextColor(mContext.getColorEx(R.color.white))
                click.setShaderEnable(true)
            }

            // Task 7 counts as done once the user is authenticated
            if (item?.sysTask?.taskNum == "7") {
                // The user's auth flag replaces the item's own completion here. An item marked
                // complete still shows the prompt if the user is not authenticated, and a null
                // user counts as not authenticated.
                if (UserManager.getUser()?.userBase?.isAuthBoolean == true) {
                    click.text = "已完成"
                    click.isEnabled = false

                    click.setTextColor(mContext.getColorEx(R.color.color999999))
                    var bgColor = mContext.getColorEx(R.color.color_f4f5f8)
                    click.setShaderEnable(false)
                    click.setSolid(bgColor)
                } else {
                    click.text = "去完成"
                    click.setTextColor(mContext.getColorEx(R.color.white))
                    click.setShaderEnable(true)
                }
            // Task 8 counts as done once a wx account is set
            } else if (item?.sysTask?.taskNum == "8") {
                var text = UserManager.getUser()?.userBase?.wxAccount
                // A null or empty wxAccount leaves the task open, whatever isComplete says.
                if (text?.isNotEmpty() == true) {
                    click.text = "已完成"
                    click.isEnabled = false
                    click.setTextColor(mContext.getColorEx(R.color.color999999))
                    var bgColor = mContext.getColorEx(R.color.color_f4f5f8)
                    click.setShaderEnable(false)
                    click.setSolid(bgColor)
                } else {
                    click.isEnabled = true
                    click.text = "去完成"
                    click.setTextColor(mContext.getColorEx(R.color.white))
                    click.setShaderEnable(true)
                }

            } else if (item?.sysTask?.taskNum == "10") {
                // The title becomes the task name followed by a progress suffix. For example,
                // count 2 and maxCount 5 give "name  (2/5)". A null name prints as "null", because
                // toString is called on a nullable value.
                var dateTime = TopAdapter.topDateTimeBean
                var builder = SpannableStringUtil.getBuilder(item?.sysTask?.name.toString())
                    .append("  (" + dateTime.count + "/" + dateTime.maxCount + ")")
                    .setForegroundColor(ContextCompat.getColor(mContext, R.color.color666666))
                    .setTextSize(34)
                    .create()

                setText(R.id.tvTitle, builder)
                if (item?.isComplete == true){
                    click.isEnabled = false
                    click.text = "已完成"
                    click.setTextColor(mContext.getColorEx(R.color.color999999))
                    var bgColor = mContext.getColorEx(R.color.color_f4f5f8)
                    click.setShaderEnable(false)
                    click.setSolid(bgColor)
                }else{
                    click.text = "去完成"
                    click.setTextColor(mContext.getColorEx(R.color.white))
                }
            }

            // setGone's flag means "visible". Type "1" therefore hides the remark, and every other
            // type, including a null taskType, shows it.
            if (taskType?.type == "1") {
                setGone(R.id.tvRemark, false)
            } else {
                setGone(R.id.tvRemark, true)

                var builder = StringBuffer()
                // A null or non-positive contribution adds nothing.
                if ((item?.contribution ?: 0.0) > 0) {
                    builder.append("贡献值 +" + item?.contribution?.format3())
                }

                if ((item?.share ?: 0.0) > 0) {
                    // The separating space is added only when a contribution part comes before it.
                    // For example, contribution 0 and share 1.5 give only the share part, and both
                    // zero leave the remark empty.
                    if ((item?.contribution ?: 0.0) > 0) {
                        builder.append(" ")
                    }
                    builder.append("分享值 +" + item?.share?.format3())
                }
                setText(R.id.tvRemark, builder.toString())

            }
        }
    }


}
