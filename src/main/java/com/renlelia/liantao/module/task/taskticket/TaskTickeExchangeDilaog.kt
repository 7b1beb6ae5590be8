/*
 * Shows a confirmation dialog for exchanging one task ticket for points. The caller sets `data`
 * and `callBack` before showing it, because `setUiBeforShow` reads `data` once to build the
 * message and wire the buttons. Cancel dismisses the dialog. OK passes the same `data` to
 * `callBack` and does not dismiss, so the dialog stays open unless the callback closes it.
 */
package com.renlelia.liantao.module.task.taskticket

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.coorchice.library.SuperTextView
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.task.SysTaskTicketBean
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.quanetra.common.extension.getColorEx

class TaskTickeExchangeDilaog(context: Context) : BaseDialog<TaskTickeExchangeDilaog>(context) {
    @set:JvmName("setData0")
    var data: SysTaskTicketBean? = null
    fun setData(v: SysTaskTicketBean?) { data = v }
    @set:JvmName("setCallBack0")
    var callBack:((SysTaskTicketBean?)->Unit)? = null
    fun setCallBack(v: ((SysTaskTicketBean?)->Unit)?) { callBack = v }
    /**
     * BaseDialog calls this before showing, so changing `data` afterwards does not update the
     * message. If `data` or its fields are null, the string templates render the literal text
     * "null".
     */
    override fun setUiBeforShow() {
        widthScale(0.8f)
        findViewById<SuperTextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvContent).text = "您是否确定消耗${data?.conversion?.toBigDecimalStr()}个淘豆积分\n兑换${data?.name}任务券"
        findViewById<SuperTextView>(R.id.tvOk).setOnClickListener {
            // The bean is passed as set, possibly null; the dialog is left open here.
            callBack?.invoke(data)
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        // The view is inflated with no parent, which the `InflateParams` suppression silences. The
        // background replaces the layout's own with a rounded shape: 8dp corners filled with
        // `color262626`.
        val view = LayoutInflater.from(context).inflate(R.layout.task_ticket_dialog_exchange, null, false)
        view.background = CornerUtils.cornerDrawable(context.getColorEx(R.color.color262626), SizeUtils.dp2px(8f))
        return view
    }

}
