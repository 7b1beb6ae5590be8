/*
 * A dialog anchored to the bottom of the screen that offers one save action. Tapping it closes the
 * dialog and then passes the dialog and CLICK_SAVE to the callback registered through
 * setShareDialogCallBack. If no callback has been set, the tap only closes the dialog.
 */
package com.renlelia.liantao.module.image

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.renlelia.liantao.R

class SaveImageDialog(context: Context) : Dialog(context), View.OnClickListener {

    companion object {
        /**
         * Code passed to the callback when the save row is tapped (0x64 is decimal 100).
         */
        const val CLICK_SAVE = 0x64

    }

    //接收自定义数据
    var mAny: Any? = null

    /**
     * 按钮回调接口
     */
    private var mShareDialogCallBack: ShareDialogCallBack? = null

    init{
        setContentView(R.layout.iamge_dialog_save)
        // The window can be null, so the layout settings are skipped in that case. A ColorDrawable
        // built with no color is transparent, so only the inflated layout shows against the dim.
        window?.run {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable())
            //从底部弹出的动画
            setWindowAnimations(android.R.style.Animation_InputMethod)
        }

        findViewById<TextView>(R.id.tvSave).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
       // Dismissal runs before the view is matched, so every tap closes the dialog and the
       // callback receives a dialog that is already dismissed.
       dismiss()
        when(v){
            // The clicked view is matched by looking up tvSave again and comparing it to the
            // tapped view.
            findViewById<TextView>(R.id.tvSave) ->{
                mShareDialogCallBack?.shareDialogCallBack(this, CLICK_SAVE)
            }
        }
    }

    /**
     * 设置点击事件
     */
    fun setShareDialogCallBack(shareDialogCallBack: ShareDialogCallBack) {
        mShareDialogCallBack = shareDialogCallBack
    }

    interface ShareDialogCallBack {
        fun shareDialogCallBack(dialog: Dialog, onClick: Int)
    }
}
