/*
 * Builds a store home screen with a city label, a search bar, horizontally snapping category
 * items, an auto-playing image banner and four tabs that swap child product-list fragments inside
 * one container. onViewCreated wires the clicks, asks for location permission to start
 * LocationService, restores the saved city from SharedPreferences and sends three POST requests;
 * their replies come back through onResponseSuccess and are told apart by request path. Location
 * fixes arrive as EventBus events in locationResponse. When a city is adopted, saveCurrentCity
 * persists it, re-shows the current tab and, with itemLocationChange, tells the child fragments to
 * reload. City code, name and coordinates live in companion fields, so every instance shares them
 * and they are read at click time when the search and category screens are started.
 */
package com.renlelia.liantao.module.store2.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.text.TextUtils
import android.view.View
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.LocationResponse
import com.renlelia.liantao.business.model.home.BannerImageLoader
import com.renlelia.liantao.business.model.store.CityInfo
import com.renlelia.liantao.business.model.store.StoreCategoryBean
import com.renlelia.liantao.business.model.store.StreetBannerBean
import com.renlelia.liantao.business.model.store.StreetBannerList
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.checkLogin
import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.business.view.LinePagerIndicatorDecoration2
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.home.adapter.LtStoreCategoryAdapter
import com.renlelia.liantao.module.store2.activity.LtStoreBannerInfoActivity
import com.renlelia.liantao.module.store2.activity.LtStoreCategoryListActivity
import com.renlelia.liantao.module.store2.activity.LtStoreChooseCityActivityV2
import com.renlelia.liantao.module.store2.activity.LtStoreSearchProductActivity
import com.renlelia.liantao.service.LocationService
import com.renlelia.liantao.utils.LocationPermissionUtils
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrINVISIBLE
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.QMUIStatusBarHelper
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.fragment_lt_store.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LTStoreFragment : THZBaseFragment() {
    private var nearStoreFragment: NearByStoreItemFragment? = null
    private var mEmptyView: View? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatusBarPadding(fltoolBar)
        setStatusBarDarkMode()
        // The guard stops a second registration when the view is rebuilt for the same fragment
        // instance, because unregistering happens in onDestroy, not in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);


        tvCurrentLocation.setOnClickListener {
            // onActivityResult below handles a result carrying POSITION_SUCCESS_CODE and a
            // "city_info" JSON extra.
            LtStoreChooseCityActivityV2.startForResult(mActivity)
        }
        // Returning false leaves the long press unconsumed.
        tvCurrentLocation?.setOnLongClickListener {
            false
        }

        llSearch?.setOnClickListener {
            // The coordinates are null until a location event has set them, so the search screen
            // may get null strings; a missing city name is sent as an empty string.
            LtStoreSearchProductActivity.start(
                mActivity,
                mCityName.orEmpty(),
                mLongitude?.toString(),
                mLatitude?.toString()
            )
        }
        locationService = Intent(mActivity, LocationService::class.java)
        // The first lambda runs once permission is granted and starts the service, whose results
        // come back as LocationResponse events; the empty second lambda means nothing happens here
        // on denial.
        LocationPermissionUtils.requestPermissionDialog(mActivity, {
            activity?.startService(Intent(mActivity, LocationService::class.java))
        },
            {
            })
        adapter =
            LtStoreCategoryAdapter({
                checkLogin {
                    LtStoreCategoryListActivity.start(
                        mActivity,
                        it,
                        mCityName,
                        mCityCode,
                        mLongitude?.toString(),
                        mLatitude?.toString()
                    )
                }
            })
        initBanner()
        categoryRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // PagerSnapHelper makes a fling stop on a single item, and the indicator decoration is
        // added in changeCategoryIconDatas.
        categoryRecyclerView?.let { PagerSnapHelper().attachToRecyclerView(it) }
        categoryRecyclerView?.adapter = adapter

        // Every tab click goes through changePage, which restyles the four labels and swaps the
        // child fragment.
        llRecommend?.setOnClickListener { changePage(TAB_RECOMMEND) }
        llSurrounding?.setOnClickListener { changePage(TAB_SURROUND) }
        llGroup?.setOnClickListener { changePage(TAB_GROUP) }
        llStore?.setOnClickListener { changePage(TAB_NEAR_STORE) }

        // This JSON is written by saveCurrentCity; restoring it here lets locationResponse compare
        // the located city against the saved one instead of treating it as the first city.
        val str = SPUtils.getInstance().getString("CURRENT_CITY_INFO")
        if (!TextUtils.isEmpty(str)) {
            val cityInfo = Gson().fromJson(str, CityInfo::class.java)
            cityInfo?.run {
                mCityCode = code
                mCityName = name
                tvCurrentLocation.text = mCityName
            }
        }
        // false means no loading bar; the replies fill the categories, the banner and the rebate
        // setting.
        getData(false)
    }

    private fun initBanner() {

        banner?.setBannerAnimation(Transformer.Default)
        // Pages turn every 3000 ms.
        banner?.setDelayTime(3000)

        banner?.setOnBannerListener {
            // The click position indexes bannerList, which onResponseSuccess fills in the same
            // order as the images handed to update, so a position maps to the tapped image.
            LtStoreBannerInfoActivity.start(requireContext(), bannerList[it].id.toString())
        }

        val imageLoader = BannerImageLoader()
        banner?.setImageLoader(imageLoader)
    }

    /**
     * Each tab's fragment is created on its first selection and afterwards only hidden or shown,
     * so it keeps its state between switches.
     */
    private var recommendFragment: LtStoreProductListFragment? = null
    private var surroundFragment: LtStoreProductListFragment? = null
    private var groupFragment: LtStoreProductListFragment? = null

    fun scrollToTop() {

    }

    /**
     * The selected label becomes 16sp in color222222 with its indicator visible, and the others
     * become 14sp in color666666 with their indicators INVISIBLE, which keeps their layout space.
     * One transaction then hides every existing child and shows or adds the selected one. For
     * example, choosing TAB_SURROUND for the first time hides the others, adds a new fragment with
     * "2" and commits at the bottom.
     */
    private fun changePage(position: Int) {
        currentPosition = position
        tvRecommend?.setTextColor(if (currentPosition == TAB_RECOMMEND) color222222 else color666666)
        tvRecommend?.textSize = if (currentPosition == TAB_RECOMMEND) 16f else 14f
        ivRecommend?.setVisibleOrINVISIBLE(currentPosition == TAB_RECOMMEND)
        tvSurrounding?.setTextColor(if (currentPosition == TAB_SURROUND) color222222 else color666666)
        tvSurrounding?.textSize = if (currentPosition == TAB_SURROUND) 16f else 14f
        ivSurrounding?.setVisibleOrINVISIBLE(currentPosition == TAB_SURROUND)
        tvGroup?.setTextColor(if (currentPosition == TAB_GROUP) color222222 else color666666)
        tvGroup?.textSize = if (currentPosition == TAB_GROUP) 16f else 14f
        ivGroup?.setVisibleOrINVISIBLE(currentPosition == TAB_GROUP)
        tvStore?.setTextColor(if (currentPosition == TAB_NEAR_STORE) color222222 else color666666)
        tvStore?.textSize = if (currentPosition == TAB_NEAR_STORE) 16f else 14f
        ivStore?.setVisibleOrINVISIBLE(currentPosition == TAB_NEAR_STORE)
        //显示Fragment
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // Hiding every child first leaves only the selected tab visible once the transaction
        // commits.
        hideFragments(fragmentTransaction)
        when (currentPosition) {

            TAB_RECOMMEND -> if (recommendFragment != null) {
                fragmentTransaction.show(recommendFragment!!)
                fragmentTransaction.commitAllowingStateLoss()
                // The early return keeps the commit at the bottom from running on the same
                // transaction again, since a second commit throws IllegalStateException.
                return
            } else {
                recommendFragment = LtStoreProductListFragment.newInstance("1")
                fragmentTransaction.add(R.id.flContent, recommendFragment!!)
            }
            TAB_SURROUND -> if (surroundFragment != null) {
                fragmentTransaction.show(surroundFragment!!)
                fragmentTransaction.commitAllowingStateLoss()
                return
            } else {
                surroundFragment = LtStoreProductListFragment.newInstance("2")
                fragmentTransaction.add(R.id.flContent, surroundFragment!!)
            }
            TAB_GROUP -> if (groupFragment != null) {
                fragmentTransaction.show(groupFragment!!)
                fragmentTransaction.commitAllowingStateLoss()
                return
            } else {
                groupFragment = LtStoreProductListFragment.newInstance("3")
                fragmentTransaction.add(R.id.flContent, groupFragment!!)
            }
            // The show or add for this tab happens only inside the checkLogin block, and the
            // transaction is committed there as well.
            TAB_NEAR_STORE -> {
                // The hides queued above also take effect only when this block commits.
                checkLogin {
                    if (nearStoreFragment != null) {

                        fragmentTransaction.show(nearStoreFragment!!)


                    } else {
                        nearStoreFragment = NearByStoreItemFragment.newInstance()
                        fragmentTransaction.add(R.id.flContent, nearStoreFragment!!)
                    }
                    fragmentTransaction.commitAllowingStateLoss()
                }
                // Returning skips the bottom commit, because any commit for this tab happens
                // inside the checkLogin block.
                return
            }
        }
        // This is reached only after a first-time add for the recommend, surround or group tab.
        fragmentTransaction.commitAllowingStateLoss()
    }


    /**
     * Only created children are hidden; a null field means that tab has never been added.
     */
    private fun hideFragments(ft: FragmentTransaction) {
        if (null != recommendFragment) ft.hide(recommendFragment!!)
        if (surroundFragment != null) ft.hide(surroundFragment!!)
        if (groupFragment != null) ft.hide(groupFragment!!)
        nearStoreFragment?.run {
            ft.hide(this)
        }

    }

    /**
     * Assigned in onViewCreated before getData sends the request whose reply fills it.
     */
    lateinit var adapter: LtStoreCategoryAdapter

    //////////////////////////////////////////////////////////// API接口 ////////////////////////////////////////////////////////////////////////////////////////
    private fun getStoreCategory() {
        // The reply is handled in onResponseSuccess by matching this same path.
        buildRequest("/street/home/findClassify").executePostRequest()
    }

    /**
     * The three requests are independent, so their replies may arrive in any order and each
     * updates only its own part of the screen.
     */
    private fun getData(isShowDialog: Boolean) {
        if (isShowDialog) {
            showLoadingBar()
        }
        // The reply is parsed to a number and stored as rebateConfUser in PriceCalculateHelper.
        queryBySysKey("REBATE_CONF_USER")
        getStoreCategory()
        getBannerData()
    }

    private fun getBannerData() {
        val request = buildRequest("/street/graphic/info/list")
        request.addParam("type", "1")
        request.executePostRequest()
    }


    private fun queryBySysKey(key: String) {
        val request = buildRequest("/street/sys/config/queryBySysKey")
        request.addParam("sysKey", key)
        request.executePostRequest()
    }


    /**
     * Requests are matched by path. A reply whose path matches none of the three branches is left
     * to the base class.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchPost("/street/home/findClassify")) {
            try {
                // The data is turned back into a string and parsed as a list of lists. If parsing
                // fails, the code, message and raw data are reported to Bugly and the adapter
                // keeps its old contents.
                changeCategoryIconDatas(
                    Gson().fromJson(
                        response.data.toString(),
                        object : TypeToken<List<List<StoreCategoryBean?>>?>() {}.type
                    )
                )

            } catch (e: Exception) {
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.message},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
            }
        } else if (request.matchPost("/street/sys/config/queryBySysKey")) {
            // On a parse failure the error is tagged and reported, and a fallback string from
            // newInstance takes the place of the value.
            val money =  try {
                Gson().fromJson(response.data, String::class.java)

            }catch (e:Exception){
                CrashReport.setUserSceneTag(THZApplication.getInstance(),201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                String::class.java.newInstance()
            }
            PriceCalculateHelper.getInstance().rebateConfUser = money?.toDoubleOrNull() ?: 0.0
            LogUtils.e("REBATE_CONF_USER："+money)
        } else if (request.matchPost("/street/graphic/info/list")) {
            // This parse is not wrapped in try, so a malformed reply throws out of this callback.
            val data = Gson().fromJson<StreetBannerList<StreetBannerBean>>(
                response.data,
                object : TypeToken<StreetBannerList<StreetBannerBean>>() {}.type
            )
            // Clearing before refilling keeps bannerList aligned with the image list passed to
            // update, which the click listener relies on.
            bannerList.clear()
            bannerList.addAll(data.list)
            val list = data.list.map { it.mainPic }
            banner?.update(list)
        }
    }

    /**
     * The cast adds no runtime check, so null entries reach the adapter as they are. The indicator
     * decoration is shown only when there is more than one entry; for example, 2 entries show it,
     * while 1 entry or a null list removes it.
     */
    private fun changeCategoryIconDatas(categoryDatas: List<List<StoreCategoryBean?>?>?) {
        adapter.setNewData(categoryDatas as List<MutableList<StoreCategoryBean>>?)
        if (categoryDatas != null) {
            if (categoryDatas.size > 1) {
                // Removing before adding keeps a single copy of the decoration when categories are
                // reloaded, for instance by getData from onHiddenChanged, since addItemDecoration
                // would otherwise stack duplicates.
                categoryRecyclerView?.removeItemDecoration(itemDecoration)
                categoryRecyclerView?.addItemDecoration(itemDecoration)
            } else {
                categoryRecyclerView?.removeItemDecoration(itemDecoration)
            }
        } else {
            categoryRecyclerView?.removeItemDecoration(itemDecoration)
        }
    }


    /**
     * The banner auto-plays only while this page is visible to the user. The status bar is
     * reapplied each time, and setStatusBarDarkMode itself checks userVisibleHint.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        setStatusBarDarkMode()
        if (isVisibleToUser) {
            banner?.startAutoPlay()
        } else {
            banner?.stopAutoPlay()
        }
    }

    override fun getContentViewRecsId(): Int {
        return R.layout.fragment_lt_store
    }

    private val bannerList: MutableList<StreetBannerBean> by lazy { ArrayList<StreetBannerBean>() }
    /**
     * One shared instance lets removeItemDecoration find the same object that was added.
     */
    val itemDecoration: LinePagerIndicatorDecoration2 by lazy {
        LinePagerIndicatorDecoration2()
    }
    /**
     * The colors are resolved on first use in changePage, which needs mActivity at that time.
     */
    val color222222: Int by lazy { ContextCompat.getColor(mActivity, R.color.color222222) }
    val color666666: Int by lazy { ContextCompat.getColor(mActivity, R.color.color666666) }

    override fun onDestroyView() {
        super.onDestroyView()
        banner.stopAutoPlay()
        banner.releaseBanner()
    }

    private fun setStatusBarDarkMode() {
        // isAdded is checked before requireActivity, which throws when the fragment is detached.
        if (userVisibleHint && isAdded && requireActivity() != null) {
            QMUIStatusBarHelper.translucent(requireActivity())
            QMUIStatusBarHelper.setStatusBarDarkMode(requireActivity())
        }
    }


    //////////////////////////////////////// 定位相关 ///////////////////////////////////////
    private var friendlyTip: String? = "您好，必须获取位置信息才能获取周边商品，请同意授权。"

    /**
     * The default EventBus thread mode runs this on whatever thread posted the event.
     */
    @Subscribe
    fun locationResponse(locationResponse: LocationResponse) {

        if (locationResponse.errorCode == 0) { //定位成功
            val aMapLocation = locationResponse.location
            if (aMapLocation != null) {
                // Storing the fix in the companion lets onHiddenChanged skip the permission prompt
                // once any fix exists.
                Companion.aMapLocation = aMapLocation
                mLongitude = aMapLocation.longitude
                mLatitude = aMapLocation.latitude
                // With no saved city, the located city is adopted without asking and stored with
                // adCode, as in the other two branches.
                if (TextUtils.isEmpty(mCityName)) {
                    saveCurrentCity(aMapLocation.city.toString(), aMapLocation.adCode.toString())
                    itemLocationChange()
                } else if (mCityName != aMapLocation.city) {
                    CommonDialog.showDialog(mActivity,
                        "当前定位城市:" + aMapLocation.city,
                        "是否切换城市",
                        "取消",
                        "确定",
                        {
                            saveCurrentCity(
                                aMapLocation.city.toString(),
                                aMapLocation.adCode.toString()
                            )
                            itemLocationChange()
                        }
                    )
                } else {
                    // For the same city the entry is saved again, refreshing the stored code from
                    // adCode, and the children reload.
                    saveCurrentCity(aMapLocation.city.toString(), aMapLocation.adCode.toString())
                    itemLocationChange()
                }
            } else {
                // Here location is null, so the safe call yields null and the fixed message is
                // always shown.
                val locationDetail =
                    locationResponse.location?.locationDetail ?: "获取位置信息失败，请稍后重试"
                ToastUtils.showShort(locationDetail)
            }
        } else {
            val locationDetail =
                locationResponse.location?.locationDetail ?: "获取位置信息失败，请稍后重试"
            ToastUtils.showShort(locationDetail)
        }
    }

    /**
     * The result is used only with RESULT_OK, the picker's request code and non-null data. The
     * chosen city is saved, which also re-shows the current tab, and the same result is passed on
     * to the recommend, surround and nearby children.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == LtStoreChooseCityActivityV2.POSITION_SUCCESS_CODE && data != null) {
            val cityInfoStr = data.getStringExtra("city_info")
            val cityInfo = Gson().fromJson(cityInfoStr, CityInfo::class.java)
            saveCurrentCity(cityInfo?.cityName.toString(), cityInfo.code.toString())
            recommendFragment?.onActivityResult(requestCode, resultCode, data)
            surroundFragment?.onActivityResult(requestCode, resultCode, data)
            nearStoreFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * Only children that have been created are told to reload, and the group tab fragment is not
     * called here.
     */
    fun itemLocationChange() {

        recommendFragment?.run {
            locationCHange()
        }
        surroundFragment?.run {
            locationCHange()
        }
        nearStoreFragment?.run {
            locationCHange()
        }
    }

    /**
     * The JSON written here is what onViewCreated restores. After updating the label and the
     * companion fields, changePage(currentPosition) re-shows the selected tab, and for the nearby
     * tab that runs checkLogin again.
     */
    fun saveCurrentCity(cityName: String, cityCode: String) {
        val cityInfo = CityInfo(null, null, cityName, cityCode)
        SPUtils.getInstance().put("CURRENT_CITY_INFO", Gson().toJson(cityInfo))
        tvCurrentLocation.text = cityName
        mCityCode = cityCode
        mCityName = cityName
        changePage(currentPosition)
    }

    /**
     * When the page is shown again, the permission prompt comes back only if no location fix has
     * been stored yet in any instance, and the data is always reloaded.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (aMapLocation == null) {
                LocationPermissionUtils.requestPermissionDialog(mActivity, {
                    activity?.startService(Intent(mActivity, LocationService::class.java))
                }
                )
            }
            getData(false)
        }
    }

    override fun onDestroy() {
        LTStoreFragment@ super.onDestroy()
        // This unregister pairs with the guarded register in onViewCreated.
        EventBus.getDefault().unregister(this)
    }

    /**
     * saveCurrentCity re-shows the tab kept here, so the first city saved opens the nearby tab
     * unless another tab was chosen before.
     */
    private var currentPosition = TAB_NEAR_STORE


    companion object {
        const val TAB_RECOMMEND = 1 //推荐
        const val TAB_SURROUND = 2 //周边
        const val TAB_GROUP = 3 //拼團
        const val TAB_NEAR_STORE = 4 //近鄰
        /**
         * The companion fields are shared by all instances and read when the search and category
         * screens are started.
         */
        var mCityCode: String? = null
        var mCityName: String? = null
        var mLongitude: Double? = null
        var mLatitude: Double? = null
        /**
         * Renaming the generated setter avoids a JVM signature clash with the explicit
         * setAMapLocation function below.
         */
        @set:JvmName("setAMapLocation0")
        var aMapLocation: AMapLocation? = null
        fun setAMapLocation(v: AMapLocation?) { aMapLocation = v }
    }

    lateinit var locationService: Intent

}
