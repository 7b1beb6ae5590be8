/*
 * Shows one of two asset screens, chosen by a type string passed in the fragment arguments: the
 * "淘豆积分" screen or the screen whose type equals R.string.assets_commission. onViewCreated reads
 * the type, fills the header, builds a tab indicator bound to a pager of NoteFragment pages keyed
 * by category codes, wires the buttons and fires network requests. Replies arrive in
 * onResponseSuccess, which routes them by method and path to update the balance, the frozen
 * amount, the visibility of the withdrawal button, or a give-status dialog. An EventBus
 * UpdateAssetsEvent re-reads the commission balances from UserManager.user. mType must be set
 * before initView and initIndicator run, because both branch on it.
 */
package com.renlelia.liantao.module.note

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.GiveHomeBean
import com.renlelia.liantao.business.model.user.UserCcqBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.renlelia.liantao.module.home.dialog.CCQFreezingInstructionsDialog
import com.renlelia.liantao.module.home.dialog.TaskIsCompleteDialog
import com.renlelia.liantao.module.security.dialog.AuthDialog
import com.renlelia.liantao.module.seckill.bean.event.UpdateAssetsEvent
import com.renlelia.liantao.module.wallet.bean.SysGetConfig
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest

import kotlinx.android.synthetic.main.note_fragment_parent.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NoteParentFragment : THZBaseFragment() {

    companion object {

		/**
		 * Category codes for the two extra commission tabs; like the other codes, they are handed
		 * to NoteFragment.newInstance.
		 */
		const val PLATFORM_REWARD = "10"// 平台奖励
		const val PLATFORM_BOX = "11"// 盲盒

		private const val KEY_TYPE = "type"
		/**
		 * The type is stored under KEY_TYPE and read back in onViewCreated; when it is absent, the
		 * screen falls back to "淘豆积分".
		 */
		fun newInstance(type: String): NoteParentFragment {
            val args = Bundle()
            args.putString(KEY_TYPE, type)
            val fragment = NoteParentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays empty until onViewCreated. A value that matches neither mode leaves the header and
     * pager unset, but the buttons are still wired.
     */
    internal var mType = ""

    /**
     * Each title list runs in parallel with its index list below it: the title at position i pairs
     * with the code at i. For example, "盲盒" at index 6 pairs with PLATFORM_BOX "11". The indicator
     * count comes from the titles and the pages from the codes, so the lengths must match.
     */
    private val mButieTitle = arrayListOf("淘宝", "京东", "拼多多", "自营", "链街", "广告激励", "盲盒")
    private val mJifenTitle = arrayListOf("淘宝", "京东", "拼多多", "自营", "链街")

    private val mButieTileIndex = arrayListOf("1", "2", "3", "9", "7", PLATFORM_REWARD, PLATFORM_BOX)
    private val mJifenTileIndex = arrayListOf("1", "2", "3", "9", "7")

    /**
     * true shows the per-source balance rows and hides the total row; false does the reverse.
     * Points mode passes false and commission mode passes true.
     */
    private fun setYongJinVisible(isVisible: Boolean) {
        llTotalPrice.setVisibleOrGone(!isVisible)
        llTaobao.setVisibleOrGone(isVisible)
        llSelf.setVisibleOrGone(isVisible)
        llStreet.setVisibleOrGone(isVisible)

        llRewardWithdraw.setVisibleOrGone(isVisible)
        llBoxWithdraw.setVisibleOrGone(isVisible)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the subscription made in onViewCreated and refreshes the commission balances from
     * the current user.
     */
    @Subscribe
    fun updateAssetsEvent(events: UpdateAssetsEvent) {
        initView()
    }

    /**
     * Fills text only in commission mode. Each bill field that is missing anywhere along the null
     * chain shows "0".
     */
    private fun initView() {
        val user = UserManager.user
        val userBase = user?.getUserBase()
        if (mType == getString(R.string.assets_commission)) {
            tvTaobao?.text = userBase?.userBill?.amount?.toBigDecimalStr() ?: "0"
            tvSelf?.text = userBase?.userBill?.mallCanWithdraw?.toBigDecimalStr() ?: "0"
            tvStreet?.text = userBase?.userBill?.streetCanWithdraw?.toBigDecimalStr() ?: "0"
            tvRewardWithdraw?.text = userBase?.userBill?.rewardCanWithdraw?.toBigDecimalStr() ?: "0"
            tvBoxWithdraw?.text = userBase?.userBill?.boxCanWithdraw?.toBigDecimalStr() ?: "0"
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // EventBus rejects registering the same subscriber twice, so the check covers a view
        // rebuilt while this fragment instance lives on.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mType = getStringExtra(KEY_TYPE) ?: "淘豆积分"

        // Runs before the mode branch; in points mode it changes nothing.
        initView()
        if (mType == "淘豆积分") {
            tvLabel?.text = "淘豆积分（个）"
            tvWithdrawal?.setText("去赠送")
            // These two GET requests complete in onResponseSuccess under "/user/give" and
            // "/bill/info".
            getCCQ()
            getUserFrozen()

            setYongJinVisible(false)
            initIndicator(mJifenTitle)
            // One NoteFragment per category code, each created with the same type.
            viewPager?.adapter = CommonPagerAdapter(childFragmentManager,
                    mJifenTileIndex.map { NoteFragment.newInstance(mType, it) })
        } else if (mType == getString(R.string.assets_commission)) {
            tvLabel?.text = "账号余额(元)"
            tvWithdrawal?.setText("去提现")


            setYongJinVisible(true)
            initIndicator(mButieTitle)
            viewPager.adapter = CommonPagerAdapter(childFragmentManager,
                    mButieTileIndex.map { NoteFragment.newInstance(mType, it) })
        }

        // Buttons are wired in both modes; setYongJinVisible decides which of them can be seen.
        btnTaobao.setOnClickListener {
            ActivityHelper.openTaobaoWithdrawActivity(it.context)
        }
        btnSelf.setOnClickListener {
            ActivityHelper.openSelfWithdrawActivity(it.context)
        }
        btnStreeet.setOnClickListener {
            ActivityHelper.openStreetWithdrawActivity(it.context)
        }

        btnRewardWithdraw.setOnClickListener {
            ActivityHelper.openRewardWithdrawActivity(it.context)
        }
        btnBoxWithdraw.setOnClickListener {
            ActivityHelper.openBoxWithdrawActivity(it.context)
        }

        tvCCQFreeze.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                CCQFreezingInstructionsDialog(requireContext()).show()
            }
        })


        //单击提现
        tvWithdrawal.setOnClickListener {
            // Only a user whose isAuthBoolean is exactly false gets the auth dialog. With a null
            // user or a null flag, null == false is false, so the code goes on to the give-status
            // request.
            if (mType == "淘豆积分") {
                if (UserManager.user?.getUserBase()?.isAuthBoolean == false) {
                    val dialog = AuthDialog(view.context)
                    dialog.setCallback {
                        ActivityHelper.openAuthActivity(view.context)
                    }
                    dialog.show()
                } else {
                    getBillGiveStatus()
                }
            } else if (mType == getString(R.string.assets_commission)) {
                ActivityHelper.openWalletWithdrawalActivity(it.context)
            }
        }
        // The reply to this POST only toggles the withdrawal button, and only in points mode.
        getSysConfig()
    }

    private fun initIndicator(titles: ArrayList<String>) {
        // adjustMode spreads the five points-mode titles across the width; the seven commission
        // titles keep the navigator's default layout.
        val commonNavigator = CommonNavigator(context)
        if (mType == "淘豆积分") {
            commonNavigator.adjustMode = true
        }
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val commonPagerTitleView = SimplePagerTitleView(context)
                commonPagerTitleView.setNormalColor(Color.WHITE)
                commonPagerTitleView.setSelectedColor(commonPagerTitleView.getColorEx(R.color.colorDEBB7A))
                // Tapping a title moves the pager; ViewPagerHelper.bind below keeps the indicator
                // in step with swipes.
                commonPagerTitleView.setOnClickListener {
                    viewPager.currentItem = index
                }


                commonPagerTitleView.text = titles[index]
                commonPagerTitleView.textSize = 16f
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.roundRadius = 2f
                indicator.setColors(indicator.getColorEx(R.color.colorDEBB7A))
                return indicator
            }
        }
        indicator.navigator = commonNavigator
        ViewPagerHelper.bind(indicator, viewPager)
    }


    private fun getCCQ() {
        buildRequest("/user/give").executeGetRequest()
    }

    //查询赠送状态
    internal fun getBillGiveStatus() {
        buildRequest("/bill/give/status").executeGetRequest()
    }

    //钱包
    private fun getUserFrozen() {
        buildRequest("/bill/info").executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Each branch matches the method and path of a request built in this fragment, so a POST
        // to a GET path would fall through.
        if (request.matchGet("/user/give")) {
            val ccq = response.parseData<GiveHomeBean>()
            // The !! throws if parseData yields null, which happens when parsing fails and
            // GiveHomeBean has no no-argument constructor.
            showData(ccq!!)
        } else if (request.matchGet("/bill/give/status")) {
            val status = response.parseData<Int>()
            // -1, 0 and 1 show a status dialog, 2 goes straight to the edit-account screen, and
            // any other value, null included, does nothing. For Int, the fallback instance cannot
            // be built, so a parse failure ends here silently.
            when (status) {
                -1, 0, 1 -> {
                    // requireActivity throws when the fragment is detached, so it is checked
                    // first; a finishing activity gets no dialog either.
                    if (activity == null) {
                        return
                    }
                    if (requireActivity().isFinishing) {
                        return
                    }
                    val dialog = TaskIsCompleteDialog(requireActivity())
                    // -1 (failed) and 1 (succeeded) give the dialog a callback that opens the
                    // edit-account screen. 0 (still processing) sets no callback.
                    when (status) {
                        -1 -> {
                            dialog.setBgId(R.mipmap.turn_popup_window_failure)
                            dialog.setTitle("赠送失败")
                            dialog.setTips("您的上一笔赠送已经失败!需要再次\n进行赠送吗？")
                            dialog.setCallback {
                                ActivityHelper.openWithdrawalEditAccountActivity(dialog.context)
                            }
                        }
                        0 -> {
                            dialog.setBgId(R.mipmap.turn_popup_window_failure)
                            dialog.setTitle("赠送处理中")
                            dialog.setTips("您当前还有一笔赠送正在处理，如\n果您要再次赠送，请您在处理结束\n后重试!")
                        }
                        1 -> {
                            dialog.setBgId(R.mipmap.turn_popup_window_n)
                            dialog.setTitle("赠送成功")
                            dialog.setTips("您的上一笔赠送已经成功!要马上\n进行下一笔赠送吗？")
                            dialog.setCallback {
                                ActivityHelper.openWithdrawalEditAccountActivity(dialog.context)
                            }
                        }
                    }
                    dialog.show()
                }
                2 -> {
                    ActivityHelper.openWithdrawalEditAccountActivity(context)
                }
            }
        } else if (request.matchGet("/bill/info")) {
            val info = response.parseData<UserCcqBean>()
            // Hidden first, so a null frozen amount leaves the label hidden after a refresh that
            // earlier showed it.
            tvCCQFreeze.setVisibleOrGone(false)
            info!!.getCcqFrozen()?.also {
                tvCCQFreeze.setVisibleOrGone(true)
                tvCCQFreeze.text = "*冻结中：" + it.toDouble().format6()
            }
        } else if (request.matchPost("/sysApiSwitch/getConfig")) {
            val sysConfig = response.parseData<SysGetConfig>()
            sysConfig?.also {
                // Only points mode reacts: a switchState of "0" shows the button, and any other
                // value, null included, hides it.
                if (mType == "淘豆积分") {
                    tvWithdrawal.setVisibleOrGone(it.switchState == "0")
                }
            }
        }
    }

    // Parses the response data; on failure reports to Bugly and falls back to a new instance
    private inline fun <reified T : Any> Response.parseData(): T? {
        return try {
            Gson().fromJson(data, T::class.java)
        } catch (e: Exception) {
            // The reported message carries the response code, msg, the exception text and the raw
            // data, so the failing payload can be seen.
            CrashReport.setUserSceneTag(THZApplication.instance, 201308)
            val message = "数据解析 code:" + code + ",msg:" + msg +
                    ",eMessage:" + e.message + ",data:" + data
            CrashReport.postCatchedException(ResponseParseException(message, e))
            e.printStackTrace()
            // The fallback instance is built through its no-argument constructor, or null when there is none.
            try {
                T::class.java.newInstance()
            } catch (ex: Exception) {
                null
            }
        }
    }


    fun showData(ccq: GiveHomeBean) {
        // Falls back to "0.000000" when the bean, its userCcq or its ccq is null.
        tvPrice.text = ccq.userCcq?.ccq?.toDouble()?.format6() ?: "0.000000"
    }

    private fun getSysConfig() {
        val request = buildRequest("/sysApiSwitch/getConfig")
        // The switchType parameter is sent with the POST; the reply is matched by matchPost on the
        // same path.
        request.addParam("switchType", "1")
        request.executePostRequest()
    }

    /**
     * The synthetic view fields used throughout, such as tvPrice and viewPager, resolve against
     * this layout.
     */
    override fun getContentViewRecsId(): Int {
        return R.layout.note_fragment_parent
    }
}
