package com.renlelia.liantao.module.home.fragment

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.SysThzPeculiarBean

/**
 * 每日爆款 / 宣传素材列表：文案、图片、评论文案（isShowCopyContent 时）、分享次数。
 * 子控件 tvCopy（复制评论）、tvCopyWords（复制文案）、tvShareCount（分享）交给 OnItemChildClickListener。
 * 条目视图由代码创建，子 View 依次为：文案、图片行、评论文案、操作行。
 */
class HotAndPropagandaAdapter : BaseQuickAdapter<SysThzPeculiarBean, BaseViewHolder>(0) {
    var isShowCopyContent = true

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val ctx = parent.context
        val pad = SizeUtils.dp2px(12f)
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        root.addView(TextView(ctx))
        root.addView(LinearLayout(ctx))
        root.addView(TextView(ctx))
        root.addView(LinearLayout(ctx).apply {
            addView(TextView(ctx).apply { id = R.id.tvCopyWords; text = "复制文案"; setPadding(0, pad, pad, 0) })
            addView(TextView(ctx).apply { id = R.id.tvCopy; text = "复制评论"; setPadding(0, pad, pad, 0) })
            addView(TextView(ctx).apply { id = R.id.tvShareCount; setPadding(0, pad, 0, 0) })
        })
        return createBaseViewHolder(root)
    }

    override fun convert(helper: BaseViewHolder, item: SysThzPeculiarBean?) {
        if (item == null) return
        val root = helper.itemView as LinearLayout
        (root.getChildAt(0) as TextView).text = item.text
        val pics = root.getChildAt(1) as LinearLayout
        pics.removeAllViews()
        val size = SizeUtils.dp2px(100f)
        item.pics?.take(3)?.forEach { url ->
            val iv = ImageView(root.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            pics.addView(iv, LinearLayout.LayoutParams(size, size).apply { rightMargin = SizeUtils.dp2px(4f) })
            Glide.with(root.context).load(url).into(iv)
        }
        val comment = root.getChildAt(2) as TextView
        val showComment = isShowCopyContent && !item.copyText.isNullOrEmpty()
        comment.visibility = if (showComment) TextView.VISIBLE else TextView.GONE
        comment.text = item.copyText
        helper.setGone(R.id.tvCopy, showComment)
        helper.setText(R.id.tvShareCount, "分享 ${item.wxFxCount}")
        helper.addOnClickListener(R.id.tvCopy)
        helper.addOnClickListener(R.id.tvCopyWords)
        helper.addOnClickListener(R.id.tvShareCount)
    }
}
