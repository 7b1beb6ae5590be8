/*
 * Builds an inner PopupWindow from a layout and shows it at the bottom of the activity as soon as
 * the constructor runs. The activity window is dimmed to 0.7 alpha while the popup is open and
 * restored to 1.0 on dismiss. Submit passes the entered account to the callback and closes the
 * popup. Blank input shows a toast and leaves the popup open.
 */
package com.renlelia.liantao.module.entitlementcard

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.blankj.utilcode.util.ToastUtils
import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R

/**
 * 赠送好友弹窗
 */
class EntitlementCardGivePopupWindow(activity: Activity, calback: ((accounts: String) -> Unit)) : PopupWindow() {
    /**
     * This inner window is the one actually shown and dismissed. The subclass instance itself is
     * never shown.
     */
    private var popupWindow: PopupWindow

    private val ivClose: ImageView
    private val etPhone: EditText
    private val tvSubmit: SuperTextView

    init {
        var view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_entitlement_card_give, null);
        popupWindow = PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        //相应点击事件，这里点击空白部分可以隐藏PopupWindow。
        popupWindow.isFocusable = true
        // A non-null background together with outside touch lets a tap outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        popupWindow.animationStyle = R.style.AnimationPopupwindow
        val lp = activity.window.attributes
        // The dim is applied before the popup is shown. The dismiss listener undoes it however the
        // popup closes.
        lp.alpha = 0.7f
        activity.window.attributes = lp
        //设置PopupWindow的显示位置
        popupWindow.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        //当popWindow消息，背景透明度恢复正常
        popupWindow.setOnDismissListener {
            val lp = activity.window.attributes
            lp.alpha = 1.0f
            activity.window.attributes = lp
        }

        ivClose = view.findViewById(R.id.ivClose)
        ivClose.setOnClickListener {
            popupWindow.dismiss()
        }
        etPhone = view.findViewById(R.id.etPhone)
        tvSubmit = view.findViewById(R.id.tvSubmit)
        tvSubmit.setOnClickListener {
            // Whitespace-only input counts as blank. Any other text is passed to the callback
            // untrimmed, and the dismiss afterwards also restores the window alpha.
            if (etPhone.text.toString().isNullOrBlank()) {
                ToastUtils.showShort("请输入赠送好友账号")
            } else {
                calback.invoke(etPhone.text.toString())
                popupWindow.dismiss()
            }
        }
    }
}
