/*
 * Shows a group-order status filter popup over an activity and reports the chosen status through
 * mListener. The constructor inflates the layout into a focusable PopupWindow, which initWindow
 * makes dismissable by outside touches. Only showBashOfAnchor dims the host window, undoes the dim
 * on dismiss and wires the two option views. Each option passes a status code and its label to
 * mListener and then closes the popup.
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

abstract class StoreGroupOrderPopWindow(var context: Activity, layoutRes: Int, w: Int, h: Int, var mListener: (String?, String) -> Unit) {

    var contentView: View
        protected set

    var popupWindow: PopupWindow
        protected set

    init {
        var layoutInflater = LayoutInflater.from(context)
        contentView = layoutInflater.inflate(layoutRes, null, false)
        // The last argument makes the window focusable from the start, so setFocusable is only
        // needed to change that.
        popupWindow = PopupWindow(contentView, w, h, true)
        initWindow()
    }

    protected fun initWindow() {
        // 设置背景
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 设置点击外部隐藏pop
        popupWindow.isOutsideTouchable = true
        // 设置是否能点击该pop
        popupWindow.isTouchable = true
    }

    /**
     * 设置是否可获取焦点
     */
    fun setFocusable(focusable: Boolean) {
        popupWindow.isFocusable = focusable
    }

    /**
     * 设置外部可不可以触摸
     */
    fun setOutsideTouchable(outsideTouchable: Boolean) {
        popupWindow.isOutsideTouchable = outsideTouchable
    }

    /**
     * 在锚点下显示
     */
    fun showBashOfAnchor(anchor: View, layoutGravity: LayoutGravity, xmerge: Int, ymerge: Int) {
        // The offset array is read as x at index 0 and y at index 1, and xmerge and ymerge are
        // added on top; for example, an offset of (10, 0) with xmerge 5 places the popup 15 px
        // right of its plain drop-down position.
        var offset = layoutGravity.getOffset(anchor, popupWindow)
        popupWindow.showAsDropDown(anchor, offset[0] + xmerge, offset[1] + ymerge)
        //得到activity的窗口参数设置对象
        val params = context.window.getAttributes()
        //设置背景透明度
        params.alpha = 0.8f
        //设置背景变暗
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        //设置activity的背景
        context.window.attributes = params
        //为窗口添加一个dismiss事件
        popupWindow.setOnDismissListener {
            // Undoes the 0.8 alpha and the dim flag set just above; each call to showBashOfAnchor
            // replaces this listener with a new one.
            val params = context.window.getAttributes()
            params.alpha = 1f;
            context.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            context.window.attributes = params
        }
        contentView.run {
            // The inflated layout must contain tvWaitGroup and tvCancel, because both are looked
            // up here on every call.
            findViewById<TextView>(R.id.tvWaitGroup).setOnClickListener {
                mListener.invoke("2", "待成团")
                onDismiss()
            }
            findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                mListener.invoke("1", "已取消")
                onDismiss()
            }
        }
    }

    fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) = popupWindow.showAsDropDown(anchor, xoff, yoff)

    /**
     * 提供其他显示策略
     */
    fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) = popupWindow.showAtLocation(parent, gravity, x, y)

    fun onDismiss() = popupWindow.dismiss()

}
