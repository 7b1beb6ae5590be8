/*
 * Binds one Task into a tile that shows either a normal task layout or a reward box layout, chosen
 * by isReward. Completion drives the tile's state. A completed task disables the clickable
 * container and both inner layouts, enables the background images, shows the shade and switches to
 * grey icons. Taps on llClick are delivered through the base adapter's child-click listener rather
 * than handled here.
 */
package com.renlelia.liantao.module.home.adapter

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.Task
import com.renlelia.liantao.business.util.getImageView
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.setVisibleOrGone

class DiscoverVideoAdapter : BaseQuickAdapter<Task, BaseViewHolder>(R.layout.layout_discover_video) {
    override fun convert(helper: BaseViewHolder?, item: Task?) {
        helper?.apply {
            item?.apply {

                addOnClickListener(R.id.llClick)

                setText(R.id.tvSort, this.sysTask?.name)
                setText(R.id.tvSortBox, this.sysTask?.name)
                setText(R.id.tvGoldNum, this.showVal)


                //任务描述
                setText(R.id.tvValueBox,
                        if (this.reward != null && this.reward.isNotEmpty())
                            this.reward
                        else
                            this.sysTask?.description
                )


                val itemLayout = getView<FrameLayout>(R.id.llClick).apply {
                    // A null complete counts as not complete, so the tile stays clickable.
                    this.isEnabled = item.complete != true
                    this.findViewById<ConstraintLayout>(R.id.llNormal).isEnabled = item.complete != true
                    this.findViewById<ConstraintLayout>(R.id.llBox).isEnabled = item.complete != true
                }

                val isComplete = this.complete == true

                getImageView(R.id.ivBgNor).run {
                    // The background images are enabled exactly when the task is complete, which
                    // is the opposite of the container above.
                    isEnabled = isComplete
                    getImageView(R.id.ivBgBox).isEnabled = isComplete
                }

                //遮罩层
                getView<View>(R.id.ivShade).setVisibleOrGone(isComplete)


                //is_Reward 是否是点击领任务宝箱 0否 1是
                when (this.isReward?.toIntOrNull() ?: 0) {
                    // isReward gives 1 only for the text "1"; null or non-numeric values become 0
                    // and take the normal branch below.
                    1 -> {
                        //任务包
                        itemLayout.findViewById<ConstraintLayout>(R.id.llBox).setVisibleOrGone(true)
                        //普通任务栏
                        itemLayout.findViewById<ConstraintLayout>(R.id.llNormal).setVisibleOrGone(false)

                        getImageView(R.id.ivIconBox).let {
                            it.loadImage(this.sysTask?.icon)
                        }

                        //完成遮罩层
                        getImageView(R.id.ivIsComplete).setVisibleOrGone(isComplete)

                        // This image shows only for completed tasks, yet it is loaded with
                        // grayIcon either way.
                        getImageView(R.id.ivIsComplete).let {
                            it.loadImage(this.sysTask?.grayIcon)
                        }

                        //任务完成进度
                        setText(R.id.tvOverNum, "${this.completeCount}/${this.dayMaxLimit}")
                    }
                    else -> {
                        // ivIsComplete is hidden explicitly because a recycled holder may still
                        // show it from an earlier completed reward-box task.
                        itemLayout.findViewById<ConstraintLayout>(R.id.llBox).setVisibleOrGone(false)
                        itemLayout.findViewById<ConstraintLayout>(R.id.llNormal).setVisibleOrGone(true)
                        getImageView(R.id.ivIsComplete).setVisibleOrGone(false)
                        getImageView(R.id.ivIcon).let {
                            it.loadImage(if (isComplete) this.sysTask?.grayIcon else this.sysTask?.icon)
                        }
                    }
                }

            }
        }
    }
}
