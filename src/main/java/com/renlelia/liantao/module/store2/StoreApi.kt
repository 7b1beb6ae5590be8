/*
 * Collects the relative server paths that the store module posts to, as compile-time string
 * constants grouped by feature: earnings and withdrawal, home and category browsing, group-buy and
 * coupon orders, item publishing, store application and assistants. A screen passes one of these
 * paths to its request builder. It later checks the finished request against the same constant to
 * choose the handler for the reply, as LtBillInfoActivity does with store_manage. Paths fall under
 * a few prefixes: /street for the street market, /mall for the mall's own group orders, /lt for
 * the store account and /bill for payout accounts. Several names share one value, so a response
 * check against either name matches both.
 */
package com.renlelia.liantao.module.store2

/**
 * Holds no state; each member is a const val, so callers can use it in when branches and
 * annotations as well as at run time.
 */
object StoreApi {
    //收益结余
    const val store_bill_info: String = "/street/bill/info"
    //提现申请
    const val store_withdraw_apply: String = "/street/withdraw/apply"
    //收益数据
    const val store_manage: String = "/street/bill/data"

    /**
     * 获取自定义banner
     */
    const val street_banner_list = "/street/graphic/info/list"

    /**
     * minner获取自定义详情
     */
    const val street_banner_detail = "/street/graphic/info/detail"

    //获取信息分类
    const val street_category = "/street/home/findClassify"

    /**
     * IM消息通知接口
     */
    const val street_message_list = "/street/notice/message/list"

    /**
     * 热门城市
     */
    const val street_city_list = "/street/hot/city/list"

    //获取分分类下的信息
    const val street_findRecommendListByCategoryId =
            "/street/home/findRecommendListByCategoryId"
    //获取分类下的分类列表
    const val street_findClassifyListByCategoryId =
        "/street/home/findClassifyListByCategoryId"
    /**
     * Same path as store_goods below; both names point at the store's item list.
     */
    const val street_storeItemList = "/street/item/storeItemList"
    //商家商品列表
    const val store_goods = "/street/item/storeItemList"
    //搜索
    const val street_searchItem = "/street/home/searchItem"

    //我的订单
    const val street_user_order_detail = "/street/order/details"

    //生成口令
    const val generate_command = "/street/content/generate"
    // 获取发布商品二维码口令
    const val generate_goods_command = "/street/content/itemGenerate"


    //推荐商家活动支付
    const val street_orderPay = "/street/order/orderpay"
    //拼单支付
    const val street_group_orderPay = "/street/order/group/orderToPay"

    //拼单获取支付参数
    const val street_group_payinfo = "/street/order/group/getPayInfoByItemId"
    //拼单新开团
    const val street_group_order_open = "/street/order/group/createGroup"
    //拼单参团
    const val street_group_order_join = "/street/order/group/joinGroup"
    //拼单获取团信息
    const val street_group_teams = "/street/order/group/getTeams"




    /**
     * Creates a street-market order; unlike the group endpoints above, this path sits directly
     * under /street/order.
     */
    const val street_createOrder = "/street/order/createOrder"

    //订单详情
    const val order_detail = "/street/order/details"
    //取消订单
    const val cancel_order = "/street/order/cancelOrder"
    //系统配置获取绑定账号
    const val street_queryBySysKey = "/street/sys/config/queryBySysKey"

    //获取所有订单列表
    const val all_order = "/street/order/group/shopAllOrderList"
    //获取自己推广的订单信息列表
    const val group_order = "/street/order/group/shopOrderList"

    // 团购券订单列表
    const val group_order_list = "/street/order/group/orderList"
    // 团购订单详情
    const val group_order_detail = "/street/order/group/orderDetail"
    // 团购订单取消
    const val cancel_group_order = "/street/order/group/cancelOrderGroup"
    // 团购券核销校验
    const val check_group_order = "/street/order/group/checkCompleteOrder"
    // 团购券核销
    const val complete_group_order = "/street/order/group/completeOrder"

    // 优惠券订单

    // 优惠券列表
    const val street_orderCouponList = "/street/order/orderCouponList"

    //优惠券通用列表
    const val street_couponList = "/street/order/couponList"
    /**
     * Unlike its neighbours, this path begins with /order before /street.
     */
    const val street_order_ccq = "/order/street/ccq"
    // 优惠券订单列表
    const val verify_order_list = "/street/order/orderList"
    // 优惠券-商家订单查看
    const val verify_order_store_list = "/street/order/shopOrderList"
    // 优惠券订单核销
    const val complete_order: String = "/street/order/completeOrder"
    // 优惠券订单核销校验
    const val check_order: String = "/street/order/checkCompleteOrder"

    //检查商家申请状态
    const val query_store_state: String = "/lt/store/apply/queryState"
    //检查商家申请冻结状态
    const val query_store_freeze_state: String = "/lt/store/apply/queryStoreState"

    //获取商家个人信息
    const val street_findStoreByStoreId = "/street/item/findStoreByStoreId"

    //联淘账户查询
    const val withdraw_bank_card: String = "/bill/getAliPayInfo"
   // 商品详情
    const val street_findItemDetails = "/street/home/findItemDetails"
    // 我的联淘账户
    const val sign_info: String = "/bill/getAliPayInfo"
    // 设置商品上下线
    const val street_setItemUpOrDown = "/street/item/setItemUpOrDown"

    //发布商品/编辑商品
    const val street_updateItemByStoreId: String = "/street/item/updateItemByStoreId"
    /**
     * Delete and add sit beside the update path under the publish/edit comment above; all three
     * act on an item through /street/item.
     */
    const val street_deleteItemById: String = "/street/item/deleteItemById"
    const val street_addItemByStoreId: String = "/street/item/addItemByStoreId"
    //获取我的商品信息
    const val street_storeGoodsDetail: String = "/street/item/findItemById"
    //查询商品拼团销量
    const val street_findSellSumListByStoreId: String = "/street/item/findSellSumListByStoreId"

    //查询我的联淘券
    const val street_findMyCashCouponList: String = "/street/item/findMyCashCouponList"
    //联淘账户申请
    const val sign_edit: String = "/bill/editAliPayInfo"
    /**
     * 查看商品是否在联淘集市的审核状态
     */
    const val street_findAuditByStoreId: String = "/street/item/findAuditByStoreId"
    /**
     * Keyword search over items; searchItem under /street/home is a separate path for the home
     * search.
     */
    const val street_searchItemByKeyWord: String = "/street/item/searchItemByKeyWord"
    /**
     * Group-buy item search under the same /street/item prefix.
     */
    const val street_searchItemGroup: String = "/street/item/searchItemGroup"

    /**
     * Mall counterparts of street_group_teams, street_group_order_open and
     * street_group_order_join: they keep the same action names but sit under /mall/order/group
     * instead of /street/order/group.
     */
    const val self_group_teams = "/mall/order/group/getTeams"
    const val self_group_order_open = "/mall/order/group/createGroup"
    const val self_group_order_join = "/mall/order/group/joinGroup"
    // 我的商城拼团订单详情
    const val self_group_order_detail = "/mall/order/group/orderDetail"

    // 拼团佣金列表
    const val self_group_earn = "/mall/order/group/commissionList"
    /**
     * Mall versions of street_group_orderPay, cancel_group_order and street_group_payinfo; each
     * keeps the street action name and swaps the /street prefix for /mall.
     */
    const val self_group_orderPay = "/mall/order/group/orderToPay"
    const val self_group_cancel_order = "/mall/order/group/cancelOrderGroup"
    const val self_group_payinfo = "/mall/order/group/getPayInfoByItemId"
    // 生成邀请口令
    const val self_group_generate_command = "/mall/content/generate"
    //查询我的收益
    const val reward_list = "/bill/getRewardRecord"
    /**
     * 新版收益
     */
    // 收益流水列表
    const val store_bill_list = "/street/bill/list"
    // 收益提现列表
    const val store_withdraw_list = "/street/withdraw/list"


    // 查询商家众筹详情
    const val aide_recommend_info: String = "/street/recommend/info"
    // 申请商家众筹
    const val aide_open_recommend: String = "/street/recommend/openRecommend"
    // 众筹升规格
    const val aide_recommend_set = "/street/recommend/recommendSetItem"
    // 查询我的上架商品信息
    const val aide_putaway_info = "/street/recommend/groundInfo"
    // 申请上架
    const val aide_open_putaway = "/street/recommend/openGround"
    // 联淘商家信息介绍
    const val store_introduce = "/lt/store/getStoreDetail"
    // 添加联淘商家信息介绍
    const val add_store_introduce = "/lt/store/addStoreDetail"
    // 编辑联淘商家信息介绍
    const val edit_store_introduce = "/lt/store/updateStoreDetail"
    // 查询商家分类接口
    const val store_home_category = "/lt/store/category/selection"
    // 查询助理
    const val aide_assistant = "/lt/store/staffList"
    // 添加助理
    const val aide_add_assistant = "/lt/store/addStaff"
    // 修改助理状态
    const val aide_update_assistant_state = "/lt/store/updateStaffState"
    // 获取地址信息
    const val mall_area = "/mall/shippingAddress/getArea"
}
