/*
 * Shows a popup for filtering store group orders by status, placed relative to an anchor.
 * showBashOfAnchor computes the offset through LayoutGravity, dims the activity until dismissal,
 * and wires the five status rows. Each row reports a code and its label through mListener and then
 * closes the popup. showAsDropDown and showAtLocation only display the window, with no dimming and
 * no row handlers set up.
 */
package com.renlelia.liantao.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.renlelia.liantao.R

abstract class StoreGroupAllOrderPopWindow(var context: Activity, layoutRes: Int, w: Int, h: Int, var mListener : (String, String) -> Unit) {
    var popupWindow: PopupWindow
        protected set
    var contentView: View
        protected set

    protected fun initWindow() {
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
    }

    fun setFocusable(focusable: Boolean) {
        popupWindow.isFocusable = focusable
    }


    fun setOutsideTouchable(outsideTouchable: Boolean) {
        popupWindow.isOutsideTouchable = outsideTouchable
    }


    fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        popupWindow.showAsDropDown(anchor, xoff, yoff)
    }

    /**
     * xmerge and ymerge are added on top of the gravity offset; for example, an offset of (50,
     * -350) with ymerge 10 shows the popup at (50, -340).
     */
    fun showBashOfAnchor(anchor: View, layoutGravity: LayoutGravity, xmerge: Int, ymerge: Int) {
        var offsets = layoutGravity.getOffset(anchor, popupWindow)
        popupWindow.showAsDropDown(anchor, offsets[0] + xmerge, offsets[1] + ymerge)

        // Dim the activity while the popup is shown and restore it on dismiss
        var lp: WindowManager.LayoutParams = context.window.attributes
        lp.alpha = 0.80f
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp

        // Restores full opacity and clears the dim flag, however the popup closes.
        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                var wlb: WindowManager.LayoutParams = context.window.attributes
                wlb.alpha = 1F
                context.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                context.window.attributes = wlb
            }
        })

        // The handlers are set again on each show, and setOnClickListener replaces the earlier
        // ones rather than adding more.
        contentView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            mListener("1", "已取消")
            onDismiss()
        }
        contentView.findViewById<TextView>(R.id.tvWaitGroup).setOnClickListener {
            mListener("2", "待成团")
            onDismiss()
        }
        contentView.findViewById<TextView>(R.id.tvWaitVerify).setOnClickListener {
            mListener("4", "待核销")
            onDismiss()
        }
        contentView.findViewById<TextView>(R.id.tvVerified).setOnClickListener {
            mListener("5", "已核销")
            onDismiss()
        }
        contentView.findViewById<TextView>(R.id.tvMissed).setOnClickListener {
            mListener("6", "未抽中")
            onDismiss()
        }

    }


    fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        popupWindow.showAtLocation(parent, gravity, x, y)
    }

    /**
     * Inflates the layout without a parent and wraps it in a focusable PopupWindow of size w x h.
     * It then applies the transparent background and outside-touch settings.
     */
    init {
        contentView = LayoutInflater.from(context).inflate(layoutRes, null, false)
        popupWindow = PopupWindow(contentView, w, h, true)

        initWindow()
    }

    fun onDismiss() {
        popupWindow.dismiss()
    }
}
