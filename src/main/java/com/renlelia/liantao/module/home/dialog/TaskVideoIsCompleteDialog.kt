/*
 * Shows a reward popup for a finished video task, filled from the Advert set before showing.
 * setUiBeforShow centers the dialog, blocks outside taps, copies the task bean's button text,
 * tips, icon and reward figure into the layout, and wires the buttons. Submit runs the advert's
 * callback and then dismisses; the close icon only dismisses.
 */
package com.renlelia.liantao.module.home.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.coorchice.library.SuperTextView
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.module.home.viewmodel.Advert
import com.quanetra.common.utils.SpannableStringUtil


class TaskVideoIsCompleteDialog(context: Context) : BaseDialog<TaskVideoIsCompleteDialog>(context) {
    @set:JvmName("setAdvert0")
    var advert: Advert? = null
    fun setAdvert(v: Advert?) { advert = v }
    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.task_video_is_complete_dialog, null, false)
        return view
    }

    override fun setUiBeforShow() {
        setCanceledOnTouchOutside(false)
        showAtLocation(Gravity.CENTER, 0, 0)
        // A null advert leaves the layout defaults in place and wires only the close icon; a null
        // taskBean still wires submit.
        advert?.let { advert ->
            advert.taskBean?.let { bean ->
                findViewById<SuperTextView>(R.id.tvSubmit).text = bean.buttonCopywriting
                findViewById<TextView>(R.id.tvTaskNumTips).text = bean.encourageTips
                // Joins the first and last reward copy into one spannable, sized at 20dp converted
                // to pixels.
                findViewById<TextView>(R.id.tvTaskTips).text = SpannableStringUtil.getBuilder(bean.firstRewordCopywriting)
                        .append(bean.lastRewordCopywriting)
                        .setTextSize(SizeUtils.dp2px(20F)).create()
                // Picks the figure to show: reward when isReward is 1, otherwise showVal if it is
                // not blank, otherwise reward if it is not blank, otherwise null. For isReward 0,
                // showVal "" and reward "5", value becomes "5".
                var value: String? = null
                if (bean.isReward == 1) {
                    value = bean.reward
                } else {
                    bean.showVal.let {
                        value = if (it.isNullOrBlank()) {
                            if (bean.reward.isNullOrBlank()) {
                                null
                            } else {
                                bean.reward
                            }
                        } else {
                            it
                        }
                    }
                }
                // If formatting throws, the raw string is kept so the dialog still shows a value;
                // null stays null.
                value = try {
                    value?.toBigDecimalStr()
                } catch (e: Exception) {
                    value
                }
                findViewById<TextView>(R.id.tvTaskValue).text = value
                Glide.with(context).load(bean.sysTask.icon).into(findViewById<ImageView>(R.id.ivIcon))
            }
            findViewById<SuperTextView>(R.id.tvSubmit).setOnClickListener { advert.callback?.invoke();dismiss() }
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }


    private fun invokeGifConfig(resource: GifDrawable) {
        try {
            val fieldState = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable\$GifState").getDeclaredField("frameLoader")
            fieldState.isAccessible = true
            val fieldLoader = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder")
            fieldLoader.isAccessible = true

            val methodDelay = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder").getDeclaredMethod("getDelay", Integer.TYPE)
            methodDelay.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
