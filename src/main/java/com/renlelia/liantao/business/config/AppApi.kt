/*
 * Declares the app's HTTP endpoints as annotated Retrofit methods on one interface and exposes a
 * single proxy for them through the api property. Callers write AppApi.api.someMethod(...).
 * Retrofit turns the arguments into a query string or a form body, as each method's annotations
 * direct, and returns an RxJava Observable typed to the expected response. The proxy is built from
 * Retrofit2Manager.retrofit on first access and reused after that, so that Retrofit instance must
 * be ready before any call here. Most methods declare List<TaobaoItemBean> as their response,
 * while a few home and goods calls declare HomeAdBean, GoodsCategoryBean, HomeChannelBean,
 * UnifyBean, ListBean or ItemDetailBean instead.
 */
package com.renlelia.liantao.business.config

import com.renlelia.liantao.business.model.goods.ItemDetailBean
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.goods.TaobaoItemBean
import com.renlelia.liantao.business.model.home.GoodsCategoryBean
import com.renlelia.liantao.business.model.home.HomeAdBean
import com.renlelia.liantao.business.model.home.HomeChannelBean
import com.renlelia.liantao.business.model.home.UnifyBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * A Kotlin object, so there is one AppApi per process and every caller shares the api proxy below.
 */
object AppApi {
    /**
     * lazy uses its default synchronized mode. The first thread to read api runs the initializer
     * once, and every later read from any thread returns the same proxy. If the initializer
     * throws, the value stays uninitialized and the next read runs it again.
     */
    val api: Api by lazy {
        // Retrofit.create checks that Api is an interface and returns a dynamic proxy. Unless the
        // Retrofit instance was built with eager validation, each method's annotations are parsed
        // on its first invocation and then cached, so a malformed annotation only surfaces when
        // that method is first called.
        Retrofit2Manager.retrofit.create(Api::class.java)
    }

    interface Api {

        @POST("/bill/give")
        @FormUrlEncoded
        fun postBillGive(@Field("acquireUserId") acquireUserId: String, @Field("adminPassword") adminPassword: String, @Field("ccq") ccq: String, @Field("remark") remark: String?): Observable<List<TaobaoItemBean>>

        /**
         * A null id is skipped by Retrofit, so getBillCcqRecord(null) requests /bill/ccq/detail
         * with no query string at all.
         */
        @GET("/bill/ccq/detail")
        fun getBillCcqRecord(@Query("id") id: String?): Observable<List<TaobaoItemBean>>

        /**
         * This path has no leading slash, so Retrofit resolves it against the base URL's path
         * instead of the host root; the two results differ only when the base URL carries a path
         * segment. A null id is dropped from the query, as in the method above.
         */
        @GET("bill/donation/detail")
        fun getBillDonationDetail(@Query("id") id: String?, @Query("type") type: String): Observable<List<TaobaoItemBean>>

        /**
         * The name differs from getBillCcqRecord only in letter case, and Kotlin treats the two as
         * separate methods with different paths. For example, ("1", "10", "0") produces
         * /bill/ccq/record?page=1&pageSize=10&type=0.
         */
        @GET("/bill/ccq/record")
        fun getBillCCQRecord(@Query("page") page: String, @Query("pageSize") pageSize: String, @Query("type") type: String): Observable<List<TaobaoItemBean>>

        /**
         * The no-argument GETs in this group build an identical request on every call, so any
         * difference between users can only come from whatever the shared Retrofit client adds.
         */
        @GET("/bill/commission")
        fun getBillCommission(): Observable<List<TaobaoItemBean>>

        @GET("/bill/commission/record")
        fun getBillCommissionRecord(): Observable<List<TaobaoItemBean>>

        @GET("/bill/info")
        fun getBillInfo(): Observable<List<TaobaoItemBean>>

        @GET("/bill/wallet")
        fun getBillWallet(): Observable<List<TaobaoItemBean>>

        @GET("/bill/withdraw/config")
        fun getBillWithDrawConfig(): Observable<List<TaobaoItemBean>>

        /**
         * page is nullable but pageSize is not. For example, (null, "20") sends only pageSize and
         * produces /bill/withdraw/record?pageSize=20.
         */
        @GET("/bill/withdraw/record")
        fun getBillWithdrawRecord(@Query("page") page: String?, @Query("pageSize") pageSize: String): Observable<List<TaobaoItemBean>>

        @GET("/city/partner/cityPartnerList")
        fun cityPartnerList(): Observable<List<TaobaoItemBean>>

        @GET("/city/partner/getCityPartnerCount")
        fun getCityPartnerCount(): Observable<List<TaobaoItemBean>>

        /**
         * The dividend, generalized, month and today lists below all page with the same two
         * required keys, page and pageSize.
         */
        @GET("/city/partner/dividend/list")
        fun getCityPartnerDividendList(@Query("page") page: String, @Query("pageSize") pageSize: String): Observable<List<TaobaoItemBean>>

        @GET("/city/partner/generalized/list")
        fun getCityPartnerGeneralizedList(@Query("page") page: String, @Query("pageSize") pageSize: String): Observable<List<TaobaoItemBean>>

        @GET("/city/partner/info")
        fun getCityPartnerInfo(): Observable<List<TaobaoItemBean>>

        /**
         * This overloads the no-argument getCityPartnerInfo but calls a different path,
         * /city/partner/cityPartnerInfo. Retrofit caches its parsing per Method object, so the two
         * overloads never share a request definition.
         */
        @GET("/city/partner/cityPartnerInfo")
        fun getCityPartnerInfo(@Query("areaId") areaId: String): Observable<List<TaobaoItemBean>>

        /**
         * All five values are required and are appended in parameter order. For example, ("1",
         * "3", "1", "10", "0") produces ?areaId=1&month=3&page=1&pageSize=10&type=0.
         */
        @GET("/city/partner/cityPartnerDetailList")
        fun getCityPartnerItemDataList(@Query("areaId") areaId: String, @Query("month") month: String, @Query("page") page: String,
                                       @Query("pageSize") pageSize: String, @Query("type") type: String): Observable<List<TaobaoItemBean>>

        @GET("/city/partner/month/list")
        fun getCityPartnerMonthList(@Query("page") page: String, @Query("pageSize") pageSize: String): Observable<List<TaobaoItemBean>>

        @GET("/city/partner/number/home")
        fun getCityPartnerNumberHome(): Observable<List<TaobaoItemBean>>

        @GET("/city/partner/today/list")
        fun getCityPartnerTodayList(@Query("page") page: String, @Query("pageSize") pageSize: String): Observable<List<TaobaoItemBean>>

        @GET("/common/config")
        fun getCommonConfig(): Observable<List<TaobaoItemBean>>

        @POST("/common/star/list")
        fun postCommonStarList(): Observable<List<TaobaoItemBean>>

        /**
         * Pages with the key size rather than pageSize, as the /goods and /message calls below do.
         * Callers must use the key that each endpoint declares.
         */
        @GET("/favorite/list")
        fun getFacoriteList(@Query("page") page: String, @Query("size") size: String): Observable<List<TaobaoItemBean>>

        /**
         * A form POST whose body is only itemId=<value>.
         */
        @POST("/favorite/remove")
        @FormUrlEncoded
        fun postFacoriteRemove(@Field("itemId") itemId: String): Observable<List<TaobaoItemBean>>

        /**
         * Every filter is nullable, so any mix can be left out. For example, (null, null, null,
         * "1", "20") produces /fans/directly?page=1&pageSize=20.
         */
        @GET("/fans/directly")
        fun getFansDirectly(@Query("isDesc") isDesc: String?, @Query("memberGrade") memberGrade: String?, @Query("orderBy") orderBy: String?,
                            @Query("page") page: String?, @Query("pageSize") pageSize: String?): Observable<List<TaobaoItemBean>>

        @GET("/fans/home")
        fun getFansHome(): Observable<List<TaobaoItemBean>>

        /**
         * Follows the same nullable pattern as getFansDirectly, with an extra isAuth filter that
         * comes first in the query string when present.
         */
        @GET("/fans/no/directly")
        fun getFansNoDirectly(@Query("isAuth") isAuth: String?, @Query("isDesc") isDesc: String?, @Query("memberGrade") memberGrade: String?,
                              @Query("orderBy") orderBy: String?, @Query("page") page: String?, @Query("pageSize") pageSize: String?): Observable<List<TaobaoItemBean>>

        /**
         * Takes the nullable filters of getFansDirectly except memberGrade; null values are
         * dropped from the URL.
         */
        @GET("/fans/potential/list")
        fun getFansPotentialList(@Query("isDesc") isDesc: String?, @Query("orderBy") orderBy: String?,
                                 @Query("page") page: String?, @Query("pageSize") pageSize: String?): Observable<List<TaobaoItemBean>>

        @GET("/fans/search")
        fun getFansSearch(@Query("username") username: String): Observable<List<TaobaoItemBean>>

        @GET("/fans/user/order/info")
        fun getFansUserOrderInfo(@Query("userId") userId: String): Observable<List<TaobaoItemBean>>

        @GET("/favorite/is/contains")
        fun getFavoriteIsContains(@Query("itemId") itemId: String): Observable<List<TaobaoItemBean>>

        /**
         * Both itemId and itemType are required form fields, while the matching removal call sends
         * only itemId.
         */
        @POST("/favorite/add")
        @FormUrlEncoded
        fun postFavoriteAdd(@Field("itemId") itemId: String, @Field("itemType") itemType: String): Observable<List<TaobaoItemBean>>

        @GET("/goods/11/hongbao")
        fun getGoods11HongBao(): Observable<List<TaobaoItemBean>>

        @GET("/goods/11/yufu")
        fun getGoods11YuFu(): Observable<List<TaobaoItemBean>>

        /**
         * Declares List<HomeAdBean> as its response, not the item bean. q is required, and
         * Retrofit percent-encodes it, so spaces or non-ASCII text reach the server escaped.
         */
        @GET("/goods/associate")
        fun getGoodsAssociate(@Query("q") q: String): Observable<List<HomeAdBean>>

        @GET("/goods/cid")
        fun getGoodsCid(@Query("cid") cid: String, @Query("orderBy") orderBy: String, @Query("size") size: String,
                        @Query("sortName") sortName: String, @Query("page") page: String): Observable<List<TaobaoItemBean>>

        /**
         * Declares the wrapper ListBean<TaobaoItemBean>, so subscribers receive that wrapper
         * rather than a bare list.
         */
        @GET("/goods/contribution")
        fun getGoodsContribution(@Query("cid") cid: String, @Query("orderBy") orderBy: String, @Query("size") size: String): Observable<ListBean<TaobaoItemBean>>

        /**
         * Expects a single ItemDetailBean object for one itemId, not a list.
         */
        @GET("/goods/detail")
        fun getGoodsDetail(@Query("itemId") itemId: String): Observable<ItemDetailBean>

        @GET("/goods/free/postage")
        fun getGoodsFreePostage(@Query("cid") cid: String, @Query("page") page: String, @Query("size") size: String): Observable<List<TaobaoItemBean>>

        @GET("/goods/hot")
        fun getGoodsHot(): Observable<List<TaobaoItemBean>>

        @GET("/goods/info")
        fun getGoodsInfo(@Query("itemId") itemId: String): Observable<List<TaobaoItemBean>>

        /**
         * Although the name starts with get, this call and getGoodsItemPrivilege below send a
         * form-encoded POST, with their argument in the body rather than the URL.
         */
        @POST("/goods/item/copy/privilege")
        @FormUrlEncoded
        fun getGoodsItemCopyPrivilege(@Field("text") text: String): Observable<List<TaobaoItemBean>>

        @POST("/goods/item/privilege")
        @FormUrlEncoded
        fun getGoodsItemPrivilege(@Field("itemId") itemId: String): Observable<List<TaobaoItemBean>>

        /**
         * deviceType and deviceValue are always sent, while page and size are nullable and omitted
         * when null.
         */
        @GET("/goods/itemguesslike")
        fun getGoodsItemguesslike(@Query("deviceType") deviceType: String, @Query("deviceValue") deviceValue: String,
                                  @Query("page") page: String?, @Query("size") size: String?): Observable<List<TaobaoItemBean>>

        /**
         * The access_token value travels in the URL query string, not in a header or form body.
         */
        @GET("/goods/publisherInfo/save")
        fun getGoodsPublisherInfoSave(@Query("access_token") access_token: String): Observable<List<TaobaoItemBean>>

        @GET("/goods/recommend")
        fun getGoodsRecommend(@Query("page") page: String, @Query("size") size: String): Observable<List<TaobaoItemBean>>

        /**
         * Only keyword is required, and the seven nullable filters are dropped when null. For
         * example, (null, null, null, "shoes", "1", null, null, null) produces
         * /goods/search?keyword=shoes&page=1.
         */
        @GET("/goods/search")
        fun getGoodsSearch(@Query("endPrice") endPrice: String?, @Query("isAsc") isAsc: String?, @Query("isCoupon") isCoupon: String?,
                           @Query("keyword") keyword: String, @Query("page") page: String?, @Query("size") size: String?,
                           @Query("sort") sort: String?, @Query("startPrice") startPrice: String?): Observable<List<TaobaoItemBean>>

        /**
         * startTime is required, while page and size may be null and are then left out of the URL.
         */
        @GET("/goods/seckill/list")
        fun getGoodsSeckillList(@Query("page") page: String?, @Query("size") size: String?, @Query("startTime") startTime: String): Observable<List<TaobaoItemBean>>

        @GET("/goods/seckill/time")
        fun getGoodsSeckillTime(): Observable<List<TaobaoItemBean>>

        @GET("/goods/similarity")
        fun getGoodsSimilarity(@Query("goodsId") goodsId: String): Observable<List<TaobaoItemBean>>

        @GET("/goods/taobaoKeywords")
        fun getGoodsTaobaoKeywords(): Observable<List<TaobaoItemBean>>

        @GET("/help/issue")
        fun getHelpIssue(): Observable<List<TaobaoItemBean>>

        @GET("/help/issue/hot")
        fun getHelpIssueHot(): Observable<List<TaobaoItemBean>>

        /**
         * A single required appType query value selects what this endpoint returns.
         */
        @GET("/help/renlelia/info")
        fun getHelpRenleliaInfo(@Query("appType") appType: String): Observable<List<TaobaoItemBean>>

        /**
         * picUrl and text are both required form fields of the POST body.
         */
        @POST("/help/useridea/save")
        @FormUrlEncoded
        fun postHelpUserIdeaSave(@Field("picUrl") picUrl: String, @Field("text") text: String): Observable<List<TaobaoItemBean>>

        /**
         * The home endpoints declare their own bean types. getHomeUnify below expects one
         * UnifyBean object rather than a list.
         */
        @GET("/home/category")
        fun getHomeCategory(): Observable<List<GoodsCategoryBean>>

        @GET("/home/channel")
        fun getHomeChannel(): Observable<List<HomeChannelBean>>

        @GET("/home/googds/category")
        fun getHomeGoogdsCategory(): Observable<List<GoodsCategoryBean>>

        /**
         * addressType is required, and the result is typed as a list of HomeAdBean.
         */
        @GET("/home/user/ad")
        fun getHomeUesrAd(@Query("addressType") addressType: String): Observable<List<HomeAdBean>>

        @GET("/home/unify")
        fun getHomeUnify(): Observable<UnifyBean>


        @GET("/invite/home")
        fun getInviteHome(): Observable<List<TaobaoItemBean>>

        @GET("/jd/goods/list")
        fun getJdGoodsList(): Observable<List<TaobaoItemBean>>

        @GET("/jd/goods/query")
        fun getJdGoodsQuery(): Observable<List<TaobaoItemBean>>

        @GET("/jd/goods/shop/type/list")
        fun getJdGoodsShopTypeList(): Observable<List<TaobaoItemBean>>


        /**
         * meituan, meituan2 and meituan3 use paths under /v1/, unlike the rest of this interface.
         * Only meituan3 takes a parameter.
         */
        @GET("/v1/meituan/xiecheng/homeinfo")
        fun meituan(): Observable<List<TaobaoItemBean>>

        @GET("/v1/meituan/xiecheng/ctrip/list")
        fun meituan2(): Observable<List<TaobaoItemBean>>

        @GET("/v1/meituan/xiecheng/special/url")
        fun meituan3(@Query("id") id: String): Observable<List<TaobaoItemBean>>

        /**
         * Mixes an id filter with size-based paging. For example, ("2", "1", "20") produces
         * ?id=2&page=1&size=20.
         */
        @GET("/message/list")
        fun getMessageList(@Query("id") id: String, @Query("page") page: String, @Query("size") size: String): Observable<List<TaobaoItemBean>>

        /**
         * A GET that carries configInfo and status as query values rather than in a request body.
         */
        @GET("/message/message/on_off")
        fun getMessageMessageOnOff(@Query("configInfo") configInfo: String, @Query("status") status: String): Observable<List<TaobaoItemBean>>

        @GET("/message/on_off/info")
        fun getMessageOnOffInfo(): Observable<List<TaobaoItemBean>>

        @GET("/message/type/list")
        fun getMessageTypeList(): Observable<List<TaobaoItemBean>>

        @GET("/message/updateisread")
        fun getMessageUpdateIsread(@Query("id") id: String): Observable<List<TaobaoItemBean>>

        /**
         * Adds a tkstatus filter after the same id, page and size keys used by getMessageList.
         */
        @GET("/message/user/list")
        fun getMessageUserList(@Query("id") id: String, @Query("page") page: String,
                               @Query("size") size: String, @Query("tkstatus") tkstatus: String): Observable<List<TaobaoItemBean>>

        /**
         * The Kotlin parameter is named goodsId, but the query key comes from the annotation, so
         * the request sends promotionSceneId=<value>.
         */
        @GET("/goods/nianhuo/tmall")
        fun getNianhuoTmall(@Query("promotionSceneId") goodsId: String): Observable<List<TaobaoItemBean>>

        @GET("/order/close/detail")
        fun getOrderCloseDetail(): Observable<List<TaobaoItemBean>>

        @GET("/order/delete")
        fun getOrderDelete(): Observable<List<TaobaoItemBean>>

        /**
         * The order income calls below all take orderType; the order and plus variants also
         * require userId.
         */
        @GET("/order/income/ccq/info")
        fun getOrderIncomeCCQInfo(@Query("orderType") orderType: String): Observable<List<TaobaoItemBean>>

        @GET("/order/income/order/info")
        fun getOrderIncomeOrderInfo(@Query("orderType") orderType: String, @Query("userId") userId: String): Observable<List<TaobaoItemBean>>

        @GET("/order/income/order/plus")
        fun getOrderIncomeOrderPlus(@Query("orderType") orderType: String, @Query("userId") userId: String): Observable<List<TaobaoItemBean>>

        @GET("/order/list")
        fun getOrderList(): Observable<List<TaobaoItemBean>>

        @GET("/order/user/authentica")
        fun getOrderUesrAuthentica(): Observable<List<TaobaoItemBean>>

        @GET("/order/wxNotify")
        fun getOrderWxNotify(): Observable<List<TaobaoItemBean>>

        /**
         * The query key here is goodId, which differs from the goodsId key that getGoodsSimilarity
         * uses.
         */
        @GET("/pdd/item/details")
        fun getPddItemDetails(@Query("goodId") goodId: String): Observable<List<TaobaoItemBean>>


        @GET("/pdd/item/goods/zsuniturlgen")
        fun getPddItemGoodsZsuniturlgen(@Query("sourceUrl") sourceUrl: String): Observable<List<TaobaoItemBean>>

        /**
         * All four values are required, and size (not pageSize) is the paging key.
         */
        @GET("/pdd/item/list")
        fun getPddItemList(@Query("orderBy") orderBy: String, @Query("page") page: String, @Query("size") size: String,
                           @Query("sortName") sortName: String): Observable<List<TaobaoItemBean>>


        @GET("/pdd/item/promotionurl/generate")
        fun getPddItemPromotionurlGenerate(@Query("goodId") goodId: String): Observable<List<TaobaoItemBean>>


        /**
         * All six search values are required, so callers must pass some value even for filters
         * they do not use.
         */
        @GET("/pdd/item/search")
        fun getPddItemSearch(@Query("keyword") keyword: String, @Query("optId") optId: String,
                             @Query("page") page: String, @Query("size") size: String,
                             @Query("sortType") sortType: String, @Query("withCoupon") withCoupon: String): Observable<List<TaobaoItemBean>>


        @GET("/pdd/item/typelist")
        fun getPddItemTypelist(): Observable<List<TaobaoItemBean>>

        @GET("/peculiar/gladimage")
        fun getPeculiarGladimage(): Observable<List<TaobaoItemBean>>

        /**
         * Five required query values appear in parameter order: page, peculiarTypeId, size, title,
         * types.
         */
        @GET("/peculiar/list")
        fun getPeculiarList(@Query("page") page: String, @Query("peculiarTypeId") peculiarTypeId: String,
                            @Query("size") size: String, @Query("title") title: String, @Query("types") types: String): Observable<List<TaobaoItemBean>>


        @GET("/peculiar/peculiartype/list")
        fun getPeculiarPeculiartypeList(): Observable<List<TaobaoItemBean>>


        /**
         * /peculiar/update is also the path of postPeculiarUpdate, which is a bodiless POST.
         * Retrofit treats the two as unrelated requests that share a path.
         */
        @GET("/peculiar/update")
        fun getPeculiarUpdate(@Query("id") id: String): Observable<List<TaobaoItemBean>>


        /**
         * The task list calls in this group page with page and pageSize, not size.
         */
        @GET("/task/contribution/list")
        fun getTaskContributionList(@Query("page") page: String, @Query("pageSize") pageSize: String): Observable<List<TaobaoItemBean>>

        @GET("/task/has/view/goods")
        fun getTaskHasViewGoods(): Observable<List<TaobaoItemBean>>


        @GET("/task/home")
        fun getTaskHome(): Observable<List<TaobaoItemBean>>


        @GET("/task/homes")
        fun getTaskHomes(): Observable<List<TaobaoItemBean>>


        @GET("/task/hot")
        fun getTaskHot(): Observable<List<TaobaoItemBean>>

        @GET("/task/liveness")
        fun getTaskLiveness(@Query("page") page: String, @Query("pageSize") pageSize: String): Observable<List<TaobaoItemBean>>

        @GET("/task/liveness/home")
        fun getTaskLivenessHome(): Observable<List<TaobaoItemBean>>

        /**
         * A GET that passes taskNum in the query string.
         */
        @GET("/task/perform")
        fun getTaskPerform(@Query("taskNum") taskNum: String): Observable<List<TaobaoItemBean>>

        @GET("/task/share")
        fun getTaskShare(@Query("type") type: String): Observable<List<TaobaoItemBean>>

        @GET("/task/share/record")
        fun getTaskShareRecord(@Query("page") page: String, @Query("pageSize") pageSize: String): Observable<List<TaobaoItemBean>>


        @GET("/task/ticket/home")
        fun getTaskTicketHome(): Observable<List<TaobaoItemBean>>


        @GET("/task/ticket/list")
        fun getTaskTicketList(@Query("type") type: String): Observable<List<TaobaoItemBean>>


        @GET("/task/ticket/store")
        fun getTaskTicketStore(): Observable<List<TaobaoItemBean>>


        @GET("/team/home")
        fun getTeamHome(): Observable<List<TaobaoItemBean>>

        /**
         * Four required values produce, for example, ?memberGrade=1&page=1&pageSize=10&type=0 for
         * ("1", "1", "10", "0").
         */
        @GET("/team/member")
        fun getTeamMember(@Query("memberGrade") memberGrade: String, @Query("page") page: String,
                          @Query("pageSize") pageSize: String, @Query("type") type: String): Observable<List<TaobaoItemBean>>

        @GET("/team/share")
        fun getTeamShare(): Observable<List<TaobaoItemBean>>


        @GET("/trail/delete")
        fun getTrailDelete(): Observable<List<TaobaoItemBean>>

        @GET("/trail/list")
        fun getTrailList(): Observable<List<TaobaoItemBean>>

        @GET("/user/alipay/info")
        fun getUserAlipayInfo(): Observable<List<TaobaoItemBean>>

        /**
         * Despite the get prefix, this is a form POST. account, code, mobile and realName all go
         * in the body.
         */
        @POST("/user/bindling/alipay")
        @FormUrlEncoded
        fun getUserBindingAlipay(@Field("account") account: String, @Field("code") code: String,
                                 @Field("mobile") mobile: String, @Field("realName") realName: String): Observable<List<TaobaoItemBean>>

        @POST("/user/binding/wechat")
        @FormUrlEncoded
        fun getUserBindingWechat(@Field("code") code: String): Observable<List<TaobaoItemBean>>

        /**
         * A form POST whose body is only inviteCode.
         */
        @POST("/user/binvite")
        @FormUrlEncoded
        fun getUserBinvite(@Field("inviteCode") inviteCode: String): Observable<List<TaobaoItemBean>>

        @GET("/user/verify/info")
        fun getUserVerifyInfo(): Observable<List<TaobaoItemBean>>

        @GET("/user/verify/token")
        fun getUserVerifyToken(): Observable<List<TaobaoItemBean>>


        @GET("/user/withdraw/home")
        fun getUserWithdrawHome(): Observable<List<TaobaoItemBean>>

        @GET("/common/app/message")
        fun commonAppMessage(): Observable<List<TaobaoItemBean>>

        /**
         * A PUT with no fields or body parameter, so it is sent with an empty body.
         */
        @PUT("/trail/add")
        fun putTrailAdd(): Observable<List<TaobaoItemBean>>

        @POST("/order/alipayNotify")
        fun postOrderAlipayNotify(): Observable<List<TaobaoItemBean>>

        /**
         * Order endpoints here mix verbs: orderNum and payType go as form fields, while
         * /order/alipayNotify is a bodiless POST.
         */
        @POST("/order/forget")
        @FormUrlEncoded
        fun postOrderForget(@Field("orderNum") orderNum: String): Observable<List<TaobaoItemBean>>

        @POST("/order/new")
        @FormUrlEncoded
        fun postOrderNew(@Field("payType") payType: String): Observable<List<TaobaoItemBean>>

        @POST("/peculiar/delete")
        @FormUrlEncoded
        fun postPeculiarDelete(@Field("id") id: String): Observable<List<TaobaoItemBean>>

        @GET("/peculiar/save")
        fun postPeculiarSave(): Observable<List<TaobaoItemBean>>

        @POST("/peculiar/savebath")
        fun postPeculiarSavebath(): Observable<List<TaobaoItemBean>>

        @POST("/peculiar/update")
        fun postPeculiarUpdate(): Observable<List<TaobaoItemBean>>

        @POST("/redpacket/list")
        fun postRedpacketList(): Observable<List<TaobaoItemBean>>

        @POST("/redpacket/save")
        fun postRedpacketSave(): Observable<List<TaobaoItemBean>>

        /**
         * password and task_ticket_id are form fields; the Kotlin parameter name mirrors the field
         * key exactly.
         */
        @POST("/task/conversion")
        @FormUrlEncoded
        fun postTaskConversion(@Field("password") password: String, @Field("task_ticket_id") task_ticket_id: String): Observable<List<TaobaoItemBean>>

        @POST("/uploadFile")
        fun postUploadFile(): Observable<List<TaobaoItemBean>>

        /**
         * code and mobile travel together in one form body.
         */
        @POST("/user/bmobile")
        @FormUrlEncoded
        fun postUserBmobile(@Field("code") code: String, @Field("mobile") mobile: String): Observable<List<TaobaoItemBean>>

        @GET("/user/ccq")
        fun postUserCCQ(): Observable<List<TaobaoItemBean>>

        @GET("/user/commission")
        fun postUserCommission(): Observable<List<TaobaoItemBean>>

        /**
         * exID is nullable and is omitted from the form when null, while loginToken is always
         * sent.
         */
        @POST("/user/flash/verify")
        @FormUrlEncoded
        fun postUserFlashVerify(@Field("exID") exID: String?, @Field("loginToken") loginToken: String): Observable<List<TaobaoItemBean>>

        /**
         * All four values are required form fields, including both password and repassword, which
         * are sent exactly as the caller passes them.
         */
        @POST("/user/forget")
        @FormUrlEncoded
        fun postUserForget(@Field("code") code: String, @Field("mobile") mobile: String,
                           @Field("password") password: String, @Field("repassword") repassword: String): Observable<List<TaobaoItemBean>>

        @GET("/user/give")
        fun postUserGive(): Observable<List<TaobaoItemBean>>

        @GET("/user/grade")
        fun postUserGrade(): Observable<List<TaobaoItemBean>>

        /**
         * userId is required and is sent as a query value on this GET.
         */
        @GET("/user/info")
        fun postUserInfo(@Query("userId") userId: String): Observable<List<TaobaoItemBean>>

        @GET("/user/inviterInfo")
        fun postUserInviterInfo(@Query("code") code: String): Observable<List<TaobaoItemBean>>

        @GET("/user/list")
        fun postUserList(): Observable<List<TaobaoItemBean>>

        /**
         * mobile and password are form fields, so they travel in the POST body rather than the
         * URL.
         */
        @POST("/user/login")
        @FormUrlEncoded
        fun postUserLogin(@Field("mobile") mobile: String, @Field("password") password: String): Observable<List<TaobaoItemBean>>

        @POST("/user/login/note")
        @FormUrlEncoded
        fun postUserLoginNote(@Field("code") code: String, @Field("mobile") mobile: String): Observable<List<TaobaoItemBean>>

        @GET("/user/logout")
        fun postUserLogout(): Observable<List<TaobaoItemBean>>

        /**
         * Both code and inviteCode are required, so a caller without an invite code must still
         * pass some string.
         */
        @POST("/user/mpLogin")
        @FormUrlEncoded
        fun postUserMpLogin(@Field("code") code: String, @Field("inviteCode") inviteCode: String): Observable<List<TaobaoItemBean>>

        /**
         * phoneNumber goes in the query string of a GET.
         */
        @GET("/user/phone/check")
        fun postUserPhoneCheck(@Query("phoneNumber") phoneNumber: String): Observable<List<TaobaoItemBean>>

        @POST("/user/register")
        @FormUrlEncoded
        fun postUserRegister(@Field("code") code: String, @Field("phoneNumber") phoneNumber: String): Observable<List<TaobaoItemBean>>

        @POST("/user/smscode")
        @FormUrlEncoded
        fun postUserSmsCode(@Field("mobile") mobile: String): Observable<List<TaobaoItemBean>>

        @POST("/user/team/qr/code")
        @FormUrlEncoded
        fun postUserTeamQrCode(@Field("qrCodeUrl") qrCodeUrl: String, @Field("wxAccount") wxAccount: String): Observable<List<TaobaoItemBean>>

        /**
         * code, password and repassword are form fields; postUserUpdatePassword below takes the
         * same three keys on a different path.
         */
        @POST("/user/update/admin/password")
        @FormUrlEncoded
        fun postUserUpdateAdmiPassword(@Field("code") code: String, @Field("password") password: String, @Field("repassword") repassword: String): Observable<List<TaobaoItemBean>>

        @POST("/user/update/password")
        @FormUrlEncoded
        fun postUserUpdatePassword(@Field("code") code: String, @Field("password") password: String, @Field("repassword") repassword: String): Observable<List<TaobaoItemBean>>

        @GET("/user/userInfo")
        fun postUserUserInfo(): Observable<List<TaobaoItemBean>>

        @GET("/user/verify/code")
        fun postUserVerifyCode(@Query("code") code: String, @Query("mobile") mobile: String): Observable<List<TaobaoItemBean>>

        /**
         * money is sent as text in the form body, so the caller must format the amount itself.
         */
        @POST("/user/withdraw")
        @FormUrlEncoded
        fun postUserWithdraw(@Field("adminPassword") adminPassword: String, @Field("money") money: String): Observable<List<TaobaoItemBean>>

        /**
         * Like bill/donation/detail, this path has no leading slash, so Retrofit resolves it
         * relative to the base URL's path.
         */
        @POST("user/wxlogin")
        @FormUrlEncoded
        fun postUserwxLogin(@Field("code") code: String): Observable<List<TaobaoItemBean>>


        /**
         * The newyear and particular calls below declare lists of HomeAdBean rather than item
         * beans.
         */
        @GET("/home/newyear/list")
        fun getnewyearList(): Observable<List<HomeAdBean>>

        @GET("/home/newyear/item/list")
        fun getnewyearitemList(): Observable<List<HomeAdBean>>

        @GET("/home/particular/tb_pdd")
        fun getparticularTbPdd(): Observable<List<HomeAdBean>>


        @GET("/jd/goods/byunionid")
        fun getjdGoodsByunionid(): Observable<List<TaobaoItemBean>>


        /**
         * deviceToken and loginPlatform are both required form fields.
         */
        @POST("/common/device/token")
        @FormUrlEncoded
        fun postCommonDeviceToken(@Field("deviceToken") deviceToken: String, @Field("loginPlatform") loginPlatform: String): Observable<List<TaobaoItemBean>>

        /**
         * A form POST whose body is only itemId=<value>.
         */
        @POST("/goods/item/tpwd/create")
        @FormUrlEncoded
        fun psotGoodsItemTpwdCreate(@Field("itemId") itemId: String): Observable<List<TaobaoItemBean>>

    }


}
