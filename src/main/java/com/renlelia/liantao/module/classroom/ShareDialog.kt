/*
 * Shows a full-width bottom dialog of share targets and reports the tapped target through an
 * optional ShareDialogCallBack. Tapping a target dismisses the dialog first, then passes one of
 * the CLICK_ codes together with this dialog. Cancel only dismisses. The save-to-album entry is
 * shown or hidden on every show() according to the constructor flag, and mAny lets callers attach
 * their own value to read back in the callback.
 */
package com.renlelia.liantao.module.classroom

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.renlelia.liantao.R
import com.quanetra.common.extension.setVisibleOrGone

class ShareDialog(context: Context,private val isShowSavePhoto: Boolean = true): Dialog(context),View.OnClickListener {

    /**
     * 用来标记，可为任意类型的值
     */
    var mAny: Any? = null

    /**
     * Stays null until setShareDialogCallBack is called; taps made before then still dismiss the
     * dialog but report nothing.
     */
    private var mShareDialogCallBack:ShareDialogCallBack? = null

    companion object {
        //点击保存到相册
        const val CLICK_SAVE = 100
        //点击微信好友
        const val CLICK_WX_FRIEND = 200
        //点击微信朋友圈
        const val CLICK_WX_CIRCLE = 300
        //点击QQ好友
        const val CLICK_QQ_FRIEND = 400
        //点击QQ朋友圈
        const val CLICK_QQ_CIRCLE = 500
    }

    init {
        setContentView(R.layout.college_dialog_share)

        // Lays out the window at full width and pinned to the bottom, with a transparent
        // ColorDrawable background and the platform input-method slide animation.
        window?.let {
            //设置window背景
            it.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            it.setGravity(Gravity.BOTTOM)
            it.setBackgroundDrawable(ColorDrawable())
            it.setWindowAnimations(android.R.style.Animation_InputMethod)
        }

        //设置view
        findViewById<TextView>(R.id.tvSave).setOnClickListener(this)
        findViewById<TextView>(R.id.tvWxFriend).setOnClickListener(this)
        findViewById<TextView>(R.id.tvWxCircle).setOnClickListener(this)
        findViewById<TextView>(R.id.tvQQFriend).setOnClickListener(this)
        findViewById<TextView>(R.id.tvQQCircle).setOnClickListener(this)

        findViewById<TextView>(R.id.tvCancel).setOnClickListener(
            object: View.OnClickListener{
                override fun onClick(v: View?) {
                    dismiss()
                }
            }
        )
    }

    /**
     * Shared listener for the five share views; a view that matches none of them only dismisses
     * the dialog.
     */
    override fun onClick(v: View?) {

        //先消失
        dismiss()
        //回调
        if (v == findViewById<TextView>(R.id.tvSave)){
            mShareDialogCallBack?.shareDialogCallBack(this@ShareDialog, CLICK_SAVE)
        }else if(v == findViewById<TextView>(R.id.tvWxFriend)){
            mShareDialogCallBack?.shareDialogCallBack(this@ShareDialog,CLICK_WX_FRIEND)
        }else if(v == findViewById<TextView>(R.id.tvWxCircle)){
            mShareDialogCallBack?.shareDialogCallBack(this@ShareDialog,CLICK_WX_CIRCLE)
        }else if(v == findViewById<TextView>(R.id.tvQQFriend)){
            mShareDialogCallBack?.shareDialogCallBack(this@ShareDialog,CLICK_QQ_FRIEND)
        }else if(v == findViewById<TextView>(R.id.tvQQCircle)){
            mShareDialogCallBack?.shareDialogCallBack(this@ShareDialog,CLICK_QQ_CIRCLE)
        }
    }

    override fun show() {
        // Visibility is reapplied on every show, so the constructor flag decides each time whether
        // the save entry appears.
        findViewById<TextView>(R.id.tvSave).setVisibleOrGone(isShowSavePhoto)
        super.show()
    }

    interface ShareDialogCallBack{
        /**
         * 点击事件回调
         * @param dialog 对话框(便于dismiss)
         * @param onClick 所返回内容
         */
        fun shareDialogCallBack(dialog: Dialog, onClick: Int)
    }

    /**
     * Replaces any earlier callback, since only one is held.
     */
    fun setShareDialogCallBack(shareDialogCallBack: ShareDialogCallBack){
        mShareDialogCallBack = shareDialogCallBack
    }
}
