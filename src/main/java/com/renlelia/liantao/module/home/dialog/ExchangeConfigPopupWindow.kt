/*
 * Builds a bottom popup that lists exchange options and shows it as soon as it is constructed, so
 * callers never call show themselves. The constructor inflates the layout into a separate
 * PopupWindow held in popupWindow, dims the activity window, shows the popup, and then wires the
 * close icon and the rows. ExchangeAdapter turns each item's type into an icon and texts. Tapping
 * a row's exchange button passes that item to the callback and then dismisses. The dismiss
 * listener sets the activity window back to full opacity.
 */
package com.renlelia.liantao.module.home.dialog

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.ExchangeConfig

class ExchangeConfigPopupWindow(activity: Activity, exchangeDatas: List<ExchangeConfig>, calback: ((exchangeDatas: ExchangeConfig) -> Unit))  : PopupWindow() {
    private val ivClose: ImageView
    private val recyclerView: RecyclerView

    /**
     * The window that is actually shown; every dismissal goes through it, so its dismiss listener
     * is the one place the dimming is undone.
     */
    var popupWindow: PopupWindow
    init {

        //加载popupWindow的布局文件
        var contentView: View = LayoutInflater.from(activity).inflate(R.layout.popupwindow_exchange_config, null);
        //将布局文件设置给PopupWindow
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置PopuoWindow获取焦点
        popupWindow.setFocusable(true);

        //给PopupWindow设置一个默认透明的背景
        popupWindow.setBackgroundDrawable(BitmapDrawable());

        //触摸PopupWindow外部时，PopupWindow响应
        popupWindow.setOutsideTouchable(true)

        popupWindow.setTouchable(true)



        //给PopupWindow设置弹出和退出动画
        popupWindow.setAnimationStyle(R.style.AnimationPopupwindow);

        // Lowering alpha to 0.7 dims the whole host window behind the popup; the same lp variable
        // is reused in onDismiss.
        var lp:WindowManager.LayoutParams = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);

        // Anchored to the decor view at the bottom with zero offsets, and the popup's width is
        // MATCH_PARENT, so it spans the screen width along the bottom edge.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // 设置popupWindow关闭的事件
        // OnDismissListener  关闭popupWindow需要实现的接口
        popupWindow.setOnDismissListener(object :PopupWindow.OnDismissListener{
            override fun onDismiss() {
                // Runs on every dismissal path: the close icon, a row tap, an outside touch, or
                // the back key. It re-reads the window attributes before putting alpha back to
                // 1.0.
                lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }

        })



        ivClose = contentView.findViewById(R.id.ivClose)
        recyclerView = contentView.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val exchangeAdapter = ExchangeAdapter()
        recyclerView.adapter = exchangeAdapter
        // The adapter keeps the same order as exchangeDatas, so the position given to the
        // child-click listener indexes the matching item in that list.
        exchangeAdapter.setNewData(exchangeDatas)

        ivClose.setOnClickListener {
            popupWindow?.dismiss()
        }
        // Fires only for child views registered with addOnClickListener in convert, which here is
        // just tvExchange. That button is disabled for unknown types, so such rows never reach the
        // callback.
        exchangeAdapter.setOnItemChildClickListener({
            baseQuickAdapter, view, position ->
            calback(exchangeDatas[position])
            popupWindow.dismiss()
        })
    }



    inner class ExchangeAdapter: BaseQuickAdapter<ExchangeConfig, BaseViewHolder>(R.layout.layout_exchange_config_item) {
        /**
         * Null holders or items are skipped, which leaves the recycled row showing whatever it
         * held before.
         */
        override fun convert(helper: BaseViewHolder?, item: ExchangeConfig?) {
            if (helper==null || item==null ) return
            var isConfig = false
            var iconRes=0
            var textTitleRes = 0
            var textContentRes = 0
            // Only types "1" to "4" are recognised. For example, type "3" picks the contribution
            // icon and strings and sets isConfig to true. Any other value keeps isConfig false and
            // iconRes at 0.
            when (item.type) {
                "1" -> {
                    iconRes=R.mipmap.ydz_dh_ydt_icon
                    textTitleRes= R.string.exchange_token
                    textContentRes=R.string.exchange_token_consume_reading_value
                    isConfig = true
                }
                "2" -> {
                    iconRes=R.mipmap.ydz_dh_ydj_icon
                    textTitleRes= R.string.redeem_reading_voucher
                    textContentRes=R.string.redeem_reading_voucher_consume_reading_value
                    isConfig = true
                }
                "3" -> {
                    iconRes=R.mipmap.ydz_dh_gxz_icon
                    textTitleRes= R.string.exchange_contribution_value
                    textContentRes=R.string.exchange_contribution_value_consume_reading_value
                    isConfig = true
                }
                "4" -> {
                    iconRes=R.mipmap.ydz_dh_fxz_icon
                    textTitleRes= R.string.exchange_shared_value
                    textContentRes=R.string.exchange_shared_value_consume_reading_value
                    isConfig = true
                }

            }
            helper.addOnClickListener(R.id.tvExchange)
            helper.getView<TextView>(R.id.tvExchange).isEnabled = isConfig
            helper.getView<ImageView>(R.id.ivLogo).setImageResource(iconRes)

            if (isConfig){
                helper.setText(R.id.tvTitleType, mContext!!.getString(textTitleRes))
                // The content string is used as a format template with consumeReadVal passed as
                // text. For example, a value of 50 is inserted as "50", so the template must
                // expect one string argument.
                helper.setText(R.id.tvReadingValue, String.format(mContext!!.getString(textContentRes), item.consumeReadVal.toString()))
            }else{
                // For an unrecognised type, the raw type value goes into both the title field and
                // the value field.
                helper.setText(R.id.tvTitleType,item.type.toString())
                helper.setText(R.id.tvReadingValue,item.type.toString())
            }

        }

    }
}
