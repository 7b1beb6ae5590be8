/*
 * Shows the signed-in user's rights page: avatar, name, a colored level badge and direct fan
 * count, all refreshed from the user event stream whenever it emits while logged in. onCreate
 * wires things in a fixed order: layout first, then the observers, then a user refresh request so
 * the observer receives the reloaded user. Upgrade requirements for the second and third levels
 * come from the config list. A fixed explanatory paragraph gets one colored, clickable phrase that
 * opens the task ticket screen, and the question icon opens the lazily built rights dialog.
 */
package com.renlelia.liantao.module.rights

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.common.ConfigBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.preCheckLogin
import com.renlelia.liantao.module.UserEvent
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.business.util.userViewModel
import com.renlelia.liantao.business.util.configViewModel
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.loadImage
import kotlinx.android.synthetic.main.rights_activity.*

class RightsActivity : THZBaseActivity() {
    // Indexed by member grade id minus one, so ids 1 to 3 map to VIP, expert and PLUS. An id
    // outside that range throws IndexOutOfBoundsException. Colors are ARGB hex strings read by
    // Color.parseColor.
    val levels by lazy {
        listOf(
            Level(
                "#FFFECEA0",
                R.drawable.home_rights_interests_icon_vip,
                "VIP"
            ),
            Level(
                "#FFFFD485",
                R.drawable.home_rights_interests_icon_expert,
                "购物达人"
            ),
            Level(
                "#FFFFCA45",
                R.drawable.home_rights_interests_icon_plus,
                "链淘PLUS"
            )
        )
    }
    // Built on the first tap of the question icon and reused for later taps.
    private val mRightsDialog by lazy {
        RightsDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rights_activity)
        initToolbar("我的权益")
        setStatusBarTranslucent()

        // Bound to this activity's lifecycle. Views are only updated when UserManager reports a
        // login, so an event while logged out leaves the previous values showing.
        UserManager.userEvent.observe(this, Observer<UserEvent> {
            if (UserManager.isLogin()) {
                val user = UserManager.getUser()

                ivHeader.loadImage(
                    user?.userBase?.headIco,
                    placeholder = R.drawable.ic_home_head_placeholder
                )

                tvName.text = user?.userBase?.usernameOrMobile

                // member grade ids start at 1; default to the first level
                val level =
                    levels[(user?.userBase?.userGrade?.memberGradeId ?: 1) - 1]
                tvLevel.text = level.name

                tvLevel.setTextColor(Color.parseColor(level.color))
                tvLevel.setCompoundDrawablesWithIntrinsicBounds(
                    level.icon,
                    0, 0, 0
                )
                tvLevel.setStrokeColor(Color.parseColor(level.color))
                tvDirect.text = user?.userBase?.userGrade?.validCount
            }
        })
        // Asks the view model to reload the user. The result reaches the screen through the
        // observer above, not through this call.
        userViewModel.updateUserBean()

        tvInvite.preCheckLogin {
            ActivityHelper.openInviteActivity(this)
        }
        ivQuestion.setOnClickListener {
            mRightsDialog.show()
        }
        configViewModel.config.observe(this, Observer<ConfigBean> {
            // Needs at least three entries because indices 1 and 2 are read. With fewer entries,
            // both upgrade texts keep whatever the layout set.
            if ((it?.sysMemberGradeList?.size ?: 0) >= 3) {
                tvTalent.text = "升级购物达人需要${it?.sysMemberGradeList?.get(1)?.authCount}个任务粉丝"
                tvPlus.text = "升级链淘PLUS需要${it?.sysMemberGradeList?.get(2)?.authCount}个任务粉丝"
            }
        })

        tvShowMoreRights.setOnClickListener { ActivityHelper.openRightsH5Activity(it.context) }

        val text =
            "您邀请的新用户实名认证成功后会赠送一张初学乍到任务券《前往查看》，当此任务券到期后，如果没有其他任务券在进行，他将不再成为您的任务粉丝，所以为了您能享受更高的等级的特权，请多多推荐好友吧！"
        val builder = SpannableStringBuilder(text)
        val index = text.indexOf("《前往查看》")
        // 《前往查看》 is six characters (two brackets and four Chinese characters), so with an
        // exclusive end the span stops right after the closing bracket.
        val indexEnd = index + 6
        builder.setSpan(
            ForegroundColorSpan(getColorEx(R.color.colorD4B274)),
            index, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val clickSpan = TextClick()
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the phrase would not respond to taps.
        tvText.movementMethod = LinkMovementMethod.getInstance()
        builder.setSpan(clickSpan, index, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvText.text = builder
    }

    private class TextClick : ClickableSpan() {
        override fun onClick(widget: View) {
            // Uses the tapped view's context, because this nested class holds no reference to the
            // activity.
            ActivityHelper.openTaskTicketActivity(widget.context)
        }
    }

    // Holds one level's badge color string, drawable resource id and display name.
    class Level(
        val color: String,
        val icon: Int,
        val name: String
    )
}
