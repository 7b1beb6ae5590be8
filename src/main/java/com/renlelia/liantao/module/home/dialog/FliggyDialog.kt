/*
 * Shows a notice of order-rebate rules with two actions. One button opens the order retrieval
 * screen and the other runs onClickListener, and both dismiss afterwards. The close icon only
 * dismisses. Unlike the other dialogs here, cancelable and outside-touch settings are left at
 * their defaults, so back presses and outside taps also close it.
 */
package com.renlelia.liantao.module.home.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.ActivityHelper
import com.quanetra.common.utils.SpannableStringUtil

class FliggyDialog (context: Context): Dialog(context), View.OnClickListener {
    /**
     * Renamed setter for the same reason as in FirstOpenDialog: the property setter would clash
     * with the explicit setOnClickListener function on the JVM.
     */
    @set:JvmName("setOnClickListener0")
    var onClickListener: (() -> Unit)? = null
    fun setOnClickListener(v: (() -> Unit)?) { onClickListener = v }

    init {

        setContentView(R.layout.fliggy_dialog)
        window?.let {
            it.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            it.setGravity(Gravity.CENTER)
            it.setBackgroundDrawable(ColorDrawable())
            it.setWindowAnimations(android.R.style.Animation_InputMethod)

        }

        findViewById<SuperTextView>(R.id.stFindOrder).setOnClickListener(
                object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Opens the retrieval screen from the clicked view's context before
                        // dismissing.
                        ActivityHelper.openRetrieveOrder(v!!.context)
                        dismiss()
                    }
                }
        )

        findViewById<SuperTextView>(R.id.stGotoFliggy).setOnClickListener(
                object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        onClickListener?.invoke()
                        dismiss()

                    }
                }
        )

        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        // The rules text comes first, then the menu path segment is appended and made bold,
        // followed by the closing words. There are no clickable spans, so no movement method is
        // set on tvContent.
        var builder  = SpannableStringUtil.getBuilder("1、未换取登机牌登机，机票订单将无返佣\n" +
                "2、根据淘宝网的规定，订单在成交后产生退款，则退款的部分无返利。最终结算的佣金基数按原成交价减去买家申请维权退款时最终发起的金额计算\n" +
                "3、汽车票、火车票、酒店(信用住)、无跟单,无返佣\n" +
                "4、电脑端下单~飞猪的机票订单，整单无返佣\n" +
                "5、如没有收到订单返佣，请在下单后7天内到")
                .append("【我的】 一 【订单查询】").setBold()
                .append("找回订单")
                .create()
        findViewById<TextView>(R.id.tvContent).apply {
            setText(builder)

        }
    }
    override fun onClick(v: View?) {
        dismiss()
    }
    var mAny:Any? = null
}
