/*
 * Binds each flash-sale goods row: picture, title, prices, reward and a stock progress bar, plus a
 * per-row CountDownTimer that rewrites the time, progress text and button label once a second. The
 * two constructor strings pick one of four branches: type "1" is the group-buy variant with a
 * reach count, any other value is the plain flash sale, and state "1" counts down to endTime while
 * any other value counts down to startTime. Timers are stored in a map keyed by the holder's
 * tvTime view, so binding a recycled row cancels its old timer before a new one starts. Timer
 * callbacks also write noBuy and overTime back into the bound item bean.
 */
package com.renlelia.liantao.module.seckill.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.TaobaoSeckillItemBean
import com.renlelia.liantao.business.util.DateUtil
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.module.seckill.bean.GoodsSeckillListBean
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.setVisibleOrGone
import java.text.SimpleDateFormat

class GoodsSeckillListAdapter(mState: String?, mType: String?) : BaseQuickAdapter<GoodsSeckillListBean, BaseViewHolder>(R.layout.item_goods_seckill_list) {

    /**
     * Both values are only ever compared with "1", so null or any other string takes the else
     * branch.
     */
    private var state: String? = mState
    private var type: String? = mType

    /**
     * The strike-through is set once per holder, not in convert, since the holder is reused.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        val tvoriginPrice = holder.getView<TextView>(R.id.tvOriginPrice)
        val paint = tvoriginPrice.paint
        // Setting the flag with an OR keeps whatever flags the paint already had.
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //中划线
        return holder
    }

    /**
     * The key is the tvTime view rather than the adapter position, so there is one entry per live
     * holder. Entries are replaced on rebind and never removed.
     */
    private val cdtHashMap = HashMap<TextView, CountDownTimer>()

    /** Stops every row's countdown, for when the list's screen goes away. */
    fun cancelTimers() {
        // Entries stay in the map after cancel, so a later bind of the same view looks up and
        // cancels the old timer again before replacing it.
        cdtHashMap.values.forEach { it.cancel() }
    }

    companion object {

        @SuppressLint("SimpleDateFormat")
        private val DEFAULT_FORMAT = SimpleDateFormat("HH")
    }

    /**
     * Resets the button and the item flags first, then runs one countdown branch, then sets the
     * prices, reward and progress bar, which do not depend on the branch.
     */
    override fun convert(helper: BaseViewHolder?, item: GoodsSeckillListBean) {
        helper?.apply {
            this.getImageView(R.id.ivPic).loadImage(item.itemPic)
            val tvCommodityTag = this.getView<View>(R.id.tvCommodityTag)
            // When the privilege value is "1", the tag is shown and the title gets leading spaces.
            // Any other value hides the tag and shows the plain title.
            tvCommodityTag.setVisibleOrGone(item.isPrivilege() == "1")
            if (item.isPrivilege()=="1"){
                this.setText(R.id.tvTitle, "            " + item.itemTitle)
            }else{
                this.setText(R.id.tvTitle,item.itemTitle.toString())
            }
            // 马上抢 状态
            this.getView<TextView>(R.id.tvSnapUp).isSelected = false
            //成团件数、库存、已下单件数，无法解析时按0处理
            val reach = item.reach?.toIntOrNull() ?: 0
            // Example: stock 100, placeOrderAmount 30 and reach 50 give stockAmount 70 left to
            // sell and reachAmount 20 still needed. With reach 20, reachAmount becomes -10,
            // meaning the group count has already been reached.
            val stock = item.stock?.toIntOrNull() ?: 0
            val placeOrderAmount = item.placeOrderAmount?.toIntOrNull() ?: 0
            val stockAmount = stock - placeOrderAmount
            val reachAmount = reach - placeOrderAmount
            val tvCommission = this.getView<TextView>(R.id.tvReward)
            // The bean may still carry flags from an earlier bind, so both are cleared here and
            // only the timer callbacks set them again.
            item.noBuy = false
            item.overTime = false
            
            if (type == "1") {
                if (state == "1") {
                    this.setText(R.id.tvReach, "${reach}件成团")
                    this.setVisible(R.id.progressbar, true)
                    this.setVisible(R.id.viewProgressBarNotStarted, false)
                    //距结束倒计时
                    val timeInterval = DateUtil.getTimeInterval(DateUtil.getCurDateStr(), item.endTime)
                    val mstvTime: TextView = this.getView(R.id.tvTime)
                    val timer: CountDownTimer? = cdtHashMap.get(mstvTime)
                    // Cancelled before replacing it, so two timers never write into the same
                    // recycled row.
                    timer?.cancel()
                    var cdt = object : CountDownTimer(timeInterval, 1000) {
                        override fun onFinish() {
                            item.overTime = true
                            this@apply.getView<TextView>(R.id.tvSnapUp).isSelected = false
                            // Forces the ended text through onTick. With Long division, -1000
                            // gives howHour 0, howMinute 0 and howSecond -1, so a negative-time
                            // branch is taken.
                            onTick(-1000)
                        }

                        override fun onTick(time: Long) {
                            //单位为小时
                            val howHour = time / (1000 * 3600)
                            //单位为分钟
                            val howMinute = (time % (1000 * 3600)) / (1000 * 60)
                            //单位为秒
                            val howSecond = (time % (1000 * 3600)) % (1000 * 60) / 1000
                            val s = getTimeIntervalStr(howHour, howMinute, howSecond)

                            var downTimeStr = ""
                            var progressStr = "已拼完"
                            var btnStaus = "已结束"
                            // Running and the group count is not yet reached: the row shows how
                            // many have joined and how many are still needed, and the button is
                            // active.
                            if (howHour >= 0 && howMinute >= 0 && howSecond >= 0 && reachAmount > 0) {
                                downTimeStr = "距结束  $s"
                                //已拼X件，还差XX件拼成
                                progressStr = "已拼${placeOrderAmount}件，还差${reachAmount}件拼成"
                                this@apply.getView<TextView>(R.id.tvSnapUp).isSelected = true
                                btnStaus = "去拼单"
                            } else if (howHour >= 0 && howMinute >= 0 && howSecond >= 0 && stockAmount <= 0) {
                                downTimeStr = "距结束  $s"
                                item.overTime = true
                                progressStr = "已拼完"
                                btnStaus = "已拼完"
                            } else if (howHour >= 0 && howMinute >= 0 && howSecond >= 0 && stockAmount > 0 && reachAmount <= 0) {
                                downTimeStr = "距结束  $s"
                                progressStr = "已成团，可继续购买"
                                this@apply.getView<TextView>(R.id.tvSnapUp).isSelected = true
                                btnStaus = "去拼单"
                                //成团成功了  但是还在进展中   让用户继续买走
                            } else if ((howHour < 0 || howMinute < 0 || howSecond < 0) && stockAmount > 0 && reachAmount <= 0) {
                                downTimeStr = "已结束"
                                item.overTime = true
                            } else if ((howHour < 0 || howMinute < 0 || howSecond < 0) && reachAmount > 0) {
                                downTimeStr = "已结束"
                                //未成团，款项已原路返回
                                progressStr = "未成团，款项已原路返回"
                                item.overTime = true
                            } else {
                                downTimeStr = "已结束"
                                btnStaus = "已结束"
                                progressStr = "已结束"
                                item.overTime = true
                            }

                            this@apply.setText(R.id.tvProgressText, progressStr)
                            this@apply.setText(R.id.tvSnapUp, btnStaus)
                            this@apply.setText(R.id.tvTime, downTimeStr)
                        }
                    }
                    cdt.start()
                    // The key is the same tvTime view looked up above, so the next bind of this
                    // holder finds and cancels this timer.
                    cdtHashMap[this.getView(R.id.tvTime)] = cdt
                } else {
                    //状态控制
                    //未开始
                    this.setText(R.id.tvReach, "")
                    this.setText(R.id.tvProgressText, "未开始")
                    this.setVisible(R.id.progressbar, false)
                    this.setVisible(R.id.viewProgressBarNotStarted, true)

                    // Stays true until this countdown's onFinish clears it.
                    item.noBuy = true

                    //距开始倒计时
                    val timeInterval = DateUtil.getTimeInterval(DateUtil.getCurDateStr(), item.startTime)
                    val mstvTime: TextView = this.getView(R.id.tvTime)
                    val timer: CountDownTimer? = cdtHashMap.get(mstvTime)
                    timer?.cancel()
                    // startTime must be in "yyyy-MM-dd HH:mm:ss" form to be parsed here.
                    val strTime = TimeUtils.string2Millis(item.startTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                    val curTime = System.currentTimeMillis()
                    var buyTime = ""
                    // Compares only month and day, not year. On the same month and day the label
                    // is the start hour and minute, otherwise a month-day label.
                    if (TimeUtils.millis2String(curTime, SimpleDateFormat("MM:dd")) == TimeUtils.millis2String(strTime, SimpleDateFormat("MM:dd"))) {
                        buyTime = TimeUtils.millis2String(strTime, SimpleDateFormat("HH:mm"))
                    } else {
                        buyTime = TimeUtils.millis2String(strTime, SimpleDateFormat("MM月dd日"))
                    }

                    // The anonymous timer captures this fixed val instead of the var above.
                    val localBuyTime = buyTime
                    var cdt = object : CountDownTimer(timeInterval, 1000) {
                        override fun onFinish() {
                            item.noBuy = false
                            // On sale now, so the button turns to the buyable state that the
                            // ongoing list shows.
                            this@apply.getView<TextView>(R.id.tvSnapUp).isSelected = true
                            this@apply.setText(R.id.tvSnapUp, "去拼单")
                        }

                        // Only the time and the button label change per tick. The button stays
                        // unselected from the reset at the top of convert until onFinish.
                        override fun onTick(time: Long) {
                            //单位为小时
                            val howHour = time / (1000 * 3600)
                            //单位为分钟
                            val howMinute = (time % (1000 * 3600)) / (1000 * 60)
                            //单位为秒
                            val howSecond = (time % (1000 * 3600)) % (1000 * 60) / 1000
                            val s = getTimeIntervalStr(howHour, howMinute, howSecond)
                            // 状态控制
                            // 未开始
                            this@apply.setText(R.id.tvTime, "距开始  $s")
                            this@apply.setText(R.id.tvSnapUp, localBuyTime + "开抢")
                        }
                    }
                    cdt.start()
                    cdtHashMap[this.getView(R.id.tvTime)] = cdt
                }

            } else {
                // Plain flash sale: no reach count, so the reach label is blanked and only stock
                // decides the state.
                if (state == "1") {
                    this.setText(R.id.tvReach, "")
                    this.setVisible(R.id.progressbar, true)
                    this.setVisible(R.id.viewProgressBarNotStarted, false)
                    //距结束倒计时
                    val timeInterval = DateUtil.getTimeInterval(DateUtil.getCurDateStr(), item.endTime)
                    val mstvTime: TextView = this.getView(R.id.tvTime)
                    val timer: CountDownTimer? = cdtHashMap.get(mstvTime)
                    timer?.cancel()
                    var cdt = object : CountDownTimer(timeInterval, 1000) {
                        override fun onFinish() {
                            item.overTime = true
                            this@apply.getView<TextView>(R.id.tvSnapUp).isSelected = false
                            onTick(-1000)
                        }

                        override fun onTick(time: Long) {
                            //单位为小时
                            val howHour = time / (1000 * 3600)
                            //单位为分钟
                            val howMinute = (time % (1000 * 3600)) / (1000 * 60)
                            //单位为秒
                            val howSecond = (time % (1000 * 3600)) % (1000 * 60) / 1000
                            val s = getTimeIntervalStr(howHour, howMinute, howSecond)

                            var downTimeStr = ""
                            var progressStr = "已结束"
                            var btnStaus = "已抢完"
                            // Cleared on each tick so that only the time-up branch below marks the
                            // not-started bar as selected.
                            this@apply.getView<View>(R.id.viewProgressBarNotStarted).isSelected = false
                            // Time left and stock remaining: the row shows how many were grabbed
                            // and the button is active.
                            if (howHour >= 0 && howMinute >= 0 && howSecond >= 0 && stockAmount > 0) {
                                downTimeStr = "距结束  $s"
                                progressStr = "已抢${placeOrderAmount}件"
                                //马上抢”的背景为橘黄色
                                this@apply.getView<TextView>(R.id.tvSnapUp).isSelected = true
                                btnStaus = "马上抢"
                            } else if (howHour >= 0 && howMinute >= 0 && howSecond >= 0 && stockAmount <= 0) {
                                downTimeStr = "距结束  $s"
                                progressStr = "已抢${placeOrderAmount}件"
                                item.overTime = true
                            } else if (howHour < 0 || howMinute < 0 || howSecond < 0) {
                                //处理当一开始跳到这个界面上倒计时就已经识别为结束了的
                                this@apply.getView<View>(R.id.viewProgressBarNotStarted).isSelected = true
                                item.overTime = true
                                progressStr = "秒杀已结束"
                                downTimeStr = "已结束"
                            } else {
                                downTimeStr = "已结束"
                                btnStaus = "已结束"
                                item.overTime = true
                            }
                            this@apply.setText(R.id.tvProgressText, progressStr)
                            this@apply.setText(R.id.tvSnapUp, btnStaus)
                            this@apply.setText(R.id.tvTime, downTimeStr)
                        }
                    }
                    cdt.start()
                    // Registered under the same view key, as in the other branches.
                    cdtHashMap[this.getView(R.id.tvTime)] = cdt

                } else {

                    //状态控制
                    //未开始
                    this.setText(R.id.tvReach, "")
                    this.setText(R.id.tvProgressText, "未开始")
                    this.setVisible(R.id.progressbar, false)
                    this.setVisible(R.id.viewProgressBarNotStarted, true)

                    // Stays true until this countdown's onFinish clears it.
                    item.noBuy = true

                    //距开始倒计时
                    val timeInterval = DateUtil.getTimeInterval(DateUtil.getCurDateStr(), item.startTime)
                    val mstvTime: TextView = this.getView(R.id.tvTime)
                    val timer: CountDownTimer? = cdtHashMap.get(mstvTime)
                    timer?.cancel()
                    // Same parse and label choice as the group-buy not-started branch; only the
                    // button text on finish differs.
                    val strTime = TimeUtils.string2Millis(item.startTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                    val curTime = System.currentTimeMillis()
                    var buyTime = ""
                    if (TimeUtils.millis2String(curTime, SimpleDateFormat("MM:dd")) == TimeUtils.millis2String(strTime, SimpleDateFormat("MM:dd"))) {
                        buyTime = TimeUtils.millis2String(strTime, SimpleDateFormat("HH:mm"))
                    } else {
                        buyTime = TimeUtils.millis2String(strTime, SimpleDateFormat("MM月dd日"))
                    }

                    val localBuyTime = buyTime
                    var cdt = object : CountDownTimer(timeInterval, 1000) {
                        override fun onFinish() {
                            item.noBuy = false
                            // On sale now, so the button turns to the buyable state that the
                            // ongoing list shows.
                            this@apply.getView<TextView>(R.id.tvSnapUp).isSelected = true
                            this@apply.setText(R.id.tvSnapUp, "马上抢")
                        }

                        override fun onTick(time: Long) {
                            //单位为小时
                            val howHour = time / (1000 * 3600)
                            //单位为分钟
                            val howMinute = (time % (1000 * 3600)) / (1000 * 60)
                            //单位为秒
                            val howSecond = (time % (1000 * 3600)) % (1000 * 60) / 1000
                            val s = getTimeIntervalStr(howHour, howMinute, howSecond)
                            // 状态控制
                            // 未开始
                            this@apply.setText(R.id.tvTime, "距开始  $s")
                            this@apply.setText(R.id.tvSnapUp, localBuyTime + "开抢")
                        }
                    }
                    cdt.start()
                    cdtHashMap[this.getView(R.id.tvTime)] = cdt
                }

            }



            //原价（划线价）
            this.setText(R.id.tvOriginPrice, if (item.originalPrice != null) "¥" + item.originalPrice else "")

            this.setText(R.id.the_you, item.sellingPriceNew)
            this.setText(R.id.tvFXCCQ, item.sellingCcqNewString)
            //赚钱的奖励计算
            if (item.commissionRate?.toDouble()?:0.0 > 0) {
                // A null selling price counts as 0.0. The amount comes from
                // PriceCalculateHelper.prize and is printed with format2 after "奖¥".
                var mRewardAmount: Double = PriceCalculateHelper.getInstance().prize(item.sellingPriceNew?.toDouble()?:0.0, item.commissionRate?.toDouble()?:0.0)
                tvCommission.text = "奖" + "¥" + mRewardAmount.format2()
                tvCommission.setVisibleOrGone(true)
            } else {
                tvCommission.setVisibleOrGone(false)
            }

            // Fills by units ordered out of total stock. For example, stock 100 and
            // placeOrderAmount 30 fill 30%. Either value that cannot be parsed counts as 0.
            this.getView<RoundCornerProgressBar>(R.id.progressbar).apply {

                max = item.stock?.toFloatOrNull()?:0f
                progress = item.placeOrderAmount?.toFloatOrNull()?:0f
            }
        }

    }

    /**
     *
     * 将时分秒换成00：00：00这种格式输出
     */
    fun getTimeIntervalStr(hour: Long, minute: Long, second: Long): String =
        StringBuilder()
            .append(if (hour > 0 && hour >= 10) "$hour:" else if (1 <= hour && 9 >= hour) "0$hour:" else "00:")
            .append(if (minute > 0 && minute >= 10) "$minute:" else if (1 <= minute && 9 >= minute) "0$minute:" else "00:")
            .append(if (second > 0 && second >= 10) "$second" else if (1 <= second && 9 >= second) "0$second" else "00")
            .toString()

    private fun isSetRemind(item: TaobaoSeckillItemBean?): Boolean {
        return true
    }


}
