/*
 * Shows a list of task tickets loaded from "/task/ticket/stores" and lets the user redeem one
 * through a password-confirmed POST to "/task/conversions". Tapping a row's tvDo view stores that
 * row in currentItem and then fetches "/stock/ltStockConfig". The config entry whose ticketId
 * matches currentItem decides the next step: the user is either offered payment with equity-cycle
 * points (equityCycle) or sent straight to the ordinary exchange dialog. All three responses
 * arrive in onResponseSuccess, which branches on request method and path. The ViewModel is scoped
 * to the activity, so a successful redemption can notify other screens of the same activity.
 */
package com.renlelia.liantao.module.task.taskticket

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.home.LtStockConfigBean
import com.renlelia.liantao.business.model.task.SysTaskTicketBean
import com.renlelia.liantao.business.model.task.SysTaskTicketNewBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.autoCleared
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.exchange.dialog.TradPasswordDialog
import com.renlelia.liantao.module.home.dialog.LTSharesDialog
import com.renlelia.liantao.module.task.TaskResultDialog
import com.renlelia.liantao.module.task.adapter.TaskTicketShopAdapter
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.md5
import com.quanetra.common.network.THZRequest
import me.jessyan.autosize.internal.CancelAdapt

/**
 * 任务商城，列表布局由 LayoutId 参数指定
 */
class TaskTicketShopFragment : THZBaseFragment(), CancelAdapt {


    /**
     * Holds the entry from the latest stock-config response whose ticketId equals currentItem's
     * id. It is reset to null before each match, so an entry from an earlier tap never carries
     * over.
     */
    private var currentLtStockConfigBean: LtStockConfigBean? = null

    /**
     * The JVM name moves the generated setter aside so it does not clash with the explicit
     * setEquityCycle below, which has the same JVM signature.
     */
    @set:JvmName("setEquityCycle0")
    var equityCycle: String? = null
    fun setEquityCycle(v: String?) { equityCycle = v }

    override fun getContentViewRecsId(): Int =
        R.layout.task_ticket_fragment

    /**
     * Assigned only in initRecyclerView, and only when arguments exist. It is read again when the
     * store list response arrives.
     */
    private var mAdapter by autoCleared<TaskTicketShopAdapter>()

    private lateinit var mViewModel: TaskTicketViewModel
    /**
     * Holds the row the user last tapped. It must be set before requestLtStockConfig, because the
     * stock-config branch and both exchange dialogs read it.
     */
    private var currentItem: SysTaskTicketBean? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taking the ViewModel from the activity shares one instance with the activity's other
        // fragments. If no activity is attached, mViewModel stays uninitialized.
        this.activity?.let {
            mViewModel = ViewModelProviders.of(it).get(TaskTicketViewModel::class.java)
        }

        // Pull-to-refresh reloads the store list; onResponseSuccess turns the spinner off again.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            loadData()
        }
        val recyclerView = this.view!!.findViewById<RecyclerView>(R.id.recyclerView)

        initRecyclerView(recyclerView)
        loadData()
    }


    private fun initRecyclerView(recyclerView: RecyclerView) {
        arguments?.let {
            // The row layout comes from the "LayoutId" argument written by newInstance.
            mAdapter = TaskTicketShopAdapter(it.getInt("LayoutId"))
            recyclerView.initLayoutManager()
            mAdapter.setOnItemClickListener { adapter, view, position -> }
            mAdapter.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.tvDo) {
                    val item = adapter.getItem(position) as SysTaskTicketBean

                    // Rows with grade 1 ignore the tap silently, with no message and no request.
                    val grade = item.grade
                    val gradeInt = grade.toInt()
                    if (gradeInt == 1) {
                        return@setOnItemChildClickListener
                    }
                    val userCount = item?.userCount
                    // Both counts are parsed as doubles, and null or unparseable text becomes 0.0.
                    // For example, userCount "3" with maxCount "3" shows the toast. A missing
                    // maxCount gives max 0.0, so any count blocks the exchange.
                    val count = userCount?.toDoubleOrNull() ?: 0.0
                    val maxCount = item?.maxCount
                    val max = maxCount?.toDoubleOrNull() ?: 0.0
                    if (count >= max) {
                        ToastUtils.showShort("已经是最大数量")
                        return@setOnItemChildClickListener
                    }

                    //先加载数据 查看是否足够兑换
                    currentItem = item
                    // The flow continues in the "/stock/ltStockConfig" branch of
                    // onResponseSuccess.
                    requestLtStockConfig()

                }
            }
            recyclerView.adapter = mAdapter
        }
    }


    private fun loadData() {
        val params = buildRequest("/task/ticket/stores")
        params.executeGetRequest()
    }

    /**
     * The password is sent as its MD5 hash. isEquityCycle is "1" when the user pays with
     * equity-cycle points and "0" otherwise.
     */
    fun excharge(taskTicketId: String, password: String, isEquityCycle: String) {
        val params = buildRequest("/task/conversions")
        params.addParam("task_ticket_id", taskTicketId)
        params.addParam("password", password.md5())
        params.addParam("isEquityCycle", isEquityCycle)
        params.executePostRequest()
    }


    /**
     * Each branch is chosen by matching both the HTTP method and the path of the finished request.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/task/ticket/stores")) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false

            // On a parse failure, the error is reported to Bugly under a scene tag and a fresh
            // bean is used instead. The rest of the handler then runs on that empty object.
            val bean = try {
                Gson().fromJson(response.data, SysTaskTicketNewBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                SysTaskTicketNewBean::class.java.newInstance()
            }

            if (bean != null) {
                // When isExchange is present, the list is shown first. A value of 0 then switches
                // back to the llTasking panel; 1 and 2 show a success or failure dialog and go on
                // to update the list. A null value leaves both views as they were.
                if (bean?.isExchange != null) {
                    view!!.findViewById<LinearLayout>(R.id.llTasking).run {
                        visibility = View.GONE
                    }
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).run {
                        visibility = View.VISIBLE
                    }

                    val isExchange = bean.isExchange
                    when {
                        isExchange == null -> {
                        }
                        isExchange == 0 -> {
                            view!!.findViewById<LinearLayout>(R.id.llTasking).run {
                                visibility = View.VISIBLE
                            }
                            view!!.findViewById<RecyclerView>(R.id.recyclerView).run {
                                visibility = View.INVISIBLE
                            }
                            // Returning here skips the list update, so the adapter keeps its old
                            // rows behind the hidden list.
                            return
                        }
                        isExchange == 1 -> {
                            TaskResultDialog(requireActivity()).run {
                                setResultIcon(R.drawable.mine_wallet_icon_successful)
                                setResultContent("兑换成功")
                                setResultTips("快去完成基础任务赚取\n更多淘豆积分吧！")
                                show()
                            }
                        }
                        isExchange == 2 -> {
                            TaskResultDialog(requireActivity()).run {
                                setResultIcon(R.mipmap.task__icon_exchange_failure)
                                setResultContent("兑换失败")
                                setResultTips("您的兑换没有成功 重新试试吧!")
                                show()
                            }
                        }
                    }

                }


                // Only a non-null list replaces the adapter data. The empty view is attached once
                // and reused on later loads.
                if (bean.list != null) {
                    val list: List<SysTaskTicketBean> = bean.list ?: listOf<SysTaskTicketBean>()
                    mAdapter.setNewData(list)

                    if (mAdapter?.emptyView == null) {
                        mAdapter?.setEmptyView(R.layout.view_data_empty, view!!.findViewById<RecyclerView>(R.id.recyclerView))
                    }
                }
            }
        } else if (request.matchPost("/task/conversions")) {//任务券兑换成功了
            // After a successful redemption, the list is reloaded, the shared ViewModel is told
            // that ticket status changed, and the host activity, cast to TaskTicketActivity, is
            // asked to reload.
            loadData()//刷新任务列表
            mViewModel.mTaskTicketStatus.postValue("更新") //发送消息 通知任务券状态更新
            (activity as TaskTicketActivity).request()
        } else if (request.matchGet("/stock/ltStockConfig")) {

            // A parse failure yields an empty list. No entry then matches, and the user gets the
            // ordinary exchange dialog.
            val list: List<LtStockConfigBean>  = try {
                Gson().fromJson<List<LtStockConfigBean>>(response.data,
                        ParameterizedTypeImpl(LtStockConfigBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                listOf<LtStockConfigBean>()
            }
            currentLtStockConfigBean = null
            // If several entries share the ticket id, the last one wins.
            list.forEach {
                if (it.ticketId == currentItem?.id) {
                    currentLtStockConfigBean = it
                }
            }

            // equityCycle and the row's conversion are both parsed as doubles, with 0.0 as the
            // fallback. For example, equityCycle "50" against conversion "30" offers equity
            // payment, while "20" against "30" goes to the ordinary dialog. With no equityCycle,
            // equity payment is offered only when conversion is also 0 or unparseable.
            if (currentLtStockConfigBean != null) {
                //满足 判断可兑换条件 弹窗提示 使用
               if (equityCycle?.toDoubleOrNull() ?: 0.0 >= currentItem?.conversion?.toDoubleOrNull() ?: 0.0) {
                   // Confirming asks for the trade password and redeems with "1". Declining falls
                   // back to the ordinary exchange dialog with "0". The message shows equityCycle
                   // through format6 and the matched entry's awardValue.
                   LTSharesDialog(requireContext(), "您可使用" + (equityCycle?.toDouble()?.format6()) + "权益周期内积分进行本次兑换，兑换成功后除任务券外，还能额外获得" + (currentLtStockConfigBean?.awardValue) + "链淘宝，请问要使用吗？",
                           {
                               // The first lambda opens the screen for changing the password; the
                               // second receives the entered password and sends the exchange.
                               TradPasswordDialog(requireActivity(), "", {
                                   ActivityHelper.openModifyManagerPassword(requireActivity())
                               }, { password: String ->
                                   excharge(currentItem?.id.toString(), password, "1")
                               })
                           },
                           {
                               showTaskTicketExchangeDialog("0")
                           }
                   ).show()

                } else {
                    showTaskTicketExchangeDialog("0")
                }

            } else {
                showTaskTicketExchangeDialog("0")
            }
        }

    }


    /**
     * The flag passed in is forwarded unchanged to excharge. The ticket id comes from the bean
     * handed to the callback, not from currentItem, and this dialog is dismissed before the
     * password dialog opens.
     */
    private fun showTaskTicketExchangeDialog(iseqycycle:String) {
        var dilaog = TaskTickeExchangeDilaog(requireActivity())
        dilaog.setData(currentItem)
        dilaog.setCallBack { bean: SysTaskTicketBean? ->
            dilaog.dismiss()
            TradPasswordDialog(requireActivity(), "", {
                ActivityHelper.openModifyManagerPassword(requireActivity())
            }, { password: String ->
                excharge(bean?.id.toString(), password, iseqycycle)
            })
        }
        dilaog.show()
    }


    private fun submit() {
        val params = buildRequest("/user/verify/info")
        params.executeGetRequest()
    }

    /**
     * The result is handled in onResponseSuccess, which matches it against currentItem.
     */
    private fun requestLtStockConfig() {
        val params = buildRequest("/stock/ltStockConfig")
        params.executeGetRequest()
    }

    companion object {

        /**
         * Stores the layout id under "LayoutId", the key initRecyclerView reads to build the
         * adapter.
         */
        fun newInstance(layoutid: Int): TaskTicketShopFragment {

            val fragment = TaskTicketShopFragment()
            val bundle = Bundle()
            bundle.putInt("LayoutId", layoutid)
            fragment.arguments = bundle
            return fragment
        }
    }
}
