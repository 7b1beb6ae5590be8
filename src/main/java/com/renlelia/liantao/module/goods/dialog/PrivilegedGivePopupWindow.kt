/*
 * Constructing this object inflates popupwindow_privileged_give into an inner PopupWindow and
 * shows it at once at the bottom of the activity. The activity window is dimmed to alpha 0.7 until
 * that popup is dismissed. A non-blank entry goes to calback on submit, and the popup closes. A
 * blank entry shows a toast instead. Display and dismissal go through the inner popupWindow rather
 * than this instance.
 */
package com.renlelia.liantao.module.goods.dialog

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow

import com.blankj.utilcode.util.ToastUtils
import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R

class PrivilegedGivePopupWindow(activity: Activity, calback: (telephone: String) -> Unit) : PopupWindow() {

    private var popupWindow: PopupWindow

    private val ivClose: ImageView
    private val etPhone: EditText
    private val tvSubmit: SuperTextView


    init {
        val contentView: View = LayoutInflater.from(activity).inflate(R.layout.popupwindow_privileged_give, null)
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Resize mode keeps the phone field above the soft keyboard; the popup must be
            // focusable for the EditText to receive input.
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            isFocusable = true
            // A background drawable together with outside-touchable lets a tap outside the popup
            // dismiss it, which also triggers the alpha reset below.
            setBackgroundDrawable(BitmapDrawable())
            isOutsideTouchable = true
            isTouchable = true
            animationStyle = R.style.AnimationPopupwindow
        }

        // 设置背景效果
        val params = activity.window.attributes
        params.alpha = 0.7f
        activity.window.attributes = params
        popupWindow.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        // Every dismissal path, whether close icon, submit or outside tap, ends here and restores
        // alpha 1f, undoing the dim applied before showing.
        popupWindow.setOnDismissListener {
            val params = activity.window.attributes
            params.alpha = 1f
            activity.window.attributes = params
        }

        ivClose = contentView.findViewById(R.id.ivClose)
        ivClose.setOnClickListener { popupWindow.dismiss() }

        etPhone = contentView.findViewById(R.id.etPhone)

        tvSubmit = contentView.findViewById(R.id.tvSubmit)
        // The raw, untrimmed text goes to calback; on blank input the popup stays open so the
        // number can be entered again.
        tvSubmit.setOnClickListener {
            if (etPhone.text.toString().isNotBlank()) {
                calback.invoke(etPhone.text.toString())
                popupWindow.dismiss()
            } else {
                ToastUtils.showShort("请输入赠送好友账号")
            }
        }
    }


}
