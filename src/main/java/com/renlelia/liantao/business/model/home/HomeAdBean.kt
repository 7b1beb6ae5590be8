package com.renlelia.liantao.business.model.home

/**
 * Not a data class, so two instances with equal fields are still unequal. adCode is a String, so
 * match the codes below as text such as "7", not as numbers.
 */
class HomeAdBean {
    /**
     * adId : 60
     * homeType : 1
     * pid : 0
     * adName : 5.3潮流来袭
     * clickCount : 0
     * enabled : 1
     * orderby : 1
     * target : 0
     * adCode : 7
     * openType : 2
     *
     * adCode = 1---->资讯栏目下面的Banner
     * adCode = 2---->首页广告动作小脚本（1:33）正下方的横向广告，轮播，
     * adCode = 3---->首页短视频(2:49)下方果冻儿翻牌抽奖上方的横向广告，轮播
     * adCode = 4---->首页果冻儿翻牌抽奖(4:24)下方跑马灯下方的横向广告，轮播
     * adCode = 5---->联淘拼团(4:57)下方，如何参团下方的单独一个广告位,不轮播
     * adCode = 6---->首页驾到大赛右侧广告位置	要轮播
     * adCode = 7----> 首页-轮播详情数据
     * adCode = 8----> 资讯栏目——公告
     * adCode = 9----> 弹框
     * adCode = 10----> 联淘活动
     * adCode = 11----> 分享
     * openType 0---->外链
     * openType 1---->打开app里面的h5界面
     * openType 2---->商品详情
     */
    var adCode: String? = null
    var adId  = 0
    var homeType  = 0
    var pid: String? = null
    var adName: String? = null
    var adLink: String? = null

    var clickCount  = 0
    var enabled  = 0
    var orderby  = 0
    var target  = 0
    var openType  = 0
    var isRequest  = false

    var startColour: String? = null
    var endColour: String? = null

    /**
     * Defaults to null and may be reassigned, so check it before invoking.
     */
    @set:JvmName("setHomeActivityCallBack0")
    var homeActivityCallBack: ((startColour: String?, endColour: String?, adLink: String?) -> Unit)? =
        null
    fun setHomeActivityCallBack(v: ((String?, String?, String?) -> Unit)?) { homeActivityCallBack = v }
}
