/*
 * Collects the server's response codes and the relative request paths as constants in one
 * interface. Every field is implicitly public static final, so code reads them as
 * WebAPI.user_login or by implementing the interface. The int codes come first, then the paths,
 * mostly grouped by their first segment: user, home, goods, message, store, bill, order, team,
 * task, city partner, mall and others. The paths name no host, and only trail_add carries a query
 * string.
 */
package com.renlelia.liantao.business.config;

public interface WebAPI {

    //错误码
    int SUCCESSFUL_CODE = 1;
    /**
     * These ints are compile-time constants, so the compiler copies their values into calling
     * classes; changing one here means recompiling those callers. Each one can also serve as a
     * switch case label.
     */
    int ERROR_NOT_LOGIN = 1004;
    int ERROR_TOKEN_FIELD = 1003;
    int ERROR_TOKEN_999 = 999;//其它设备重复登陆
    int ERROR_TOKEN_997 = 997;//被盗号
    int ERROR_TOKEN_996 = 996;//该账号由于异常行为被关闭
    /**
     * This is a separate value from ERROR_TOKEN_999, whose comment also concerns another device,
     * so code has to test each value on its own.
     */
    int ERROR_OTHER_DEVICE_LOGIN = 1028;
    /**
     * From here to ERROR_5001, every constant except ERROR_888 is named only by its value, and
     * this interface states no meaning for them; read the handling code before reusing one.
     */
    int ERROR_20041 = 20041;
    int ERROR_20020 = 20020;
    int ERROR_888=888;      //绑定设备被封杀特殊情况
    int ERROR_1020=1020;
    int ERROR_697 = 697;
    int ERROR_5001 = 5001;
    /**
     * No two codes in this block share a value, so any switch that uses them as case labels
     * compiles; a duplicate value would break such a switch.
     */
    int CODE_1077 = 1077;       //未绑定支付宝信息
    int CODE_1078 = 1078;       //未绑定微信信息
    int CODE_1074 = 1074;       //绑定失败


    // 注册登录 用户信息接口
    String user_login = "/user/login";                  // 用户登陆
    String user_logout = "/user/logout";                // 用户退出
    String user_register = "/user/register";            // 用户注册
    String user_wxlogin = "/user/wxlogin";              // 微信登录

    String user_phone_check = "/user/phone/check";      // 用户登陆检测
    String user_smscode = "/user/smscode";              // 短信验证码
    /**
     * Nested under /user/auth/artificial, deeper than the two- and three-segment user paths around
     * it.
     */
    String user_create_artificial = "/user/auth/artificial/createArtificial";       //用户认证机审
    String user_authentication = "/user/authentication";//短信实名认证
    String user_verify_code = "/user/verify/code";      // 获取验证码
    String user_verify_info = "/user/verify/info";      // 忘记密码
    /**
     * Carries the same trailing comment as user_verify_info, but the paths differ,
     * /user/verify/info and /user/forget, so the two reach separate endpoints.
     */
    String user_forget = "/user/forget";                // 忘记密码
    String user_info = "/user/info";                    // 用户信息
    String user_commission = "/user/commission";        // 用户收入
    String user_grade = "/user/grade";                  // 用户等级
    String user_list = "/user/list";                    // 用户我的下线
    String user_ccq = "/user/ccq";                      // 用户畅淘券
    String user_give = "/user/give";                    // 用户赠送
    /**
     * Despite its name, this path is /bill/info, the same string as bill_info further down, so
     * both constants reach one endpoint.
     */
    String user_frozen = "/bill/info";               // 畅先币列表
    String user_withdraw = "/user/withdraw";            // 用户提现
    String user_withdraw_home = "/user/withdraw/home";  // 用户提现记录

    String user_bmobile = "/user/bmobile";              // 绑定手机号

    String user_alipay_info = "/user/alipay/info";      // 获取用户的支付宝、微信信息

    String user_update_password = "/user/update/password";  // 修改用户密码
    String user_binvite = "/user/binvite";                  // 绑定邀请码


    String home_channel = "/home/channel";                  // 首页类目请求
    String home_unify = "/home/unify";                      // 首页无限极请求
    String home_category = "/home/category";                // 类目请求
    String home_user_ad = "/home/user/ad";                // 启动页
    String home_homeCategory = "/home/googds/category"; // 新版首页类目
    String home_pingduoduo = "/home/pingduoduo"; // 首页拼多多特卖
    String home_jd = "/home/jd"; // 首页京东特卖
    String home_newyear_list = "/home/newyear/list"; // 年货节tab列表
    String home_newyear_item_list = "/home/newyear/item/list"; // 年货节商品列表
    String home_particular_tb_pdd = "/home/particular/tb_pdd"; // 特别推荐 淘宝/拼多多

    /**
     * These three activity paths start with /api, a prefix that no other path here uses.
     */
    String HOME_ACTIVITY = "/api/activity/detail";              // 活动详情
    String HOME_ACTIVITY_LINK = "/api/activity/link/getActivityLink";  // 活动链接
    String HOME_ACTIVITY_TKL = "/api/activity/link/activityTkl";       // 活动淘口令

    /**
     * Listed among the home requests, but the path lives under /street rather than /home.
     */
    String city_list = "/street/hot/city/queryAllCityList"; // 首页热门城市


    String goods_hot = "/goods/hot";                        // 首页推荐
    String goods_info = "/goods/info";                      // 商品仓库
    /**
     * goods_seckill_list uses /goods. Its _mall variant, the order list and the receipt
     * confirmation below use /mallActivity instead, the same prefix as mall_createOrder and
     * mall_orderDetails near the end.
     */
    String goods_seckill_list = "/goods/seckill/list";         // 夺宝
    String goods_seckill_list_mall = "/mallActivity/findActList";         // 夺宝
    String goods_seckill_detail_mall = "/mallActivity/findActDetails";         // 夺宝详情
    String good_seckill_order_list = "/mallActivity/orderList";          // 夺宝记录
    String good_seckill_confirmReceipt = "/mallActivity/confirmReceipt";  // 确认收货
    String goods_seckill_time = "/goods/seckill/time";         // 抢购修正时间
    String goods_associate = "/goods/associate";         // 搜索联想词
    String goods_search = "/goods/search";                  // 搜索商品
    String goods_free_postage = "/goods/free/postage";      // 搜索免邮包邮商品
    String goods_recommend = "/goods/recommend";         // 图文详情 商品推荐
    String goods_detail = "/goods/detail";       //商品列表详情
    /**
     * Shares its trailing comment with goods_associate, but the path is /goods/cid, not
     * /goods/associate, so the two are different endpoints.
     */
    String goods_cid = "/goods/cid";                        // 搜索联想词
    String goods_contribution = "/goods/contribution";      // 商品贡献
    String goods_itemguesslike = "/goods/itemguesslike";    // 猜你喜欢

    /**
     * In both this path and goods_11_yufu, 11 is a literal path segment, not a placeholder.
     */
    String goods_11_hongbao = "/goods/11/hongbao";          // 11.11红包类目
    String goods_11_yufu = "/goods/11/yufu";                // 11.11预付类目
    String goods_nianhuo_tmall = "/goods/nianhuo/tmall";                // 天猫年货节
    String goods_taobao_ele = "/goods/taobao/ele";      //淘宝饿了么
    /**
     * The name lacks the goods_ prefix of its neighbours, but the path still starts with /goods.
     */
    String taobao_feizhu = "/goods/taobao/feizhu";    // 淘宝飞猪

    String goods_item_copy_privilege = "/goods/item/copy/privilege";    // 商品复制优惠

    String goods_item_privilege = "/goods/item/privilege";  // 全网商品查询接口
    /**
     * Shares the /goods/item prefix with goods_item_privilege and goods_item_copy_privilege.
     */
    String goods_item_tpwd_create = "/goods/item/tpwd/create";
    String goods_publisherInfo_save = "/goods/publisherInfo/save";         // 大淘客 提交备案
    String goods_similarityGoods = "/goods/similarityGoods";         // 图搜

    String goods_taobaoKeywords = "/goods/taobaoKeywords";         // 访问关键词接口

    String message_list = "/message/list";                  // 消息列表
    String message_type_list = "/message/type/list";        // 消息类型列表
    String message_user_list = "/message/user/list";        // 己方消息列表

    String message_on_off_info = "/message/on_off/info";    // 获取app消息开关信息
    String message_message_on_off = "/message/message/on_off";  // APP消息通知界面---以型号为key存入数据库的数据

    /**
     * The store paths start with /lt, a prefix that no other group here uses.
     */
    String qualify_list_url = "/lt/store/apply/qualify/list";  // APP学员达人添加示例截图
    String store_category = "/lt/store/category/selection";  // 店铺类目选择
    String store_apply_insert = "/lt/store/apply/insert";         // 店铺类目申请接口
    String store_queryAllByLimit = "/lt/store/apply/queryAllByLimit";   // 申请店铺列表
    String store_apply_detail = "/lt/store/apply/detail";  // 店铺信息详情
    /**
     * Holds the identical string /lt/store/category/selection as store_category, so either
     * constant reaches the same endpoint.
     */
    String store_home_category = "/lt/store/category/selection";  // 新版首页k分类
    /**
     * Despite the store_ prefix, this path is under /home/ad.
     */
    String store_home_shophomead = "/home/ad/shophomead";  // 首页类目轮播
    String store_storewithdistance = "/lt/store/storewithdistance";  // 店铺信息查询包含经纬度
    String store_searchstore = "/lt/store/searchstore";         // 店铺搜索包含经纬度

    String store_check_apply = "/lt/store/apply/check/apply";         // 决定能否申请认证
    /**
     * Placed among the store paths, but it lives under /peculiar, like the thzpeculiar_list and
     * peculiar_ constants further down.
     */
    String thzpeculiar_gladimage = "/peculiar/gladimage";               // 特色达人公开展示的专属二维码
    /**
     * Uses the /sysApiSwitch prefix, which is separate from common_config and common_get_config
     * below, even though those also return configuration.
     */
    String sys_get_config = "/sysApiSwitch/getConfig";                      // 获取系统接口config
    String bill_info = "/bill/info";             // 畅购币明细
    String bill_wallet = "/bill/wallet";                    // 电子钱包
    String bill_commission = "/bill/commission";            // 订单返利账目
    String bill_ccq_record = "/bill/ccq/record";            // 畅先币记录
    String bill_commission_record = "/bill/commission/record";  // 佣金记录
    String bill_withdraw_record = "/bill/withdraw/record";  // 提现记录
    String bill_donation_detail = "/bill/donation/detail";  // 赠送详情

    String bill_give = "/bill/give";                        // 转赠  畅购币
    String bill_give_status = "/bill/give/status";           // 转赠 畅购币状态
    /**
     * The name mentions a bank card, while the path edits Alipay information under /bill.
     */
    String bind_bank_card = "/bill/editAliPayInfo";             // 银行卡类目

    /**
     * The path is /user/disarmDevice, a single camel-case segment unlike the slash-separated user
     * paths above.
     */
    String unbind_service = "/user/disarmDevice";              // 解绑服务

    String trail_list = "/trail/list";                      // 足迹
    /**
     * Holds two %s placeholders for String.format, filled in order with the item id and then the
     * item type. For example, format(trail_add, "123", "1") gives
     * /trail/add?itemId=123&itemType=1. Used without formatting, the %s markers stay literally in
     * the URL.
     */
    String trail_add = "/trail/add?itemId=%s&itemType=%s"; // 足迹
    String trail_delete = "/trail/delete";                  // 删除足迹

    String _user_update_nickname = "/user/update/nickname"; // 用户修改个人信息
    String is_contain_card_id = "/user/isContainCardId"; // 通过用户id

    String user_update_portrait = "/user/update/portrait"; // 用户修改头像
    String user_update_admin_password = "/user/update/admin/password"; //用户设置二级密码

    String user_login_note = "/user/login/note";            // 新人推广极差图

    String order_forget = "/order/forget";                  // 忘记绑定
    String order_new = "/order/new";                        // 订单绑定
    String order_list = "/order/list";                      // 订单列表
    String order_income_ccq_info = "/order/income/ccq/info";  // 畅先币收益
    String order_income_order_info = "/order/income/order/info";  // 订单收益
    String order_income_order_plus = "/order/income/order/plus";  // 下单奖励
    String order_delete = "order/delete";  // 删除订单
    String order_privilege = "/order/privilege";            // 申请提权
    String order_detail = "/order/detail";                 // 订单详情
    String order_close_detail = "/order/close/detail";      // 订单失效详情页面
    String order_user_authentica = "/order/user/authentica";   // 认证是否是新用户

    /**
     * This path and the next two carry a /v1 version prefix that no other path uses.
     */
    String ctrio_list = "/v1/meituan/xiecheng/ctrip/list"; // 约单

    String meituan = "/v1/meituan/xiecheng/homeinfo";
    String meituan3 = "/v1/meituan/xiecheng/special/url";
    /**
     * The fans paths share the /fans prefix; fans_no_directly and fans_directly differ only by the
     * /no segment.
     */
    String fans_home = "/fans/home";                        // 推广站首页
    String fans_directly = "/fans/directly";                // 推广站直推
    String fans_potential_list = "/fans/potential/list";    // 推广站潜推
    String fans_search = "/fans/search";                    // 推广站搜索
    String fans_no_directly = "/fans/no/directly";          // 前推
    String fans_user_order_info = "/fans/user/order/info";  // 粉丝订单信息

    String get_country_code = "/common/getCountryCode";     // 获取国际区号接口

    /**
     * The equity card paths use the camel-case segment equityCard, and equityCard_pay ends in
     * orderToPay rather than pay.
     */
    String equityCard_shop = "/equityCard/shop";            // 权益卡商店
    String equityCard_grade = "/equityCard/grade";          // 权益卡等级
    String equityCard_give = "/equityCard/give";            // 权益卡转赠
    String equityCard_details = "/equityCard/details";      // 权益卡详情
    String equityCard_pay = "/equityCard/orderToPay";        // 权益卡orderToPay
    String equityCard_record = "/equityCard/record";            // 权益卡赠送记录
    String equityCard_use = "/equityCard/use";               // 权益卡使用
    String equityCard_exchange="/equityCard/exchange";

    String team_home = "/team/home";                        // 团队首页
    String team_member = "/team/member";                    // 团队成员
    String team_member_detail_info = "/team/memberDetailInfo"; // 团队成员详情信息
    String team_share = "/team/share";                      // 团队分享页面
    String team_share_list = "/team/share/list";          // 团队分享列表
    String team_explain = "/team/explain";                  // 团队说明
    /**
     * The team invite code lives under /team, while user_team_qr_code below sits under /user.
     */
    String team_invite_code = "/team/inviteCode";                  // 用户团队邀请码


    String user_team_qr_code = "/user/team/qr/code";                  // 用户品牌或者星级码

    String user_inviterInfo = "/user/inviterInfo";          // 用户邀请人信息
    /**
     * The path /user/userInfo differs from user_info's /user/info, so the two are separate
     * endpoints.
     */
    String user_userInfo = "/user/userInfo";                  // 用户自己信息,判断 用户是否升级

    String invite_home = "/invite/home";                  // 邀请首页

    /**
     * Several task paths end in a plural segment that the constant name drops: task_home is
     * /task/homes, task_conversion is /task/conversions and task_ticket_store is
     * /task/ticket/stores.
     */
    String task_home = "/task/homes";                      // 任务中心
    String task_hot = "/task/hot";                          // 热点任务
    String task_contribution_list = "/task/contribution/list"; // 网友贡献列表
    String task_perform = "/task/perform";                  // 参与任务
    String task_perform_video = "/task/perform/video";                  // 参与任务视频激活
    String task_share = "/task/share";                      // 任务分享
    String task_share_record = "/task/share/record";                // 分享今日上新记录
    String task_conversion = "/task/conversions";                      // app后台提交转化数据统计
    String task_ticket = "/task/ticket"; // 立即领取优惠标签
    String task_ticket_home = "/task/ticket/home"; // 优惠现金首页
    String task_ticket_list = "/task/ticket/list"; // 优惠现金商品
    String task_ticket_store = "/task/ticket/stores"; // 优惠现金店铺
    String task_is_complete = "/task/taskIsComplete"; // 是否完成
    String task_liveness_home = "/task/liveness/home"; // 活跃度首页
    String task_liveness = "/task/liveness"; // 活跃度
    String task_has_view_goods = "/task/has/view/goods"; // 添加好物

    /**
     * Stored under /task/video/list although the constant has no task_ prefix; find_video_list
     * below uses /find/video/list instead.
     */
    String video_list = "/task/video/list"; // 我的视频列表

    String redpacket_list = "/redpacket/list";              // 首页微信红包
    String redpacket_save = "/redpacket/save";              // 微信红包保存

    String help_issue = "/help/issue";                      // 常见问题
    String help_useridea_save = "/help/useridea/save";      // 我为平台献策标题
    String help_renlelia_info = "/help/renlelia/info";  // 用户列表获取指定用户信息

    String common_app_message = "/common/app/message";      // 意见反馈图片

    /**
     * Sits under /user/repair, a prefix it shares with check_real_name_status below, not with
     * user_verify_info's /user/verify.
     */
    String user_verify_info_plus = "/user/repair/authentication";          // 用户实名认证
    String user_verify_token = "/user/verify/token";

     String user_flash_verify="/user/flash/verify";//银联鉴权

    String check_real_name_status = "/user/repair/checkRealNameStatus"; // 认证情况认证的详细情况

    String user_bindling_alipay = "/user/bindling/alipay";// 绑定支付宝到个人

    /**
     * Has no trailing comment. Its path /common/config differs from common_get_config's
     * /common/getConfig, so they are two endpoints.
     */
    String common_config = "/common/config";
    String common_get_config = "/common/getConfig";         // 请求获取config
    String common_device_token = "/common/device/token"; // 设置token


    String favorite_list = "/favorite/list";    // 商品收藏列表
    String favorite_add = "/favorite/add";    // 添加商品收藏
    String favorite_remove = "/favorite/remove";    // 删除商品收藏
    String favorite_is_contains = "/favorite/is/contains";    // 是否已收藏


    /**
     * thzpeculiar_list, thzpeculiar_peculiartype_list and peculiar_save, update and delete all
     * share /peculiar despite their mixed name prefixes.
     */
    String thzpeculiar_list = "/peculiar/list";          //达人特色
    String thzpeculiar_peculiartype_list = "/peculiar/peculiartype/list";
    String peculiar_save = "/peculiar/save";
    String peculiar_update = "/peculiar/update";
    String peculiar_delete = "/peculiar/delete";
    /**
     * The path has six segments after the root, more than any other path here.
     */
    String area_select = "/sys/area/select/by/first/word";

    String user_binding_wechat = "/user/binding/wechat";//绑定微信
    String update_is_auth_to_unrealname = "/user/updateIsAuthToUnRealName";//是否用户默认的名字


    String user_ltc_privilege = "/user/ltc/privilege";//是否领取过接券
    /**
     * Named for orders, but the path extends user_ltc_privilege with /receive under /user, which
     * keeps it apart from order_privilege at /order/privilege.
     */
    String order_privilege_receive = "/user/ltc/privilege/receive";//领取接券

    /**
     * The only path here with a single segment after the root.
     */
    String uploadFile = "/uploadFile";//上传文件


    String jd_goods_query = "/jd/goods/query";//话费直充搜索
    /**
     * The name drops the s of its siblings, but the path is /jd/goods/list under the same
     * /jd/goods prefix.
     */
    String jd_good_list = "/jd/goods/list";//话费直充列表
    String jd_goods_byunionid = "/jd/goods/byunionid";//话费直充可用商品列表
    String jd_goods_shop_type_list = "/jd/goods/shop/type/list";//话费直充可用商品皮肤列表


    String app_info = "/app/info";

    /**
     * The city partner paths all start with /city/partner. The number_home, getCityPartnerCount,
     * setUserSign and getUserIsSign entries come after the shipping address block but belong to
     * the same prefix.
     */
    String city_partner_info = "/city/partner/info"; // 城市合伙人信息
    String city_partner_cityPartnerInfo = "/city/partner/cityPartnerInfo"; //查询城市合伙人等级信息
    String city_partner_cityPartnerList = "/city/partner/cityPartnerList"; //查询合伙人所有级别
    String city_partner_cityPartnerDetailList = "/city/partner/cityPartnerDetailList"; //查询合伙人等级详情
    String city_partner_today_list = "/city/partner/today/list";              // 今日管理费 今日合伙人代理费
    String city_partner_month_list = "/city/partner/month/list";              // 近30天合伙人代理费
    String city_partner_dividend_list = "/city/partner/dividend/list";        // 股权分红
    String city_partner_generalized_list = "/city/partner/generalized/list";  // 历史推广列表

    /**
     * /mall/order/pay is a different prefix from the /mallActivity paths used by mall_createOrder
     * and mall_orderDetails below.
     */
    String mall_orderpay = "/mall/order/pay/orderpay";          //微信商城下单并支付接口

    String shippingAddress_list = "/mall/shippingAddress/list";
    String shippingAddress_update = "/mall/shippingAddress/update";
    /**
     * The add constant maps to /insert, while the other shipping address operations keep matching
     * names such as update and remove.
     */
    String shippingAddress_add = "/mall/shippingAddress/insert";
    String shippingAddress_remove = "/mall/shippingAddress/remove";
    String city_partner_number_home = "/city/partner/number/home";// 城市合伙人 个人主页
    String city_partner_getCityPartnerCount = "/city/partner/getCityPartnerCount";// 城市合伙人 各种数量 个人主页
    String city_partner_setUserSign = "/city/partner/setUserSign";// 城市合伙人  设置用户合伙人签名
    String city_partner_getUserIsSign = "/city/partner/getUserIsSign";// 城市合伙人  个人主页  这是设置一次之后  以后都显示
    // ----------------------------------------钱趣拍----------------------------------
    String mall_createOrder = "/mallActivity/createOrder";          //钱趣拍下单接口
    String mall_orderDetails = "/mallActivity/orderDetails";          //钱趣拍订单详情信息

    //得物商品列表
    String pdd_item_list = "/pdd/item/list";
    // 搜索接口
    String pdd_item_search = "/pdd/item/search";

    // 得物拼多多详情
    String pdd_item_details = "/pdd/item/details";
    // 得物拼多多转链
    String pdd_item_promotionurl_generate = "/pdd/item/promotionurl/generate";

    /**
     * This path and the next have no trailing comment; both share /pdd/item with the list, search,
     * details and promotion url paths above.
     */
    String pdd_item_typelist = "/pdd/item/typelist";

    String pdd_item_goods_zsuniturlgen = "/pdd/item/goods/zsuniturlgen";

    //得物的好货专场列表
    String ydz_act_list = "/exchange/apply/act/list";

    //优惠记录
    String ydz_exchange_record="/find/read/record";

    //获取秘钥ccq
    String get_find_task_config="/find/getFindTaskConfig";

    //大厅统一广告分类 选择接口
    String kingKong_getLink="/kingKong/getLink";


    /**
     * This constant and ydz_act_ticket_list sit under /exchange/apply, as ydz_act_list does, while
     * ydz_exchange_record lives under /find.
     */
    String ydz_exchange="/exchange/apply/add";//得物兑换

    String ydz_act_ticket_list="/exchange/apply/act/ticketList";//得物兑换券列表


    // ---------------------------------11.11-----------------------------------------
    String find_video_list = "/find/video/list";//视频语录任务列表集合

    String complete_video_task = "/find/completeVideoTask";//完成视频语录任务
    /**
     * The same string, /find/read/record, as ydz_exchange_record above, so both names reach one
     * endpoint.
     */
    String get_find_read_record_list = "/find/read/record";//解码记录

    String get_read_val = "/find/getReadVal";//获取拼多多也一面的读码奖励
    String complete_look_video = "/find/complete/look/video";//完成视频

    String get_find_complete_look_news = "/find/complete/look/news";//获取视频资讯完成看视频列表

    //活跃度
    String liveness_fixEnable = "/liveness/fixEnable";
    /**
     * The liveness_ paths use /liveness, separate from task_liveness_home and task_liveness under
     * /task.
     */
    String liveness_newFix = "/liveness/newFix";
    String liveness_getFix = "/liveness/getFix";
    //怎样才能赚畅购币任务
    String find_task_config = "/find/getFindTaskConfigNew";



    //分享得ltcoin列表
    String lt_shares_list = "/stock/findLtStockRecordByUserId";

    /**
     * Both lt_ constants resolve under /stock, not under /lt like the store paths.
     */
    String lt_stock_config = "/stock/ltStockConfig";

    //商城商品列表
    String vip_goods_list = "/product/vipGoodsList";

}
