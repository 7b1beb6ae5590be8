/*
 * Dialog that shows a task-completion reward from discoverVideo, which must be assigned before
 * display because the views are filled in setUiBeforShow. The submit button runs the stored
 * callback and then dismisses; the close icon only dismisses.
 */
package com.renlelia.liantao.module.home.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.module.home.viewmodel.DiscoverVideo
import com.quanetra.common.utils.SpannableStringUtil
import kotlinx.android.synthetic.main.discover_video_is_complete_dialog.*

/**
 * 功能描述: 看货视频完成弹框
 */
class DiscoverVideoIsCompleteDialog(context: Context) : BaseDialog<DiscoverVideoIsCompleteDialog>(context) {
    // The JvmName renames the generated setter so it does not clash on the JVM with the explicit
    // setDiscoverVideo below.
    @set:JvmName("setDiscoverVideo0")
    var discoverVideo: DiscoverVideo? = null
    fun setDiscoverVideo(v: DiscoverVideo?) { discoverVideo = v }

    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        return LayoutInflater.from(context).inflate(R.layout.discover_video_is_complete_dialog,null,false)
    }

    override fun setUiBeforShow() {
        setCanceledOnTouchOutside(false)
        discoverVideo?.apply {
            taskBean?.apply {
                tvTaskNumTips.text = encourageTips
                tvTaskTips.text = SpannableStringUtil.getBuilder(firstRewordCopywriting?:"").append(lastRewordCopywriting?:"").setTextSize(SizeUtils.dp2px(20f)).create()
                // A null or non-numeric flag counts as 0, meaning not rewarded.
                val rewardFlag = isReward()?.toIntOrNull()?: 0
                    // Flag 1 always shows reward, even if it is blank; otherwise a non-blank
                    // showVal wins, then a non-blank reward, else null. Example: flag 0, showVal "
                    // ", reward "5" gives "5".
                    val value:String?=
                        if (rewardFlag==1){reward}
                        else{
                            if (showVal!=null&&!showVal.trim() .isEmpty()) {showVal}
                            else if (reward!=null&&!reward.trim() .isEmpty()){reward}
                            else null
                        }
                // If conversion throws, the unconverted string is displayed instead.
                val amount=try {
                   value?.toBigDecimalStr()
                }catch (e:Exception){
                    value}
                tvTaskValue.text =amount
                Glide.with(context).load(sysTask?.icon).into(ivIcon)
                tvSubmit.text = buttonCopywriting
            }
            // Set only when discoverVideo is non-null, so without it the submit button has no
            // listener.
            tvSubmit.setOnClickListener {
                callback?.invoke()
                dismiss()
            }
        }
        ivClose.setOnClickListener { dismiss() }
    }
}
