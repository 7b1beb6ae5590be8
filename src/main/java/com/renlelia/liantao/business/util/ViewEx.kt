/*
 * Extensions and top-level helpers for Android views: they set up RecyclerView adapters and layout
 * managers, gate clicks on login state, ignore the Enter key in an EditText, scroll a RecyclerView
 * so a position lands at the top, and build SelfDialog prompts. Each dialog helper sets the title,
 * message, button listeners and confirm-text color, then shows the dialog only if the activity is
 * not finishing. The extension and top-level twins carry @JvmName because both would otherwise
 * compile to the same static JVM signature.
 */
package com.renlelia.liantao.business.util

import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.renlelia.liantao.R
import com.renlelia.liantao.business.view.SelfDialog
import com.renlelia.liantao.module.UserManager
import com.quanetra.common.utils.Utils

fun <R : RecyclerView.Adapter<*>> RecyclerView.initRecyclerView(adapter: R, layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)) {
    this.adapter = adapter
    this.layoutManager = layoutManager
}

fun RecyclerView.initLayoutManager(layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)) {
    this.layoutManager = layoutManager
}
@JvmName("initLayoutManagerOf") fun initLayoutManager(rv: RecyclerView, layoutManager: RecyclerView.LayoutManager) = rv.initLayoutManager(layoutManager)

/**
 * Login is checked on each click, not when the listener is set. If logged in, the callback runs;
 * otherwise the login screen opens using the clicked view's context.
 */
fun View.preCheckLogin(callBack: () -> Unit) {
    this.setOnClickListener {
        if (UserManager.isLogin()) {
            callBack()
        } else {
            ActivityHelper.openLoginActivity(it.context)
        }
    }
}


/**
 * Function:    禁止Edittext换行
 */
fun EditText.filterNewline() {
    // Returning true consumes a key event whose keyCode is Enter. A null event, as with some
    // soft-keyboard actions, returns false, so the default handling still runs.
    this.setOnEditorActionListener { v, actionId, event ->
        if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
            true
        } else {
                false
            }
        }
}

/**
 * A position before the first or after the last attached child just uses smoothScrollToPosition. A
 * visible position scrolls by its child's top so it aligns at the top: first at 10 and position 13
 * gives child index 3.
 */
fun RecyclerView.smoothMoveToPosition(position: Int) {
    val firstItem = this.getChildLayoutPosition(this.getChildAt(0))
    val lastItem = this.getChildLayoutPosition(this.getChildAt(this.childCount-1))
    if (position < firstItem) {
        smoothScrollToPosition(position)
    } else if (position <= lastItem) {
        val index = position - firstItem
        if (index >= 0 && index < this.childCount) {
            val top = this.getChildAt(index).top
            smoothScrollBy(0, top)
        }
    } else{
        smoothScrollToPosition(position)
    }
}

@JvmName("showWarnDialogEx")
fun Activity.showWarnDialog(title: String, msg: String) = showWarnDialog(this, title, msg)

fun showWarnDialog(mActivity: Activity,title:String,msg:String) {
    val selfDialog = SelfDialog(mActivity)
    selfDialog.titleStr=(title)
    // The caller's msg is appended to a fixed hint that points to the settings path for
    // permissions.
    selfDialog.setMessage("在设置-应用-链淘-权限中开启"+msg,false)
    selfDialog.setYesOnclickListener("确定", SelfDialog.onYesOnclickListener {
        selfDialog.dismiss()
        Utils.gotoPhoneSetting(mActivity)
    })
    selfDialog.setNoOnclickListener("取消", SelfDialog.onNoOnclickListener {
        selfDialog.dismiss()
    })
    selfDialog.setYesTextColor(R.color.color499BFF)
    selfDialog.setCancelable(true)
    // Showing a dialog on a finishing activity can fail, so it is skipped.
    if (!mActivity.isFinishing)
        selfDialog.show()
}

/**
 * This dialog cannot be cancelled and has only a confirm button, so leaving it always finishes the
 * activity.
 */
fun showMoreOpenWarnDialog(mActivity: Activity) {
    val selfDialog = SelfDialog(mActivity)
    selfDialog.titleStr=("温馨提示")
    selfDialog.setMessage("现在不允许多开或使用模拟器打开APP。",false)
    selfDialog.setYesOnclickListener("确定", SelfDialog.onYesOnclickListener {
        selfDialog.dismiss()
        mActivity.finish()
    })
    selfDialog.setYesTextColor(R.color.color499BFF)
    selfDialog.setCancelable(false)
    if (!mActivity.isFinishing)
        selfDialog.show()
}

fun showCustomDialog(mActivity: Activity, title: String, tipMsg: String, noStr: String?, noCallBack: (() -> Unit)?, yesStr: String, yesCallBack: () -> Unit) {
    val selfDialog = SelfDialog(mActivity)
    selfDialog.titleStr = title
    selfDialog.setMessage(tipMsg, false)
    // Both buttons dismiss before their callbacks run; a null noCallBack makes cancel only
    // dismiss.
    selfDialog.setNoOnclickListener(noStr, SelfDialog.onNoOnclickListener {
        selfDialog.dismiss()
        noCallBack?.invoke()
    })
    selfDialog.setYesOnclickListener(yesStr, SelfDialog.onYesOnclickListener {
        selfDialog.dismiss()
        yesCallBack()
    })
    selfDialog.setYesTextColor(R.color.color499BFF)
    selfDialog.setCancelable(true)
    if (!mActivity.isFinishing) {
        selfDialog.show()
    }
}

/**
 * Replaces any current layout manager with a vertical LinearLayoutManager whose
 * canScrollVertically returns the fixed flag.
 */
fun RecyclerView.setCanScrollVertically(context: Context, flag: Boolean) {
    val mLayoutManager = object : LinearLayoutManager(context, LinearLayout.VERTICAL, false) {
        override fun canScrollVertically() = flag
    }
    layoutManager = mLayoutManager
}

@JvmName("setCanScrollVertically3")
fun setCanScrollVertically(rv: RecyclerView, context: Context, flag: Boolean) = rv.setCanScrollVertically(context, flag)

@JvmName("showCustomDialogEx")
fun Activity.showCustomDialog(title: String, tipMsg: String, noStr: String?, noCallBack: (() -> Unit)?, yesStr: String, yesCallBack: () -> Unit) =
    showCustomDialog(this, title, tipMsg, noStr, noCallBack, yesStr, yesCallBack)
