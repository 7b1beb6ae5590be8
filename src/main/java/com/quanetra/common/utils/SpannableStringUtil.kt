package com.quanetra.common.utils

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/**
 * 分段设置样式：getBuilder(文字).setXxx() 作用于当前段，append(文字) 开始新的一段，create() 生成结果
 */
object SpannableStringUtil {
    @JvmStatic
    fun getBuilder(text: CharSequence): Builder = Builder(text)

    class Builder(private var text: CharSequence) {
        private val builder = SpannableStringBuilder()
        private val spans = mutableListOf<Any>()

        fun setForegroundColor(color: Int) = apply { spans.add(ForegroundColorSpan(color)) }

        /** 字号，单位 px */
        fun setTextSize(size: Int) = apply { spans.add(AbsoluteSizeSpan(size)) }

        fun setBold() = apply { spans.add(StyleSpan(Typeface.BOLD)) }

        fun setClickSpan(span: ClickableSpan) = apply { spans.add(span) }

        fun append(text: CharSequence) = apply {
            flush()
            this.text = text
        }

        fun create(): SpannableStringBuilder {
            flush()
            return builder
        }

        private fun flush() {
            val start = builder.length
            builder.append(text)
            spans.forEach { builder.setSpan(it, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            spans.clear()
            text = ""
        }
    }
}
