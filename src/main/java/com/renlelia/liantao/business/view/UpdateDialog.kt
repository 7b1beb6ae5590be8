/*
 * Shows an app-update dialog in one of three modes, set by an integer style: normal with cancel
 * and confirm buttons, forced with confirm only, or downloading with a progress bar and no
 * buttons. Callers set the style with setStyle and the version info with setInfo, then call
 * setUiBeforShow to apply the visibility. setProgress then resizes the progress text bar during a
 * download. The style also decides back-key handling.
 */
package com.renlelia.liantao.business.view

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.allenliu.versionchecklib.v2.builder.UIData
import com.blankj.utilcode.util.AppUtils
import com.coorchice.library.SuperTextView
import com.google.android.flexbox.FlexboxLayout
import com.renlelia.liantao.R
import com.quanetra.common.extension.setVisibleOrGone

class UpdateDialog(context: Context, theme: Int, res: Int) : BaseDialog(context, theme, res) {
    /**
     * 0 means normal, 1 means forced update and 2 means downloading; it is read only by
     * setUiBeforShow and onBackPressed.
     */
    private var style = 0
    /**
     * Kept so that setUiBeforShow can fill in the version and content again.
     */
    private var info : UIData? = null
    var callback: ((Int) -> Unit)? = null

    /**
     * Call this after setStyle. A style other than 0, 1 or 2 leaves every area's visibility as the
     * layout set it.
     */
    fun setUiBeforShow() {
        when(style) {
            // downloading: progress only
            2 -> {
                findViewById<LinearLayout>(R.id.llProgressArea).setVisibleOrGone(true)
                findViewById<FlexboxLayout>(R.id.flButtonArea).setVisibleOrGone(false)
                findViewById<SuperTextView>(R.id.versionchecklib_version_dialog_cancel).setVisibleOrGone(false)
                findViewById<SuperTextView>(R.id.versionchecklib_version_dialog_commit).setVisibleOrGone(false)
            }
            // forced update: no cancel button
            1 -> {
                findViewById<LinearLayout>(R.id.llProgressArea).setVisibleOrGone(false)
                findViewById<FlexboxLayout>(R.id.flButtonArea).setVisibleOrGone(true)
                findViewById<SuperTextView>(R.id.versionchecklib_version_dialog_cancel).setVisibleOrGone(false)
                findViewById<SuperTextView>(R.id.versionchecklib_version_dialog_commit).setVisibleOrGone(true)
            }
            0 -> {
                findViewById<LinearLayout>(R.id.llProgressArea).setVisibleOrGone(false)
                findViewById<FlexboxLayout>(R.id.flButtonArea).setVisibleOrGone(true)
                findViewById<SuperTextView>(R.id.versionchecklib_version_dialog_cancel).setVisibleOrGone(true)
                findViewById<SuperTextView>(R.id.versionchecklib_version_dialog_commit).setVisibleOrGone(true)
            }
        }
        findViewById<SuperTextView>(R.id.tvVersion)?.let { it.text = "v ${info?.title}" }
        findViewById<TextView>(R.id.tvContent)?.let { it.text = info?.content }
    }

    fun setProgress(percent: Int) {
        // The usable track is the background width minus the icon width. For example, 600px - 40px
        // = 560px, and at 25% the bar becomes 140px wide. Both widths read as 0 before layout, so
        // the bar stays at 0 until then.
        val maxWidth: Int = (findViewById<LinearLayout>(R.id.llProgressBarBg).width) -
                (findViewById<ImageView>(R.id.ivProgressIcon).width)
        val textView: TextView = findViewById(R.id.tvProgressBarText)
        val layoutParams: ViewGroup.LayoutParams = textView.layoutParams
        layoutParams.width = (maxWidth * (percent.toDouble() / 100.0)).toInt()
        textView.layoutParams = layoutParams
        textView.text = "$percent%"
    }

    /**
     * Returns this so that it can be chained, for example with setUiBeforShow.
     */
    fun setStyle(style: Int): UpdateDialog {
        this.style = style
        return this
    }

    /**
     * Updates the visible text at once and also stores info for later calls to setUiBeforShow.
     */
    fun setInfo(info: UIData) {
        this.info = info
        findViewById<SuperTextView>(R.id.tvVersion)?.let { it.text = "v ${info.title}" }
        findViewById<TextView>(R.id.tvContent)?.let { it.text = info.content }
    }

    /**
     * While downloading, back is ignored. In forced mode, back exits the whole app. Otherwise the
     * default handling runs.
     */
    override fun onBackPressed() {
        when (style) {
            2 -> {
                return
            }
            1 -> {
                AppUtils.exitApp()
                return
            }
            else -> {}
        }
        super.onBackPressed()
    }
}
